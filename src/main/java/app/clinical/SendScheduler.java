package app.clinical;

/** Checks every 15 seconds whether the daily logs are due and sends them. */
class SendScheduler implements Runnable {
    final FileLogger owner;

    SendScheduler(FileLogger owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      // This loop never ends. It occupies its background thread for the life of the process.
      while (true) {
        // Sleeps first, so nothing is sent in the first 15 s after setup.
        BackgroundExecutor.sleep(15000L);
        boolean canSendNow = !this.owner.nextSendTime.isPast();
        if (canSendNow) {
          // sendDailyLogs moves nextSendTime forward after sending.
          this.owner.sendDailyLogs();
        }
      }
    }

  }
