package app.clinical;

import java.util.Arrays;

final class LoginTask implements ActivityListener {
    final String username;
    final char[] unzippedPassword;
    final char[] unzippedPin;
    private boolean authenticated;

    LoginTask(String thusername, char[] tunzippedPassword, char[] tunzippedPin) {
        username = thusername;
        unzippedPassword = tunzippedPassword;
        unzippedPin = tunzippedPin;
        authenticated = false;
    }

    @Override
    public void onDeactivate() {
        try {
            authenticated = LogonManager.verifyOffline(username, unzippedPassword, unzippedPin);
        } finally {
            Arrays.fill(unzippedPin, '\u0000');
        }
    }

    @Override
    public void onActivate() {
        LogonManager.logOnWithPassword(username, unzippedPassword, authenticated);
        Arrays.fill(unzippedPassword, '\u0000');
    }
}
