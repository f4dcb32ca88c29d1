/*
 * Holds the fixed catalogue of triage status codes: the full code list, two name tables that
 * differ only in the labels for codes 1 and 8, and a subset of key statuses. Each table is built
 * on first request and cached in a static field, so callers share the same instances and must not
 * modify them. truncateText separately caps free text at 4000 characters.
 */
package app.clinical;

import java.util.HashSet;

public final class TriageStatusCodes implements FieldCodes
{
    public static final int MAX_TEXT_LENGTH = 4000;
    /**
     * Lazily filled caches; null means the table has not been built yet.
     */
    private static KeyValueMap initialStatusNames;
    private static KeyValueMap standardStatusNames;
    private static DataList triageStatusCodes;
    private static HashSet keyStatusCodes;

    public static DataList allStatusCodes() {
        if (TriageStatusCodes.triageStatusCodes != null) {
            return TriageStatusCodes.triageStatusCodes;
        }
        // Codes are listed in display order, not numeric order: 72 follows 8, 81 to 83 follow 23,
        // and 47 and 48 follow 53. This matches the insertion order of buildStatusNames; numbers
        // such as 26, 28, 31, 43, 54, 58, 62, 66, 86, 94 and 95 are absent.
        final DataList codes = new DataList();
        codes.addInt(0);
        codes.addInt(1);
        codes.addInt(2);
        codes.addInt(3);
        codes.addInt(4);
        codes.addInt(5);
        codes.addInt(6);
        codes.addInt(7);
        codes.addInt(8);
        codes.addInt(72);
        codes.addInt(9);
        codes.addInt(10);
        codes.addInt(14);
        codes.addInt(15);
        codes.addInt(16);
        codes.addInt(17);
        codes.addInt(18);
        codes.addInt(11);
        codes.addInt(12);
        codes.addInt(13);
        codes.addInt(25);
        codes.addInt(19);
        codes.addInt(20);
        codes.addInt(21);
        codes.addInt(22);
        codes.addInt(23);
        codes.addInt(81);
        codes.addInt(82);
        codes.addInt(83);
        codes.addInt(24);
        codes.addInt(27);
        codes.addInt(29);
        codes.addInt(30);
        codes.addInt(32);
        codes.addInt(33);
        codes.addInt(34);
        codes.addInt(35);
        codes.addInt(36);
        codes.addInt(37);
        codes.addInt(38);
        codes.addInt(39);
        codes.addInt(40);
        codes.addInt(41);
        codes.addInt(42);
        codes.addInt(44);
        codes.addInt(45);
        codes.addInt(46);
        codes.addInt(49);
        codes.addInt(50);
        codes.addInt(51);
        codes.addInt(52);
        codes.addInt(53);
        codes.addInt(47);
        codes.addInt(48);
        codes.addInt(55);
        codes.addInt(56);
        codes.addInt(57);
        codes.addInt(59);
        codes.addInt(60);
        codes.addInt(61);
        codes.addInt(63);
        codes.addInt(64);
        codes.addInt(65);
        codes.addInt(67);
        codes.addInt(68);
        codes.addInt(69);
        codes.addInt(70);
        codes.addInt(71);
        codes.addInt(73);
        codes.addInt(74);
        codes.addInt(75);
        codes.addInt(76);
        codes.addInt(77);
        codes.addInt(78);
        codes.addInt(79);
        codes.addInt(80);
        codes.addInt(84);
        codes.addInt(85);
        codes.addInt(87);
        codes.addInt(88);
        codes.addInt(89);
        codes.addInt(90);
        codes.addInt(91);
        codes.addInt(92);
        codes.addInt(93);
        codes.addInt(96);
        codes.addInt(97);
        return TriageStatusCodes.triageStatusCodes = codes;
    }

    public static KeyValueMap getStatusNames(final boolean initial) {
        // true selects "Initially Assessed" for 1 and "Definitively Clinically Assessed" for 8,
        // false gives "Triaged" and "Assessed"; every other code has the same name in both tables.
        if (initial) {
            return getInitialStatusNames();
        }
        return getStandardStatusNames();
    }

    private static KeyValueMap getStandardStatusNames() {
        if (TriageStatusCodes.standardStatusNames != null) {
            return TriageStatusCodes.standardStatusNames;
        }
        return TriageStatusCodes.standardStatusNames = buildStatusNames(false);
    }

