/*
 * Converts Unicode text toward ASCII in two separate ways that share no state with each other.
 * transliterate first applies NFKD decomposition and strips combining marks. It then replaces each
 * remaining UTF-16 unit through a lookup table that buildCharMap fills on first use and keeps in
 * cachedCharMap for every later call. mapPunctuationToAscii instead blanks a few C1 control
 * characters, encodes the text as Windows-1252 and rewrites selected high bytes with the
 * byte-valued constants. It then decodes the bytes back with the same charset. isCjkChar is a
 * standalone test of a character's Unicode block.
 */
package app.clinical;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.Normalizer;

/**
 * Utility for transliterating Unicode text into ASCII. Also offers functionality for mapping Windows-1252 punctuation
 * characters (bytes 0x80-0xFF) to their ASCII equivalents.
 */
public abstract class AsciiTransliterator {

    // Windows-1252 constants
    public static final int POUND = (byte) 0xA3;
    /**
     * Each byte constant is a byte cast widened back to int, so it holds the sign-extended value:
     * 0x91 is stored as 145 - 256 = -111 and 0x92 as -110. mapPunctuationToAscii reads its encoded
     * bytes into an int the same way, which is why these negative values match its switch labels.
     */
    public static final int LEFT_SINGLE_QUOTE_BYTE = (byte) 0x91;
    public static final int RIGHT_SINGLE_QUOTE_BYTE = (byte) 0x92;
    public static final int LEFT_DOUBLE_QUOTE_BYTE = (byte) 0x93;
    public static final int RIGHT_DOUBLE_QUOTE_BYTE = (byte) 0x94;
    public static final int EN_DASH_BYTE = (byte) 0x96;
    /**
     * ELLIPSIS_BYTE and ELLIPSIS_BYTE_ALT hold the same value, 133 - 256 = -123. A switch may
     * carry only one label per value, and mapPunctuationToAscii uses the ALT name.
     */
    public static final int ELLIPSIS_BYTE = (byte) 0x85;
    public static final int DEGREE_BYTE = (byte) 0xB0;
    public static final int OE_LIGATURE_BYTE = (byte) 0x9C;
    public static final int MICRO_BYTE = (byte) 0xB5;
    public static final int ONE_QUARTER_BYTE = (byte) 0xBC;
    public static final int ONE_HALF_BYTE = (byte) 0xBD;
    public static final int THREE_QUARTERS_BYTE = (byte) 0xBE;
    public static final int MIDDLE_DOT_BYTE = (byte) 0xB7;
    public static final int COPYRIGHT_BYTE = (byte) 0xA9;
    public static final int BULLET_BYTE = (byte) 0x95;
    public static final int REGISTERED_BYTE = (byte) 0xAE;
    public static final int EM_DASH_BYTE = (byte) 0x97;

    // General ASCII constants:
    public static final int TAB = 0x09;
    /**
     * Plain positive ASCII codes with no byte cast. SPACE (32) is what mapPunctuationToAscii
     * writes for every zero or high byte that no switch case handles.
     */
    public static final int LINE_FEED = 0x0A;
    public static final int CARRIAGE_RETURN = 0x0D;
    public static final int SPACE = 0x20;
    public static final int TILDE = 0x7E;

    // General numeric constants:
    public static final int A_GRAVE_BYTE = (byte) 0xC0;
    /**
     * Same byte-cast pattern as the Windows-1252 group: ALL_BITS holds -1, ZERO holds 0 and
     * A_GRAVE_BYTE holds 0xC0 - 256 = -64.
     */
    public static final int ALL_BITS = (byte) 0xFF;
    public static final int ZERO = (byte) 0x00;
    public static final int ORDINAL_BYTE = (byte) 0xBA;
    public static final int E_GRAVE_BYTE = (byte) 0xE8;
    public static final int E_ACUTE_BYTE = (byte) 0xE9;
    public static final int INVERTED_EXCLAMATION_BYTE = (byte) 0xA1;
    public static final int BROKEN_BAR_BYTE = (byte) 0xA6;
    public static final int A_TILDE_BYTE = (byte) 0xE3;
    public static final int DIVISION_SIGN_BYTE = (byte) 0xF7;
    public static final int E_DIAERESIS_BYTE = (byte) 0xEB;
    public static final int ELLIPSIS_BYTE_ALT = (byte) 0x85;
    public static final int F_HOOK_BYTE = (byte) 0x83;
    public static final int AE_BYTE = (byte) 0xC6;
    public static final int NBSP_BYTE = (byte) 0xA0;
    /**
     * Not cast, so it stays 39; it is the value written for both Windows-1252 single-quote bytes.
     */
    public static final int APOSTROPHE = 0x27;

    // Another range of punctuation etc.
    public static final char CTRL_81 = 0x0081;
    /**
     * These are chars, not bytes. They are matched in the Java string before any encoding, as the
     * code points U+0081, U+008D, U+008F, U+0090 and U+009D.
     */
    public static final char CTRL_8D = 0x008D;
    public static final char CTRL_8F = 0x008F;
    public static final char CTRL_90 = 0x0090;
    public static final char CTRL_9D = 0x009D;

    // More punctuation...
    public static final char RIGHT_GUILLEMET = 0x00BB;

    /**
     * The private char constants from here on are keys in the transliteration table. Each holds
     * one UTF-16 code unit, so none of them can name a code point above U+FFFF.
     */
    private static final char OPEN_E_CAPITAL = 0x0190;
    private static final char F_HOOK = 0x0192;
    private static final char EZH_CAPITAL = 0x01B7;
    private static final char GLOTTAL_STOP_CAPITAL = 0x0241;
    private static final char TURNED_V_CAPITAL = 0x0245;
    private static final char LATIN_ALPHA = 0x0251;
    private static final char TURNED_ALPHA = 0x0252;
    private static final char OPEN_O = 0x0254;
    private static final char C_WITH_CURL = 0x0255;
    private static final char SCHWA = 0x0259;
    private static final char OPEN_E = 0x025B;
    private static final char REVERSED_OPEN_E = 0x025C;
    private static final char SCRIPT_G = 0x0261;
    private static final char H_WITH_HOOK = 0x0266;
    private static final char SMALL_CAPITAL_I = 0x026A;
    private static final char LATIN_GAMMA = 0x0263;
    private static final char L_WITH_MIDDLE_TILDE = 0x026B;
    private static final char L_WITH_BELT = 0x026C;
    private static final char M_WITH_HOOK = 0x0271;
    private static final char N_WITH_RETROFLEX_HOOK = 0x0272;
    private static final char BARRED_O = 0x0275;
    private static final char PHI = 0x0278;
    private static final char TURNED_R = 0x0279;
    private static final char S_WITH_HOOK = 0x0282;
    private static final char ESH = 0x0283;
    private static final char UPSILON_LATIN = 0x028A;
    private static final char TURNED_V = 0x028C;
    private static final char Y_LATIN = 0x028F;
    private static final char Z_WITH_HOOK = 0x0290;
    private static final char EZH = 0x0292;
    private static final char GLOTTAL_STOP = 0x0294;
    private static final char CLOSED_OPEN_E = 0x029A;
    private static final char DEZH_DIGRAPH = 0x02A4;
    private static final char TESH_DIGRAPH = 0x02A7;
    private static final char GLOTTAL_MODIFIER = 0x02C0;
    private static final char TRIANGULAR_COLON = 0x02D0;

