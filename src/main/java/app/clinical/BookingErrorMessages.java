/*
 * Maps a numeric booking error code to the text shown to the user, either a fixed translated
 * message or the message passed in from the web call.
 */
package app.clinical;

public class BookingErrorMessages {

    public static String getBookingMessage(long code, String webMessage) {
        if (code == 5L) {
            return webMessage;
        }
        if (code == 53L) {
            return TranslationCalls.translate("The appointment has not been booked because you have reached the limit of pending appointments.");
        }
        if (code == 7L) {
            return TranslationCalls.translate("The appointment has not been booked because you have reached the limit of future appointments.");
        }
        // These two codes are tested before the catch-all for codes above 1000, so 1103 gives the
        // already-booked text while 1200 returns webMessage.
        if (code == 1115L || code == 1103L) {
            return TranslationCalls.translate("Someone else has already booked this appointment.");
        }
        if (code > 1000) {
            //some other error, pass the given message through
            return webMessage;
        }
        // Any other code up to 1000, such as 0, is logged and yields an empty string.
        Log.debug("Unexpected code: " + code);
        return "";
    }
}
