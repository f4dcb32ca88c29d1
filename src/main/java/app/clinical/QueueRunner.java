/*
 * Replays the screen's queue on a background thread. It posts each dialog entry to the UI thread
 * and closes a forgotten progress dialog at the end.
 */
package app.clinical;

class QueueRunner implements Runnable {

    final DialogsScreen screen;

    QueueRunner(DialogsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        DataList.dump(this.screen.queue);

        for(int i = 0; i < this.screen.queue.size(); ++i) {
            String entry = (String)this.screen.queue.get(i);

            // number after the last space of the entry, -1 if there is none
            int number = NumberUtils.parseIntLenient(StringUtils.split(entry, " ").last(), -1);
            if (entry.startsWith("Sleep ")) {
                // Sleep entries pause this thread instead of being posted. The text after "Sleep "
                // gives the seconds, or 1 if it does not parse.
                int seconds = NumberUtils.parseIntLenient(entry.substring("Sleep ".length()), 1);
                this.screen.sleep(seconds);
            } else {
                // Other entries wait 50 ms before being posted, except the force entry, which is
                // posted at once.
                if (!entry.startsWith("Force queue to show next dialog")) {
                    ThreadUtils.sleep(50L);
                }

                ThreadUtils.runOnUi(new DialogShower(this, entry, number));
            }
        }

        if (this.screen.hasOpenProgress()) {
            ThreadUtils.runOnUi(new DismissProgressRunner(this));
        }

    }
}
