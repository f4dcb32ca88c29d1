/*
 * Handles the server reply to an MFA preference change from ProfileScreen: on success the
 * credential store takes the confirmed state; otherwise the user sees an alert and the profile's
 * MFA switch is reset.
 */
package app.clinical;

class PreferenceResultHandler implements Callback {
    final ProfileScreen owner;
    PreferenceResultHandler(ProfileScreen screen) {
        owner = screen;
    }
    public void onPreferenceResult(ServerCallResult scr) {
        SetMfaPreferenceRequest req = (SetMfaPreferenceRequest) scr.getPayload();
        // A missing payload counts as a failure.
        if (req != null && req.isSuccess()) {
            boolean enabled = req.isMfaEnabled();
            Session2.getCredentialStore().setMfaEnabled(enabled);
        } else {
            Messages.showAlert("An error ocurred updating your preference. Please try again later.");
            owner.mfaSwitch.reset();
        }
    }
    @Override
    public void accept(Object object) {
        onPreferenceResult((ServerCallResult) object);
    }
}