    /**
     * The Greek letters are written out as brace-wrapped names such as {alpha} or {beta}, not as
     * single Latin letters. The output therefore still shows which symbol stood there.
     */
    private static final char GREEK_ALPHA_CAPITAL = 0x0391;
    private static final char GREEK_ALPHA = 0x03B1;
    private static final char GREEK_BETA_CAPITAL = 0x0392;
    private static final char GREEK_BETA = 0x03B2;
    private static final char GREEK_DELTA = 0x03B4;
    private static final char GREEK_EPSILON = 0x03B5;
    private static final char GREEK_THETA = 0x03B8;
    private static final char GREEK_MU = 0x03BC;
    private static final char GREEK_PI = 0x03C0;
    private static final char GREEK_RHO = 0x03C1;
    private static final char GREEK_UPSILON = 0x03C5;
    private static final char GREEK_DEI = 0x03EE;

    private static final char CYRILLIC_FITA = 0x0472;
    private static final char CYRILLIC_SCHWA = 0x04D9;

    private static final char SMALL_AE = 0x1D02;
    private static final char SMALL_PSI = 0x1D2A;

    private static final char GREEK_CHI = 0x03C7;

    private static final char MODIFIER_O = 0x1D52;

    private static final char EM_SPACE = 0x2003;

    public static final char ZERO_WIDTH_SPACE = 0x200B;

    private static final char ZERO_WIDTH_NON_JOINER = 0x200C;

    private static final char LEFT_TO_RIGHT_MARK = 0x200E;

    private static final char THIN_SPACE = 0x2009;

    private static final char HYPHEN = 0x2010;

    private static final char FIGURE_DASH = 0x2012;

    private static final char EN_DASH = 0x2013;
    private static final char EM_DASH = 0x2014;
    private static final char HORIZONTAL_BAR = 0x2015;

    private static final char LEFT_SINGLE_QUOTE = 0x2018;
    private static final char RIGHT_SINGLE_QUOTE = 0x2019;
    private static final char DAGGER = 0x2020;
    private static final char SINGLE_LOW_QUOTE = 0x201A;
    private static final char SINGLE_HIGH_REVERSED_QUOTE = 0x201B;
    private static final char LEFT_DOUBLE_QUOTE = 0x201C;
    private static final char RIGHT_DOUBLE_QUOTE = 0x201D;
    private static final char DOUBLE_LOW_QUOTE = 0x201E;
    private static final char DOUBLE_HIGH_REVERSED_QUOTE = 0x201F;

    public static final char BULLET = 0x2022;
    private static final char ELLIPSIS = 0x2026;
    private static final char LINE_SEPARATOR = 0x2028;
    private static final char SINGLE_LEFT_ANGLE = 0x2039;
    private static final char SINGLE_RIGHT_ANGLE = 0x203A;
    private static final char FRACTION_SLASH = 0x2044;
    private static final char SCHWA_SUBSCRIPT = 0x2094;
    private static final char EURO = 0x20AC;

    public static final char LEFT_ARROW = 0x2190;
    public static final char UP_ARROW = 0x2191;
    public static final char RIGHT_ARROW = 0x2192;
    public static final char DOWN_ARROW = 0x2193;
    private static final char LEFT_RIGHT_ARROW = 0x2194;
    private static final char INCREMENT = 0x2206;
    private static final char MINUS_SIGN = 0x2212;
    private static final char BULLET_OPERATOR = 0x2219;
    private static final char SQUARE_ROOT = 0x221A;
    private static final char INTEGRAL = 0x222B;
    private static final char INFINITY = 0x221E;
    public static final char LESS_OR_EQUAL = 0x2264;
    public static final char GREATER_OR_EQUAL = 0x2265;

    private static final char BOX_HORIZONTAL = 0x2500;
    private static final char BOX_VERTICAL = 0x2502;

    private static final char BLACK_SQUARE = 0x25A0;
    private static final char WHITE_SQUARE = 0x25A1;

    private static final char BLACK_UP_TRIANGLE = 0x25B2;

    public static final char BLACK_RIGHT_POINTER = 0x25BA;

    private static final char BLACK_CIRCLE = 0x25CF;
    private static final char WHITE_CIRCLE = 0x25CB;

    /**
     * 0xDBC0 lies in D800-DBFF, a high-surrogate range, but above the D800-DB7F loop in
     * buildCharMap, so it needs its own entry. Other units from DB80 to DBFF have no entry and
     * pass through unchanged.
     */
    private static final char PRIVATE_USE_CHAR = 0xDBC0;

    private static final char IDEOGRAPHIC_FULL_STOP = 0x3002;

    private static final char NORTH_EAST_ARROW = 0x2197;

    private static final char WHITE_TELEPHONE = 0x260F;

    private static final char PSI = 0x03A8;

    private static final char INVERSE_WHITE_CIRCLE = 0x25D8;

    public static final char WHITE_BULLET = 0x25E6;

    private static final char WHITE_SMILING_FACE = 0x263A;

    private static final char FLORAL_HEART = 0x2740;

    private static final char IDEOGRAPHIC_COMMA = 0x3001;

    private static final char CJK_CHAR_XIE = 0x5199;
    private static final char CJK_CHAR_FA = 0x53D1;
    private static final char CJK_CHAR_ZAI = 0x5728;
    private static final char CJK_CHAR_NIAN = 0x5E74;
    private static final char CJK_CHAR_WO = 0x6211;
    private static final char CJK_CHAR_BAO = 0x62B0;
    private static final char CJK_CHAR_RI = 0x65E5;
    private static final char CJK_CHAR_YUE = 0x6708;
    private static final char CJK_CHAR_QI = 0x7204;
    private static final char CJK_CHAR_DE = 0x7684;
    private static final char CJK_CHAR_ZI = 0x81EA;
    private static final char CJK_CHAR_DAO = 0x9053;

    private static final char DOUBLE_DAGGER = 0x2021;

    private static final char TILDE_OPERATOR = 0x223C;

    public static final char CHECK_MARK = 0x2713;

    public static final char MULTIPLICATION_X = 0x2715;

    private static final char LEFT_TO_RIGHT_EMBEDDING = 0x202A;

    public static final char LATIN_A_MACRON = 0x0101;

    public static final char ALMOST_EQUAL = 0x2248;

    /**
     * U+FEFF has no decomposition and is not a mark, so it survives both preprocessing steps in
     * transliterate and reaches the table, which turns it into "?".
     */
    private static final char BYTE_ORDER_MARK = 0xFEFF;

    /**
     * The table maps this to "?", so text that already carried a replacement character reads the
     * same as text with an unmapped CJK or kana character.
     */
    private static final char REPLACEMENT_CHAR = 0xFFFD;