    private static KeyValueMap getInitialStatusNames() {
        if (TriageStatusCodes.initialStatusNames != null) {
            return TriageStatusCodes.initialStatusNames;
        }
        return TriageStatusCodes.initialStatusNames = buildStatusNames(true);
    }

    /**
     * Keys are the same codes as allStatusCodes, put in the same order.
     */
    private static KeyValueMap buildStatusNames(final boolean initial) {
        final KeyValueMap names = new KeyValueMap();
        names.putByIntKey(0, "Started");
        if (initial) {
            names.putByIntKey(1, "Initially Assessed");
        }
        else {
            names.putByIntKey(1, "Triaged");
        }
        names.putByIntKey(2, "Booked");
        names.putByIntKey(3, "Arrived");
        names.putByIntKey(4, "Contact Started");
        names.putByIntKey(5, "Contact Ended");
        names.putByIntKey(6, "Closed");
        names.putByIntKey(7, "Deleted");
        if (initial) {
            names.putByIntKey(8, "Definitively Clinically Assessed");
        }
        else {
            names.putByIntKey(8, "Assessed");
        }
        names.putByIntKey(72, "Definitive Clinical Assessment Complete");
        names.putByIntKey(9, "Contact Reached");
        names.putByIntKey(10, "Contact Unavailable");
        names.putByIntKey(14, "Contact Telephone Recorded");
        names.putByIntKey(15, "Call on Behalf of Patient");
        names.putByIntKey(16, "Interpreter Required");
        names.putByIntKey(17, "Call from Patient");
        names.putByIntKey(18, "Interpreter Provided");
        names.putByIntKey(11, "Emergency Services Contacted");
        names.putByIntKey(12, "Patient to Contact Emergency Services");
        names.putByIntKey(13, "Patient Refused Contact of Emergency Services");
        names.putByIntKey(25, "Home Visit Required");
        names.putByIntKey(19, "Sent to Mobile HCP");
        names.putByIntKey(20, "Received by Mobile HCP");
        names.putByIntKey(21, "Mobile HCP Arrived");
        names.putByIntKey(22, "Home Visit Contact Started");
        names.putByIntKey(23, "Home Visit Contact Ended");
        names.putByIntKey(81, "Telephone Consultation Required");
        names.putByIntKey(82, "Telephone Consultation Started");
        names.putByIntKey(83, "Telephone Consultation Ended");
        names.putByIntKey(24, "Service Complaint Added");
        // Names are not unique: 27 and 48 share "Case Passed to PCC", and 19 and 85 share "Sent to
        // Mobile HCP", so a name cannot be mapped back to one code.
        names.putByIntKey(27, "Case Passed to PCC");
        names.putByIntKey(29, "Appointment Booking Required");
        names.putByIntKey(30, "Priority Update");
        names.putByIntKey(32, "Transport Required");
        names.putByIntKey(33, "Acknowledged by Mobile HCP");
        names.putByIntKey(34, "Sent to GP Practice by Fax");
        names.putByIntKey(35, "Sent to GP Practice via a SystmOne Task");
        names.putByIntKey(36, "Sent to GP Practice via DTS");
        names.putByIntKey(37, "Transport Booked");
        names.putByIntKey(38, "Safe Haven Patient");
        names.putByIntKey(39, "Special Notes Patient");
        names.putByIntKey(40, "Patient Walked In");
        names.putByIntKey(41, "Printed Case Details for Home Visit");
        names.putByIntKey(42, "Telephone Advice Required");
        names.putByIntKey(44, "Telephone Advice Started");
        names.putByIntKey(45, "Telephone Advice Ended");
        names.putByIntKey(46, "NHS Direct - Summary");
        names.putByIntKey(49, "NHS Direct - Allergies / Medication / Problems");
        names.putByIntKey(50, "NHS Direct - Triage");
        names.putByIntKey(51, "NHS Direct - Completion");
        names.putByIntKey(52, "NHS Direct - Comments");
        names.putByIntKey(53, "NHS Direct - Condition");
        names.putByIntKey(47, "Requires Closing");
        names.putByIntKey(48, "Case Passed to PCC");
        names.putByIntKey(55, "Fax to GP Practice failed");
        names.putByIntKey(56, "Follow On Case Created");
        names.putByIntKey(57, "Do Not Send Case Details to the GP");
        names.putByIntKey(59, "Case Manually Sent To Registered Practice.");
        names.putByIntKey(60, "Other Contact");
        names.putByIntKey(61, "NHS Direct - Call Origin");
        names.putByIntKey(63, "Called patient");
        names.putByIntKey(64, "Unable to call patient");
        names.putByIntKey(65, "Sent to GP Practice via NHSmail");
        names.putByIntKey(67, "Requires Referral to District Nurse");
        names.putByIntKey(68, "Patient Exempt from Payment");
        names.putByIntKey(69, "Payment Exemption Proof Received");
        names.putByIntKey(70, "Decision Deferred");
        names.putByIntKey(71, "Transferred to A&E/MIU");
        names.putByIntKey(73, "Received by SystmOne");
        names.putByIntKey(74, "Investigation Required");
        names.putByIntKey(75, "Investigation Completed");
        names.putByIntKey(76, "Clinician Call Back Required");
        names.putByIntKey(77, "Warm Transfer");
        names.putByIntKey(78, "Patient Called Back by Clinician");
        names.putByIntKey(79, "Warm Transfer Received");
        names.putByIntKey(80, "Frequent Caller to Urgent Care Services");
        names.putByIntKey(84, "Previous 111 contact");
        names.putByIntKey(85, "Sent to Mobile HCP");
        names.putByIntKey(87, "111 Repeat Caller");
        names.putByIntKey(88, "Ambulance Reference Number");
        names.putByIntKey(89, "Reopened");
        names.putByIntKey(90, "Secondary Telephone Recorded");
        names.putByIntKey(91, "Informant Telephone Recorded");
        names.putByIntKey(92, "Ambulance Reference Number - Manual Transfer");
        names.putByIntKey(93, "Ambulance Request Failed - Did Not Manually Transfer");
        names.putByIntKey(96, "Assessment Clinically Validated");
        names.putByIntKey(97, "Latest Call Back Time");
        return names;
    }

