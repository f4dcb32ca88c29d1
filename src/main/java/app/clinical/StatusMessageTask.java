/*
 * Carries a message to WidgetUtils.showMessage. UpdateTask queues it with
 * SwingUtilities.invokeLater, so the message is shown on the Swing event thread.
 */
package app.clinical;

import app.ui.windows.screen.widget.WidgetUtils;

class StatusMessageTask implements Runnable {
    final String message;
    final UpdateTask task;

    StatusMessageTask(UpdateTask updatetask, String s1) {

        task = updatetask;
        message = s1;

    }

    @Override
    public void run() {
        WidgetUtils.showMessage(message);
    }
}
