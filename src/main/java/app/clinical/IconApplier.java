/*
 * Runnable for the Swing event thread that gives one loaded icon to every consumer registered on
 * the load task.
 */
package app.clinical;

import javax.swing.Icon;

class IconApplier implements Runnable
{
    final Icon              icon;
    final IconLoadTask task;

    IconApplier(IconLoadTask task, Icon icon) {
        this.task = task;
        this.icon = icon;
    }

    @Override
    public void run()
    {
        int size = this.task.consumers.size();
        for (int i = 0; i < size; i++)
        {
            ((IconConsumer)task.consumers.get(i)).setIcon(icon);
        }
    }
}