    private static final char BLACK_TELEPHONE = 0x260E;

    private static final char BULLET_POINT_LEFT = 0x2981;

    private static final char HEAVY_PLUS = 0x2795;

    private static final char TURNED_E = 0x01DD;

    private static final char INHIBIT_SYMMETRIC_SWAPPING = 0x206A;

    private static final char ACTIVATE_ARABIC_FORM = 0x206D;

    private static final char BLACK_SMALL_SQUARE = 0x25AA;

    private static final char BALLOT_BOX = 0x2610;

    private static final char BALLOT_BOX_WITH_X = 0x2612;

    private static final char WARNING_SIGN = 0x26A0;

    private static final char ENVELOPE = 0x2709;

    private static final char HEAVY_CHECK_MARK = 0x2714;

    private static final char SHADOWED_WHITE_SQUARE = 0x2751;

    private static final char PER_MILLE = 0x2030;

    private static final char LEFT_TO_RIGHT_OVERRIDE = 0x202D;

    private static final char BLACK_MEDIUM_SMALL_SQUARE = 0x25FE;

    public static final int UNICODE_MASK_A7F = 0xA7F;
    public static final int UNICODE_MASK_A00 = 0xA00;
    public static final int UNICODE_MASK_AFF = 0xAFF;
    public static final int UNICODE_MASK_A80 = 0xA80;
    public static final int UNICODE_MASK_6FF = 0x6ff;
    public static final int UNICODE_MASK_600 = 0x600;

    /**
     * Stays null until transliterate first runs, then holds the table built by buildCharMap. The
     * only assignment is in buildCharMap and nothing sets it back to null, so the same table
     * serves every later call.
     */
    private static KeyValueMap cachedCharMap = null;

    /**
     * Transliterate Unicode into the ASCII range.
     *
     * @param in text to transliterate
     * @return Input <b>in</b> with mapped characters replaced by their nearest ASCII equivalent.
     */
    public static String transliterate(String in) {

        // One table result is appended per UTF-16 unit, so a unit can grow to several characters
        // (U+2194 becomes "<->", U+2030 becomes " per mille") or vanish entirely (U+202A maps to
        // "").
        StringBuilder out = new StringBuilder();

        // Decompose (NFKD) to split accented chars into base char + combining diacritic char.
        in = Normalizer.normalize(in, java.text.Normalizer.Form.NFKD);

        // Strip combining diacritic characters:
        in = in.replaceAll("\\p{M}", "");

        // The order matters: marks must be stripped before lookup, because a combining mark has no
        // entry and would otherwise be copied as is. By this point 'é' has become plain 'e'. '½'
        // has become '1', U+2044, '2', which the loop emits as "1/2". 'µ' U+00B5 has become Greek
        // mu U+03BC, emitted as "{mu}". 'Ł' U+0141 has no decomposition and still needs its table
        // entry "L".
        for (int i = 0; i < in.length(); i++) {
            // The loop walks UTF-16 units, not code points, so a character above U+FFFF arrives as
            // two surrogate halves looked up one at a time. U+1F600 is D83D DE00; both halves fall
            // in mapped surrogate ranges, so it becomes "??".
            out.append(lookupReplacement(in.charAt(i)));
        }

        // Characters with no entry, such as most Cyrillic letters other than U+0472 and U+04D9,
        // are copied unchanged. The result is therefore mostly, but not always, ASCII.
        return out.toString();
    }

    /**
     * @param ch character to look up
     * @return ASCII equivalent for Unicode character <b>ch</b>. Returns input char as String if no ASCII equivalent exists.
     */
    private static String lookupReplacement(char ch) {

        // After the first call, buildCharMap returns the cached table, so each lookup is a single
        // get. The key is boxed as a Character, the same way every entry was stored. Every stored
        // value is a String, which is what makes the cast hold.
        String replacement = (String) buildCharMap().get(Character.valueOf(ch));

        // A null result means the character has no entry, and it comes back as a one-character
        // string. An entry of "" is not null, so it deletes the character rather than keeping it.
        return (replacement == null) ? "" + ch : replacement;
    }

