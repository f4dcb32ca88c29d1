/*
 * Handles the Boolean result of an access change run in the background: it shows a success message
 * only when the result is true, then closes the amend screen in every case.
 */
package app.clinical;

class AmendAccessCallback implements Callback {
    final AmendFamilyAccessScreen screen;
    AmendAccessCallback(AmendFamilyAccessScreen originalScreen){
        this.screen = originalScreen;
    }
    /**
     * @param accessAmended should be true iff the request was sent successfully
     */
    public void onAccessAmended(Boolean accessAmended) {
        if(accessAmended) {
            Messages.showSuccess("App record access changed successfully.");
        }

        this.screen.finishScreen();
    }

    @Override
    public void accept(Object argument) {
        // The argument is the result of AmendAccessTask.produce, which returns a Boolean.
        onAccessAmended((Boolean) argument);
    }
}
