package app.clinical;

class StateResetHandler implements ActivityListener {
  /**
   * Set when the log on reports that the existing state should be kept.
   */
  private boolean resetRequired;
  final RoleSelectionPanel context;

  StateResetHandler(RoleSelectionPanel context) {
    this.context = context;
    resetRequired = false;
  }

  /**
   * Logs on with the selected unit and remembers whether the existing state can be kept.
   */
  @Override
  public void onDeactivate() {
    // resetRequired becomes true only when the card's logon returns DO_NOT_RESET_STATE; any other
    // result leaves it false.
    resetRequired = context.logOn() == ResetState.DO_NOT_RESET_STATE;
  }

  /**
   * Shows the unsaved data panel or the home screen when the state was kept, then clears the
   * started flag.
   */
  @Override
  public void onActivate() {
    // The next screen is chosen only when the state was kept; otherwise no screen is shown from
    // here.
    if (resetRequired) {
      if (Session2.hasPendingData())
        MainWindow.showScreen(new OldUnsavedDataPanel());
      else
        MainWindow.showScreen(new HomeScreen());
    }
    // Cleared on every activation, whichever branch ran.
    context.started = false;
  }
}
