/*
 * Gives fixed byte and int numbers constant names and lists display strings for ways of contacting
 * a patient. Each numeric constant equals the number in its name, and the interface itself ties no
 * number to any contact string.
 */
package app.clinical;

/**
 * Communication contact methods
 */
public interface CommunicationConstants {
    /**
     * Byte constants fit byte fields and byte arguments without a cast; in arithmetic they widen
     * to int.
     */
    byte BYTE_VALUE_0 = 0;

    byte BYTE_VALUE_1 = 1;

    byte BYTE_VALUE_2 = 2;

    byte BYTE_VALUE_3 = 3;

    byte BYTE_VALUE_4 = 4;

    byte BYTE_VALUE_5 = 5;

    byte BYTE_VALUE_6 = 6;

    byte BYTE_VALUE_7 = 7;

    byte BYTE_VALUE_8 = 8;

    byte BYTE_VALUE_9 = 9;

    byte BYTE_VALUE_10 = 10;

    /**
     * The values contain spaces and mixed case, so String.equals must match them exactly, for
     * example "Home telephone", not "Home Telephone".
     */
    public static final String UNKNOWN_CONTACT = "Unknown",
                     LETTER_CONTACT = "Letter",
                     EMAIL_CONTACT = "Email",
                     SMS_CONTACT = "SMS",
                     NO_COMMUNICATION = "No Communication",
                     HOME_TELEPHONE="Home telephone",
                     WORK_TELEPHONE="Work telephone",
                     MOBILE_TELEPHONE = "Mobile telephone",
                     WECHAT="WeChat",
                     AIRMID_NOTIFICATION="Airmid Notification",
                     TELEPHONE = "Telephone",
                     NHS_APP_NOTIFICATION = "NHS App Notification";

    int INT_VALUE_0 = 0;

    int INT_VALUE_1 = 1;

    int INT_VALUE_2 = 2;

    int INT_VALUE_3 = 3;

    int INT_VALUE_4 = 4;

    int INT_VALUE_5 = 5;

    int INT_VALUE_6 = 6;

    int INT_VALUE_7 = 7;

    int INT_VALUE_8 = 8;

    int INT_VALUE_9 = 9;

    int INT_VALUE_10 = 10;

    int INT_VALUE_11 = 11;

    int INT_VALUE_12 = 12;

    int INT_VALUE_13 = 13;

    int INT_VALUE_14 = 14;

    int INT_VALUE_15 = 15;

    int INT_VALUE_16 = 16;

    int INT_VALUE_17 = 17;

    int INT_VALUE_18 = 18;

    int INT_VALUE_19 = 19;

    int INT_VALUE_20 = 20;

    int INT_VALUE_21 = 21;

    int INT_VALUE_22 = 22;

    int INT_VALUE_23 = 23;

    int INT_VALUE_24 = 24;

    int INT_VALUE_25 = 25;

    int INT_VALUE_26 = 26;

    /**
     * ALT, THIRD and FOURTH values repeat 0 to 2, equal to INT_VALUE_0 to INT_VALUE_2, so two of
     * them cannot both label cases in one int switch.
     */
    int ALT_VALUE_0 = 0;

    int ALT_VALUE_1 = 1;

    int ALT_VALUE_2 = 2;

    int THIRD_VALUE_0 = 0;

    int THIRD_VALUE_1 = 1;

    int THIRD_VALUE_2 = 2;

    int FOURTH_VALUE_0 = 0;

    int FOURTH_VALUE_1 = 1;

    int FOURTH_VALUE_2 = 2;
}