    /**
     * Builds the char-to-replacement table the first time it is called and returns the cached one
     * afterwards. With the range loops it holds more than 29,500 keys, mostly mapped to "?".
     */
    private static KeyValueMap buildCharMap() {

        // The new table is filled in a local variable and assigned to cachedCharMap only after
        // every entry has been added.
        if (cachedCharMap == null) {

            KeyValueMap charMap = new KeyValueMap();

            // Latin-1 and Latin Extended-A letters. Inside transliterate, most accented letters
            // are already reduced by NFKD and mark stripping before lookup. These entries
            // therefore mainly decide letters with no decomposition: Æ U+00C6 gives "AE", Ø U+00D8
            // gives "O", Đ U+0110 gives "D", and × U+00D7 gives "x".
            charMap.put(Character.valueOf((char) 0x00C0), "A");
            charMap.put(Character.valueOf((char) 0x00C1), "A");            // LATIN CAPITAL LETTER A WITH ACUTE
            charMap.put(Character.valueOf((char) 0x00C2), "A");            // LATIN CAPITAL LETTER A WITH CIRCUMFLEX
            charMap.put(Character.valueOf((char) 0x00C3), "A");
            charMap.put(Character.valueOf((char) 0x00C4), "A");            // LATIN CAPITAL LETTER A WITH DIAERESIS
            charMap.put(Character.valueOf((char) 0x00C5), "A");
            charMap.put(Character.valueOf((char) 0x00C6), "AE");            // LATIN CAPITAL LETTER AE
            charMap.put(Character.valueOf((char) 0x00C7), "C");
            charMap.put(Character.valueOf((char) 0x00C8), "E");
            charMap.put(Character.valueOf((char) 0x00C9), "E");
            charMap.put(Character.valueOf((char) 0x00CA), "E");            // LATIN CAPITAL LETTER E WITH CIRCUMFLEX
            charMap.put(Character.valueOf((char) 0x00CB), "E");
            charMap.put(Character.valueOf((char) 0x00CC), "I");
            charMap.put(Character.valueOf((char) 0x00CD), "I");
            charMap.put(Character.valueOf((char) 0x00CE), "I");
            charMap.put(Character.valueOf((char) 0x00CF), "I");
            charMap.put(Character.valueOf((char) 0x00D0), "D");
            charMap.put(Character.valueOf((char) 0x00D1), "N");
            charMap.put(Character.valueOf((char) 0x00D2), "O");
            charMap.put(Character.valueOf((char) 0x00D3), "O");
            charMap.put(Character.valueOf((char) 0x00D4), "O");
            charMap.put(Character.valueOf((char) 0x00D5), "O");
            charMap.put(Character.valueOf((char) 0x00D6), "O");
            charMap.put(Character.valueOf((char) 0x00D7), "x");            // MULTIPLICATION SIGN
            charMap.put(Character.valueOf((char) 0x00D8), "O");            // LATIN CAPITAL LETTER O WITH STROKE
            charMap.put(Character.valueOf((char) 0x00D9), "U");
            charMap.put(Character.valueOf((char) 0x00DA), "U");
            charMap.put(Character.valueOf((char) 0x00DB), "U");
            charMap.put(Character.valueOf((char) 0x00DC), "U");            // LATIN CAPITAL LETTER U WITH DIAERESIS
            charMap.put(Character.valueOf((char) 0x00DD), "Y");            // LATIN CAPITAL LETTER Y WITH ACUTE
            // Letters with no Latin counterpart become a brace-wrapped name, so thorn U+00DE turns
            // into the seven characters "{thorn}". Sharp s U+00DF turns into "{beta}".
            charMap.put(Character.valueOf((char) 0x00DE), "{thorn}");
            charMap.put(Character.valueOf((char) 0x00DF), "{beta}");
            charMap.put(Character.valueOf((char) 0x00E0), "a");
            charMap.put(Character.valueOf((char) 0x00E1), "a");            // GRAVE & ACUTE
            charMap.put(Character.valueOf((char) 0x00E2), "a");            // 'HAT'
            charMap.put(Character.valueOf((char) 0x00E3), "a");
            charMap.put(Character.valueOf((char) 0x00E4), "a");            // DIAERESIS
            charMap.put(Character.valueOf((char) 0x00E5), "a");
            charMap.put(Character.valueOf((char) 0x00E6), "ae");
            charMap.put(Character.valueOf((char) 0x00E7), "c");            // c with cedillas
            charMap.put(Character.valueOf((char) 0x00E8), "e");
            charMap.put(Character.valueOf((char) 0x00E9), "e");
            charMap.put(Character.valueOf((char) 0x00EA), "e");
            charMap.put(Character.valueOf((char) 0x00EB), "e");
            charMap.put(Character.valueOf((char) 0x00EC), "i");
            charMap.put(Character.valueOf((char) 0x00ED), "i");
            charMap.put(Character.valueOf((char) 0x00EE), "i");
            charMap.put(Character.valueOf((char) 0x00EF), "i");
            // Eth, like thorn, becomes a name in braces rather than a letter.
            charMap.put(Character.valueOf((char) 0x00F0), "{eth}");            // LATIN SMALL LETTER ETH
            charMap.put(Character.valueOf((char) 0x00F1), "n");
            charMap.put(Character.valueOf((char) 0x00F2), "o");
            charMap.put(Character.valueOf((char) 0x00F3), "o");
            charMap.put(Character.valueOf((char) 0x00F4), "o");
            charMap.put(Character.valueOf((char) 0x00F5), "o");
            charMap.put(Character.valueOf((char) 0x00F6), "o");
            // Here the division sign becomes "/", whereas mapPunctuationToAscii keeps byte 0xF7 as
            // the division sign itself.
            charMap.put(Character.valueOf((char) 0x00F7), "/");                // DIVISION SIGN
            charMap.put(Character.valueOf((char) 0x00F8), "o");                // LATIN_SMALL_LETTER_O_WITH_STROKE
            charMap.put(Character.valueOf((char) 0x00F9), "e");                // LATIN_SMALL_LETTER_U_WITH_GRAVE
            charMap.put(Character.valueOf((char) 0x00FA), "e");                // LATIN_SMALL_LETTER_U_WITH_ACUTE
            charMap.put(Character.valueOf((char) 0x00FB), "e");                // LATIN_SMALL_LETTER_U_WITH_CIRCUMFLEX
            charMap.put(Character.valueOf((char) 0x00FC), "e");                // LATIN_SMALL_LETTER_U_WITH_DIAERESIS
            charMap.put(Character.valueOf((char) 0x00FD), "y");
            charMap.put(Character.valueOf((char) 0x00FE), "{thorn}");
            charMap.put(Character.valueOf((char) 0x00FF), "y");

            charMap.put(Character.valueOf((char) 0x0100), "A");
            charMap.put(Character.valueOf((char) 0x0101), "a");
            charMap.put(Character.valueOf((char) 0x0102), "A");                // LATIN CAPITAL LETTER A WITH BREVE
            charMap.put(Character.valueOf((char) 0x0103), "a");
            charMap.put(Character.valueOf((char) 0x0104), "A");
            charMap.put(Character.valueOf((char) 0x0105), "a");
            charMap.put(Character.valueOf((char) 0x0106), "C");
            charMap.put(Character.valueOf((char) 0x0107), "c");
            charMap.put(Character.valueOf((char) 0x0108), "C");
            charMap.put(Character.valueOf((char) 0x0109), "c");
            charMap.put(Character.valueOf((char) 0x010A), "C");
            charMap.put(Character.valueOf((char) 0x010B), "c");
            charMap.put(Character.valueOf((char) 0x010C), "C");
            charMap.put(Character.valueOf((char) 0x010D), "c");
            charMap.put(Character.valueOf((char) 0x010E), "D");
            charMap.put(Character.valueOf((char) 0x010F), "d");
            charMap.put(Character.valueOf((char) 0x0110), "D");
            charMap.put(Character.valueOf((char) 0x0111), "d");
            charMap.put(Character.valueOf((char) 0x0112), "E");
            charMap.put(Character.valueOf((char) 0x0113), "e");
            charMap.put(Character.valueOf((char) 0x0114), "E");
            charMap.put(Character.valueOf((char) 0x0115), "e");
            charMap.put(Character.valueOf((char) 0x0116), "E");
            charMap.put(Character.valueOf((char) 0x0117), "e");
            charMap.put(Character.valueOf((char) 0x0118), "E");
            charMap.put(Character.valueOf((char) 0x0119), "e");
            charMap.put(Character.valueOf((char) 0x011A), "E");
            charMap.put(Character.valueOf((char) 0x011B), "e");
            charMap.put(Character.valueOf((char) 0x011C), "G");
            charMap.put(Character.valueOf((char) 0x011D), "g");
            charMap.put(Character.valueOf((char) 0x011E), "G");
            charMap.put(Character.valueOf((char) 0x011F), "g");
            charMap.put(Character.valueOf((char) 0x0120), "G");
            charMap.put(Character.valueOf((char) 0x0121), "g");
            charMap.put(Character.valueOf((char) 0x0122), "G");
            charMap.put(Character.valueOf((char) 0x0123), "g");
            charMap.put(Character.valueOf((char) 0x0124), "H");
            charMap.put(Character.valueOf((char) 0x0125), "h");
            charMap.put(Character.valueOf((char) 0x0126), "H");
            charMap.put(Character.valueOf((char) 0x0127), "h");
            charMap.put(Character.valueOf((char) 0x0128), "I");
            charMap.put(Character.valueOf((char) 0x0129), "i");
            charMap.put(Character.valueOf((char) 0x012A), "I");
            charMap.put(Character.valueOf((char) 0x012B), "i");
            charMap.put(Character.valueOf((char) 0x012C), "I");
            charMap.put(Character.valueOf((char) 0x012D), "i");
            charMap.put(Character.valueOf((char) 0x012E), "I");
            charMap.put(Character.valueOf((char) 0x012F), "i");
            charMap.put(Character.valueOf((char) 0x0130), "I");
            charMap.put(Character.valueOf((char) 0x0131), "i");
            charMap.put(Character.valueOf((char) 0x0132), "IJ");                   // LATIN CAPITAL LIGATURE IJ
            charMap.put(Character.valueOf((char) 0x0133), "ij");
            charMap.put(Character.valueOf((char) 0x0134), "J");
            charMap.put(Character.valueOf((char) 0x0135), "j");
            charMap.put(Character.valueOf((char) 0x0136), "K");
            charMap.put(Character.valueOf((char) 0x0137), "k");
            charMap.put(Character.valueOf((char) 0x0138), "k");                    // LATIN SMALL LETTER KRA [= NON-ASCII k]
            charMap.put(Character.valueOf((char) 0x0139), "L");
            charMap.put(Character.valueOf((char) 0x013A), "l");
            charMap.put(Character.valueOf((char) 0x013B), "L");
            charMap.put(Character.valueOf((char) 0x013C), "l");
            charMap.put(Character.valueOf((char) 0x013D), "L");
            charMap.put(Character.valueOf((char) 0x013E), "l");
            charMap.put(Character.valueOf((char) 0x013F), "L");                  // LATIN CAPITAL LETTER L WITH MIDDLE DOT
            charMap.put(Character.valueOf((char) 0x0140), "l");
            charMap.put(Character.valueOf((char) 0x0141), "L");                  // LATIN CAPITAL LETTER L WITH STROKE
            charMap.put(Character.valueOf((char) 0x0142), "l");                  // LATIN SMALL LETTER L WITH STROKE
            charMap.put(Character.valueOf((char) 0x0143), "N");
            charMap.put(Character.valueOf((char) 0x0144), "n");
            charMap.put(Character.valueOf((char) 0x0145), "N");
            charMap.put(Character.valueOf((char) 0x0146), "n");
            charMap.put(Character.valueOf((char) 0x0147), "N");
            charMap.put(Character.valueOf((char) 0x0148), "n");
            charMap.put(Character.valueOf((char) 0x0149), "n");                  // n PRECEDED BY APOSTROPHE
            // Both cases of eng map to the same "{eng}", so the capital/small difference is lost.
            charMap.put(Character.valueOf((char) 0x014A), "{eng}");               // LATIN CAPITAL LETTER ENG
            charMap.put(Character.valueOf((char) 0x014B), "{eng}");               // LATIN SMALL LETTER ENG
            charMap.put(Character.valueOf((char) 0x014C), "O");
            charMap.put(Character.valueOf((char) 0x014D), "o");
            charMap.put(Character.valueOf((char) 0x014E), "O");
            charMap.put(Character.valueOf((char) 0x014F), "o");
            charMap.put(Character.valueOf((char) 0x0150), "O");
            charMap.put(Character.valueOf((char) 0x0151), "o");

            // The OE ligatures have no compatibility decomposition, so these entries supply the
            // two-letter forms "OE" and "oe".
            charMap.put(Character.valueOf((char) 0x0152), "OE");                 // LATIN CAPITAL LIGATURE OE
            charMap.put(Character.valueOf((char) 0x0153), "oe");                 // LATIN SMALL LIGATURE OE
            charMap.put(Character.valueOf((char) 0x0154), "R");                  // LATIN CAPITAL LETTER R WITH ACUTE
            charMap.put(Character.valueOf((char) 0x0155), "r");
            charMap.put(Character.valueOf((char) 0x0156), "R");                  // LATIN CAPITAL LETTER R WITH CEDILLA
            charMap.put(Character.valueOf((char) 0x0157), "r");
            charMap.put(Character.valueOf((char) 0x0158), "R");                  // LATIN CAPITAL LETTER R WITH CARON
            charMap.put(Character.valueOf((char) 0x0159), "r");
            charMap.put(Character.valueOf((char) 0x015A), "S");
            charMap.put(Character.valueOf((char) 0x015B), "s");
            charMap.put(Character.valueOf((char) 0x015C), "S");
            charMap.put(Character.valueOf((char) 0x015D), "s");
            charMap.put(Character.valueOf((char) 0x015E), "S");
            charMap.put(Character.valueOf((char) 0x015F), "s");
            charMap.put(Character.valueOf((char) 0x0160), "S");
            charMap.put(Character.valueOf((char) 0x0161), "s");
            charMap.put(Character.valueOf((char) 0x0162), "T");
            charMap.put(Character.valueOf((char) 0x0163), "t");
            charMap.put(Character.valueOf((char) 0x0164), "T");
            charMap.put(Character.valueOf((char) 0x0165), "t");
            charMap.put(Character.valueOf((char) 0x0166), "T");                  // LATIN CAPITAL LETTER T WITH STROKE
            charMap.put(Character.valueOf((char) 0x0167), "t");
            charMap.put(Character.valueOf((char) 0x0168), "U");
            charMap.put(Character.valueOf((char) 0x0169), "u");
            charMap.put(Character.valueOf((char) 0x016A), "U");
            charMap.put(Character.valueOf((char) 0x016B), "u");
            charMap.put(Character.valueOf((char) 0x016C), "U");                  // LATIN CAPITAL LETTER U WITH BREVE
            charMap.put(Character.valueOf((char) 0x016D), "u");
            charMap.put(Character.valueOf((char) 0x016E), "U");
            charMap.put(Character.valueOf((char) 0x016F), "u");
            charMap.put(Character.valueOf((char) 0x0170), "U");                  // LATIN CAPITAL LETTER U WITH DOUBLE ACUTE
            charMap.put(Character.valueOf((char) 0x0171), "u");
            charMap.put(Character.valueOf((char) 0x0172), "U");                  // LATIN CAPITAL LETTER U WITH OGONEK
            charMap.put(Character.valueOf((char) 0x0173), "u");
            charMap.put(Character.valueOf((char) 0x0174), "W");                  // LATIN CAPITAL LETTER W WITH CIRCUMFLEX
            charMap.put(Character.valueOf((char) 0x0175), "w");
            charMap.put(Character.valueOf((char) 0x0176), "Y");                  // LATIN CAPITAL LETTER Y WITH CIRCUMFLEX
            charMap.put(Character.valueOf((char) 0x0177), "y");
            charMap.put(Character.valueOf((char) 0x0178), "Y");
            charMap.put(Character.valueOf((char) 0x0179), "Z");
            charMap.put(Character.valueOf((char) 0x017A), "z");
            charMap.put(Character.valueOf((char) 0x017B), "Z");
            charMap.put(Character.valueOf((char) 0x017C), "z");
            charMap.put(Character.valueOf((char) 0x017D), "Z");
            charMap.put(Character.valueOf((char) 0x017E), "z");

            // From here on, keys come from the named constants rather than literal code points.
            // F_HOOK becomes a lowercase "f", while mapPunctuationToAscii maps the Windows-1252
            // f-hook byte to an uppercase 'F'.
            charMap.put(Character.valueOf(OPEN_E_CAPITAL), "E");
            charMap.put(Character.valueOf(F_HOOK), "f");
            charMap.put(Character.valueOf(EZH_CAPITAL), "{ezh}");
            charMap.put(Character.valueOf(MODIFIER_O), "^o");          // modifier letter small o
            charMap.put(Character.valueOf(FIGURE_DASH), "-");
            charMap.put(Character.valueOf(EM_SPACE), " ");
            charMap.put(Character.valueOf(THIN_SPACE), " ");      // thin space

            // All dash forms collapse to one hyphen-minus. Curly quotes become straight ASCII
            // quotes, except the double low quote, which becomes two commas ",,".
            charMap.put(Character.valueOf(EN_DASH), "-");
            charMap.put(Character.valueOf(EM_DASH), "-");
            charMap.put(Character.valueOf(HORIZONTAL_BAR), "-");
            charMap.put(Character.valueOf(LEFT_SINGLE_QUOTE), "'");
            charMap.put(Character.valueOf(RIGHT_SINGLE_QUOTE), "'");
            charMap.put(Character.valueOf(SINGLE_LOW_QUOTE), ",");
            charMap.put(Character.valueOf(SINGLE_HIGH_REVERSED_QUOTE), "'");
            charMap.put(Character.valueOf(LEFT_DOUBLE_QUOTE), "\"");
            charMap.put(Character.valueOf(RIGHT_DOUBLE_QUOTE), "\"");
            charMap.put(Character.valueOf(DOUBLE_LOW_QUOTE), ",,");
            charMap.put(Character.valueOf(DOUBLE_HIGH_REVERSED_QUOTE), "\"");
            // Bullet-like symbols (U+2022, U+2219, U+25D8, U+25E6, the circles and U+2740) all
            // become "*".
            charMap.put(Character.valueOf(BULLET), "*");
            charMap.put(Character.valueOf(ELLIPSIS), "...");
            // The euro sign becomes a bare "E", the same as an E with an accent after
            // transliteration.
            charMap.put(Character.valueOf(EURO), "E");
            charMap.put(Character.valueOf(BULLET_OPERATOR), "*");

            charMap.put(Character.valueOf(INVERSE_WHITE_CIRCLE), "*");
            charMap.put(Character.valueOf(WHITE_BULLET), "*");
            // REPLACEMENT CHAR - Java uses this to represent "invalid" or unknown char (cannot encode in character set in use)
            charMap.put(Character.valueOf(REPLACEMENT_CHAR), "?");
            // Zero-width, directional and formatting characters become a space rather than
            // vanishing, so words on either side stay apart. U+202A is the one entry of this kind
            // that maps to "".
            charMap.put(Character.valueOf(ZERO_WIDTH_SPACE), " ");
            charMap.put(Character.valueOf(LEFT_TO_RIGHT_MARK), " ");       // left-to-right mark
            charMap.put(Character.valueOf(SINGLE_LEFT_ANGLE), "<");
            charMap.put(Character.valueOf(SINGLE_RIGHT_ANGLE), ">");
            charMap.put(Character.valueOf(FRACTION_SLASH), "/");
            charMap.put(Character.valueOf(UP_ARROW), "^");
            // Right and north-east arrows become "->", the up arrow "^" and the down arrow "v".
            // LEFT_ARROW has no entry, so U+2190 passes through unchanged.
            charMap.put(Character.valueOf(RIGHT_ARROW), "->");
            charMap.put(Character.valueOf(DOWN_ARROW), "v");
            charMap.put(Character.valueOf(SQUARE_ROOT), "{sqrt}");
            charMap.put(Character.valueOf(LESS_OR_EQUAL), "<=");
            charMap.put(Character.valueOf(BOX_HORIZONTAL), "-");
            // Square and ballot-box shapes become two-character brackets "[]", with "[X]" for the
            // crossed box.
            charMap.put(Character.valueOf(BLACK_SQUARE), "[]");
            charMap.put(Character.valueOf(WHITE_SQUARE), "[]");
            charMap.put(Character.valueOf(BLACK_UP_TRIANGLE), "^");
            charMap.put(Character.valueOf(BLACK_CIRCLE), "*");
            charMap.put(Character.valueOf(WHITE_CIRCLE), "*");
            // Several unrelated characters (glottal marks, U+DBC0, CJK, kana, surrogates, the BOM
            // and U+FFFD) all turn into "?". A question mark in the output cannot be traced back
            // to which one it was.
            charMap.put(Character.valueOf(GLOTTAL_MODIFIER), "?");
            charMap.put(Character.valueOf(PRIVATE_USE_CHAR), "?");
            charMap.put(Character.valueOf(IDEOGRAPHIC_FULL_STOP), ".");
            charMap.put(Character.valueOf(NORTH_EAST_ARROW), "->");
            charMap.put(Character.valueOf(WHITE_TELEPHONE), "{white telephone}");
            charMap.put(Character.valueOf(PSI), "{psi}");
            charMap.put(Character.valueOf(BOX_VERTICAL), "|");
            charMap.put(Character.valueOf(WHITE_SMILING_FACE), ":)");
            charMap.put(Character.valueOf(HYPHEN), "-");
            charMap.put(Character.valueOf(LEFT_RIGHT_ARROW), "<->");
            charMap.put(Character.valueOf(ESH), "{esh}");
            charMap.put(Character.valueOf(SCHWA), "{schwa}");
            charMap.put(Character.valueOf(TURNED_R), "{turned r}");
            charMap.put(Character.valueOf(INFINITY), "{infinity}");
            charMap.put(Character.valueOf(TURNED_ALPHA), "{turned alpha}");
            charMap.put(Character.valueOf(OPEN_O), "{open o}");
            charMap.put(Character.valueOf(LATIN_ALPHA), "{alpha}");
            charMap.put(Character.valueOf(L_WITH_MIDDLE_TILDE), "{l with middle tilde}");
            charMap.put(Character.valueOf(L_WITH_BELT), "{l with belt}");
            charMap.put(Character.valueOf(BARRED_O), "{barred O}");
            charMap.put(Character.valueOf(UPSILON_LATIN), "{upsilon}");
            charMap.put(Character.valueOf(TURNED_V), "{turned v}");
            charMap.put(Character.valueOf(EZH), "{ezh}");
            charMap.put(Character.valueOf(DEZH_DIGRAPH), "{dezh digraph}");
            charMap.put(Character.valueOf(TESH_DIGRAPH), "{tesh digraph}");
            charMap.put(Character.valueOf(GREEK_THETA), "{theta}");
            // U+2028 becomes a real line feed, so the output gains a line break where the input
            // had a Unicode line separator.
            charMap.put(Character.valueOf(LINE_SEPARATOR), "\n");
            charMap.put(Character.valueOf(SCHWA_SUBSCRIPT), "{schwa}");
            charMap.put(Character.valueOf(ALMOST_EQUAL), "~");
            charMap.put(Character.valueOf(GREATER_OR_EQUAL), ">=");
            charMap.put(Character.valueOf(REVERSED_OPEN_E), "{reversed open e}");
            // NFKD turns the micro sign U+00B5 into this key, so "5µg" comes out as "5{mu}g".
            charMap.put(Character.valueOf(GREEK_MU), "{mu}");
            charMap.put(Character.valueOf(ZERO_WIDTH_NON_JOINER), " ");
            charMap.put(Character.valueOf(INTEGRAL), "{integral}");
            charMap.put(Character.valueOf(LATIN_GAMMA), "{gamma}");
            charMap.put(Character.valueOf(CYRILLIC_SCHWA), "{schwa}");
            // The increment sign maps to "^", like the up arrow and the black up triangle.
            charMap.put(Character.valueOf(INCREMENT), "^");
            charMap.put(Character.valueOf(MINUS_SIGN), "-");
            charMap.put(Character.valueOf(TURNED_V_CAPITAL), "{turned v}");
            charMap.put(Character.valueOf(OPEN_E), "{open e}");
            charMap.put(Character.valueOf(SMALL_CAPITAL_I), "I");
            charMap.put(Character.valueOf(FLORAL_HEART), "*");
            charMap.put(Character.valueOf(GLOTTAL_STOP), "?");    // glottal stop
            charMap.put(Character.valueOf(TRIANGULAR_COLON), ":");    //  length mark ":"  indicating a long vowel
            charMap.put(Character.valueOf(GREEK_EPSILON), "{epsilon}");
            charMap.put(Character.valueOf(CYRILLIC_FITA), "{fita}");

            // These twelve code points also fall inside the U+4E00-U+9FFF loop below. Both places
            // store "?", so the result is the same whichever store applies last.
            charMap.put(Character.valueOf(CJK_CHAR_XIE), "?");        // cjk char xie
            charMap.put(Character.valueOf(CJK_CHAR_FA), "?");        // cjk char fa
            charMap.put(Character.valueOf(CJK_CHAR_ZAI), "?");        // cjk char zai
            charMap.put(Character.valueOf(CJK_CHAR_NIAN), "?");        // cjk char nian
            charMap.put(Character.valueOf(CJK_CHAR_WO), "?");        // cjk char wo
            charMap.put(Character.valueOf(CJK_CHAR_BAO), "?");        // cjk char bao
            charMap.put(Character.valueOf(CJK_CHAR_RI), "?");        // cjk char ri
            charMap.put(Character.valueOf(CJK_CHAR_YUE), "?");        // cjk char yue
            charMap.put(Character.valueOf(CJK_CHAR_QI), "?");        // cjk char qi
            charMap.put(Character.valueOf(CJK_CHAR_DE), "?");        // cjk char de
            charMap.put(Character.valueOf(CJK_CHAR_ZI), "?");        // cjk char zi
            charMap.put(Character.valueOf(CJK_CHAR_DAO), "?");        // cjk char dao

            charMap.put(Character.valueOf(SMALL_AE), "ae");
            charMap.put(Character.valueOf(GREEK_BETA_CAPITAL), "{beta}");
            charMap.put(Character.valueOf(GREEK_UPSILON), "{upsilon}");
            charMap.put(Character.valueOf(GLOTTAL_STOP_CAPITAL), "?");
            charMap.put(Character.valueOf(DAGGER), "{dagger}");
            charMap.put(Character.valueOf(C_WITH_CURL), "{c with curl}");
            charMap.put(Character.valueOf(SCRIPT_G), "g");
            charMap.put(Character.valueOf(H_WITH_HOOK), "h");
            charMap.put(Character.valueOf(M_WITH_HOOK), "m");
            charMap.put(Character.valueOf(N_WITH_RETROFLEX_HOOK), "n");
            charMap.put(Character.valueOf(PHI), "{phi}");
            charMap.put(Character.valueOf(S_WITH_HOOK), "s");
            charMap.put(Character.valueOf(Y_LATIN), "Y");
            charMap.put(Character.valueOf(Z_WITH_HOOK), "z");
            charMap.put(Character.valueOf(CLOSED_OPEN_E), "{closed open e}");
            charMap.put(Character.valueOf(GREEK_BETA), "{beta}");
            charMap.put(Character.valueOf(GREEK_DELTA), "{delta}");
            charMap.put(Character.valueOf(GREEK_DEI), "{dei}");
            charMap.put(Character.valueOf(GREEK_PI), "{pi}");
            charMap.put(Character.valueOf(GREEK_RHO), "{rho}");
            charMap.put(Character.valueOf(GREEK_ALPHA_CAPITAL), "{alpha}");
            charMap.put(Character.valueOf(IDEOGRAPHIC_COMMA), ",");        // Japanese...
            charMap.put(Character.valueOf(SMALL_PSI), "{psi}");
            charMap.put(Character.valueOf(GREEK_CHI), "{chi}");
            charMap.put(Character.valueOf(GREEK_ALPHA), "{alpha}");

            charMap.put(Character.valueOf(DOUBLE_DAGGER), "{double dagger}");
            charMap.put(Character.valueOf(TILDE_OPERATOR), "{tilde}");
            charMap.put(Character.valueOf(CHECK_MARK), "{tick}");

            // Only entry whose value is empty: U+202A is removed from the output instead of being
            // replaced.
            charMap.put(Character.valueOf(LEFT_TO_RIGHT_EMBEDDING), "");

            charMap.put(Character.valueOf(BLACK_TELEPHONE), "{black telephone}");
            charMap.put(Character.valueOf(BULLET_POINT_LEFT), "{bullet point}");
            charMap.put(Character.valueOf(HEAVY_PLUS), "+");

            // ... HIRAGANA // Japanese
            for (char ch = 0x3040; ch <= 0x309F; ch++) {
                // Each loop counts a char up to an inclusive bound below 0xFFFF, so ch++ never
                // wraps to 0 and every loop ends. NFKD has already split voiced kana such as
                // U+304C into U+304B plus the mark U+3099, which is stripped. Each kana therefore
                // yields a single "?".
                charMap.put(Character.valueOf(ch), "?");
            }

            // ... KATAKANA // Japanese
            for (char ch = 0x30A0; ch <= 0x30FF; ch++) {
                // U+30A0 to U+30FF adds 96 entries, the same count as the hiragana range.
                charMap.put(Character.valueOf(ch), "?");
            }

            // ... private use area
            for (char ch = 0xE000; ch <= 0xF8FF; ch++) {
                // U+E000 to U+F8FF is 0xF8FF - 0xE000 + 1 = 6400 entries, all "?".
                charMap.put(Character.valueOf(ch), "?");
            }

            // ... high surrogates (excluding private use high surrogates)
            for (char ch = 0xD800; ch <= 0xDB7F; ch++) {
                // U+D800 to U+DB7F is 896 entries. Units from DB80 to DBFF are left out, apart
                // from U+DBC0, which has its own entry.
                charMap.put(Character.valueOf(ch), "?");
            }

            // ... low surrogates
            for (char ch = 0xDC00; ch <= 0xDFFF; ch++) {
                // U+DC00 to U+DFFF adds 1024 entries, so the low half of any supplementary
                // character becomes "?".
                charMap.put(Character.valueOf(ch), "?");
            }

            // ... CJK unified ideographs
            for (char ch = 0x4E00; ch <= 0x9FFF; ch++) {
                // U+4E00 to U+9FFF is 0x5200 = 20992 entries, by far the largest part of the
                // table.
                charMap.put(Character.valueOf(ch), "?");
            }

            charMap.put(Character.valueOf(BYTE_ORDER_MARK), "?");
            charMap.put(Character.valueOf(TURNED_E), "{turned e}");
            charMap.put(Character.valueOf(INHIBIT_SYMMETRIC_SWAPPING), " ");
            charMap.put(Character.valueOf(ACTIVATE_ARABIC_FORM), " ");
            charMap.put(Character.valueOf(BLACK_SMALL_SQUARE), "[]");
            charMap.put(Character.valueOf(BALLOT_BOX), "[]");
            charMap.put(Character.valueOf(BALLOT_BOX_WITH_X), "[X]");
            charMap.put(Character.valueOf(HEAVY_CHECK_MARK), "{tick}");
            charMap.put(Character.valueOf(WARNING_SIGN), "(!)");
            charMap.put(Character.valueOf(ENVELOPE), "{envelope}");
            charMap.put(Character.valueOf(SHADOWED_WHITE_SQUARE), "[]");
            // The leading space is part of the value, so "5‰" becomes "5 per mille" rather than
            // "5per mille".
            charMap.put(Character.valueOf(PER_MILLE), " per mille");
            charMap.put(Character.valueOf(LEFT_TO_RIGHT_OVERRIDE), " ");
            charMap.put(Character.valueOf(BLACK_MEDIUM_SMALL_SQUARE), "[]");

            // Assigned only now, once every entry is present; later calls find the field set and
            // skip the whole build.
            cachedCharMap = charMap;
        }

        // Every caller receives the same shared table instance.
        return cachedCharMap;
    }