    /**
     * The long is narrowed to int before lookup, so values beyond the int range wrap: 4294967296L
     * becomes 0 and is reported as a key status.
     */
    public static boolean isKeyStatus(final long value) {
        return getKeyStatusCodes().contains(new Integer((int)value));
    }

    public static HashSet getKeyStatusCodes() {
        if (TriageStatusCodes.keyStatusCodes != null) {
            return TriageStatusCodes.keyStatusCodes;
        }
        // Every key code also appears in allStatusCodes; insertion order is irrelevant because the
        // result is a hash set.
        final HashSet codes = new HashSet();
        codes.add(new Integer(0));
        codes.add(new Integer(40));
        codes.add(new Integer(1));
        codes.add(new Integer(8));
        codes.add(new Integer(42));
        codes.add(new Integer(44));
        codes.add(new Integer(45));
        codes.add(new Integer(25));
        codes.add(new Integer(19));
        codes.add(new Integer(20));
        codes.add(new Integer(33));
        codes.add(new Integer(21));
        codes.add(new Integer(22));
        codes.add(new Integer(23));
        codes.add(new Integer(29));
        codes.add(new Integer(2));
        codes.add(new Integer(3));
        codes.add(new Integer(4));
        codes.add(new Integer(5));
        codes.add(new Integer(70));
        codes.add(new Integer(11));
        codes.add(new Integer(12));
        codes.add(new Integer(67));
        codes.add(new Integer(71));
        codes.add(new Integer(47));
        codes.add(new Integer(6));
        codes.add(new Integer(7));
        codes.add(new Integer(74));
        codes.add(new Integer(76));
        codes.add(new Integer(77));
        codes.add(new Integer(81));
        codes.add(new Integer(82));
        codes.add(new Integer(85));
        return TriageStatusCodes.keyStatusCodes = codes;
    }

    /**
     * Text of up to 4000 characters is returned unchanged; a null text throws
     * NullPointerException.
     */
    public static String truncateText(final String text) {
        if (text.length() <= 4000) {
            return text;
        }
        final String ending = "...(Truncated). View all consultations for full details.";
        // The 56-character ending counts toward the limit, so a 5000-character text keeps its
        // first 3944 characters and the result is exactly 4000 long.
        final String beginning = text.substring(0, 4000 - ending.length());
        return beginning + ending;
    }

    static {
        TriageStatusCodes.initialStatusNames = null;
        TriageStatusCodes.standardStatusNames = null;
        TriageStatusCodes.triageStatusCodes = null;
        TriageStatusCodes.keyStatusCodes = null;
    }
}
