/*
 * On a true result, shows a translated "Event finished" dialog and goes back from its runnable; a
 * false result does nothing.
 */
package app.clinical;

class EventFinishedCallback implements Callback {
    final AppointmentScreen screen;

    EventFinishedCallback(AppointmentScreen screen) {
        this.screen = screen;
    }

    public void onEventFinished(Boolean result) {
        // Unboxing a null Boolean here would throw NullPointerException.
        if (result) {
            Messages.showDialog(TranslationCalls.translate("Event finished successfully."),
                    "px.mw.core.message_util.generic_dialog", new Runnable() {
                        @Override
                        public void run() {
                            ScreenNavigator.goBack();
                        }
                    });
        }
    }

    @Override
    public void accept(Object payload) {
        onEventFinished((Boolean) payload);
    }
}