    /**
     * Replaces Windows-1252 characters in input String with planar ASCII equivalent.
     *
     * @param s text to convert
     * @return Input with Windows-1252 punctuation mapped to ASCII; other high bytes that are not retained become spaces.
     */
    public static String mapPunctuationToAscii(String s) {

        // Code points that Windows-1252 leaves undefined become spaces:
        s = StringUtils.replace(s, CTRL_81, " ");
        // These replacements run on the Java string before encoding, so each of the five code
        // points comes out of the encoder as byte 0x20, whatever the charset would have done with
        // it.
        s = StringUtils.replace(s, CTRL_8D, " ");
        s = StringUtils.replace(s, CTRL_8F, " ");
        s = StringUtils.replace(s, CTRL_90, " ");
        s = StringUtils.replace(s, CTRL_9D, " ");

        byte[] stringBytes = null;

        try {
            // Windows-1252 is single-byte, so each encodable character becomes one byte. ASCII
            // stays at 0x01-0x7F, while everything else lands in 0x80-0xFF, which Java's signed
            // byte holds as -128 to -1.
            stringBytes = s.getBytes("Windows-1252");
        } catch (UnsupportedEncodingException ex) {
            // If the charset name is rejected, the exception goes to Log.error. The string is
            // returned with only the control-character replacements applied; no exception reaches
            // the caller.
            Log.error(ex);
            return s;
        }

        // One output byte per input byte: the mapping can never expand, which is why the ellipsis
        // below can only shrink to a single period.
        byte[] outBytes = new byte[stringBytes.length];

        for (int i = 0; i < stringBytes.length; i++) {

            // Widening a byte to int sign-extends it, so byte 0x93 reads here as 147 - 256 = -109
            // and matches LEFT_DOUBLE_QUOTE_BYTE.
            int b = stringBytes[i];

            // Positive values 0x01-0x7F are ASCII and are copied untouched. Zero also enters the
            // switch and, matching no case, falls to the default, so a NUL character becomes a
            // space.
            if (b <= 0) {

                switch (b) {

                    case LEFT_SINGLE_QUOTE_BYTE:
                    case RIGHT_SINGLE_QUOTE_BYTE:
                        // Both curly single quotes become the ASCII apostrophe, 39.
                        b = APOSTROPHE;
                        break;
                    case LEFT_DOUBLE_QUOTE_BYTE:
                    case RIGHT_DOUBLE_QUOTE_BYTE:
                        b = '"';
                        break;
                    // Byte 0x85 turns into one '.', so "Wait…" encoded in Windows-1252 comes out
                    // as "Wait.".
                    case ELLIPSIS_BYTE_ALT:
                        b = '.'; // ... an ugly hack, as these should be replaced by "...".
                        break;
                    case EN_DASH_BYTE:
                    case EM_DASH_BYTE:
                        b = '-';
                        break;
                    // These eleven bytes keep their high value, so after decoding the result can
                    // still contain non-ASCII characters such as £ (0xA3), é (0xE9) and ½ (0xBD).
                    case POUND:
                    case E_ACUTE_BYTE:
                    case E_GRAVE_BYTE:
                    case THREE_QUARTERS_BYTE:
                    case ORDINAL_BYTE:
                    case INVERTED_EXCLAMATION_BYTE:
                    case BROKEN_BAR_BYTE:
                    case A_TILDE_BYTE:
                    case DIVISION_SIGN_BYTE:
                    case E_DIAERESIS_BYTE:
                    case ONE_HALF_BYTE:
                        // Retain values for these Windows-1252 chars:
                        break;
                    // The Windows-1252 bullet becomes '*', matching what transliterate produces
                    // for U+2022.
                    case BULLET_BYTE:
                        b = '*';
                        break;
                    // The f-hook byte 0x83 becomes an uppercase 'F'.
                    case F_HOOK_BYTE:
                        b = 'F';
                        break;
                    // Every other high byte becomes a space. This includes accented letters
                    // outside the retained list, such as ü (0xFC), and ONE_QUARTER_BYTE (0xBC), so
                    // "Müller" comes out as "M ller".
                    default:
                        b = SPACE;
                }
            }

            // Each value is either the original negative byte or an ASCII code below 128, so
            // narrowing back to byte loses nothing.
            outBytes[i] = (byte) b;
        }

        // This decodes with Windows-1252, the charset used to encode, so the retained high bytes
        // read back as the same characters.
        return new String(outBytes, Charset.forName("Windows-1252"));
    }

    /**
     * Looks up the Unicode block of one UTF-16 unit and returns true only for the nine CJK blocks
     * listed. U+3002 lies in CJK Symbols and Punctuation and gives true. Hiragana and Katakana are
     * not listed, so 'あ' gives false even though transliterate turns it into "?". A unit outside
     * every defined block yields a null block, which equals none of them and gives false.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock cBlock = Character.UnicodeBlock.of(c);

        if (cBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || cBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || cBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || cBlock == Character.UnicodeBlock.CJK_COMPATIBILITY
                || cBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || cBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || cBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                || cBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
                || cBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
            return true;
        }

        return false;
    }

}
