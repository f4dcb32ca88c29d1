package app.clinical;

/** Runnable for refreshing the bp widget. */
class BloodPressureRefresher implements Runnable {

  final BloodPressureWidget widget;

   BloodPressureRefresher(BloodPressureWidget widget) {
     this.widget = widget;
  }

  @Override
  public void run() {
    // Reloads the reading and ranges, and rebinds both inputs to the reloaded reading.
    widget.loadFromSource();
  }
}
