package app.clinical;

class DocumentShareCallback implements Callback {

    /** {@link SettingsScreen} that created this callback. */
    final SettingsScreen owner;

    /**
     * Create a callback to invoke after the user has answered a confirmation.
     *
     * @param owner Screen to refresh if the user declines.
     */
    DocumentShareCallback(SettingsScreen owner) {
        this.owner = owner;
    }

    /**
     * If confirmed, reset the PIN for the current user and offer a new one; otherwise refresh the
     * owner's status.
     *
     * @param shouldDisconnect Whether the user confirmed.
     */
    public void onConfirm(Boolean shouldDisconnect) {
        // Confirming resets the current user's PIN and offers a new one. Declining only refreshes
        // the owner screen.
        if (shouldDisconnect) {
            String username = Session2.getUsername();
            PinAuthenticator.resetPin(username);

            // The credential passed in has only the username.
            PinAuthenticator.offerPin(SecureCredential.create(username, null, null));
        } else {
            owner.refreshStatus();
        }
    }

    /**
     * @see Callback#accept(java.lang.Object)
     */
    @Override
    public void accept(Object shouldDisconnect) {
        // A null fails on unboxing, so the caller must pass a Boolean.
        onConfirm((Boolean)shouldDisconnect);
    }
}
