/*
 * Gathers integer codes and the NHS website url as interface constants. Every CODE_n constant
 * holds the value n, so each name states its own value. Not every integer from 0 to 78 has a
 * constant; for example, there is no CODE_2 through CODE_7.
 */
package app.clinical;

/**
 * Shared integer codes and the NHS website url.
 */
public interface NhsConstants
{
	/**
	 * Only the url field is marked public, but every interface field is implicitly public, static
	 * and final. The codes are therefore as visible as NHS_WEBSITE_URL.
	 */
	static final int CODE_0 = 0;
	static final int CODE_1 = 1;
	static final int CODE_8 = 8;
	static final int CODE_9 = 9;
	static final int CODE_11 = 11;
	static final int CODE_13 = 13;
	static final int CODE_14 = 14;
	static final int CODE_15 = 15;
	static final int CODE_16 = 16;
	static final int CODE_18 = 18;
	static final int CODE_19 = 19;


	/**
	 * A name and its value have to change together, because code that reads CODE_22 expects 22.
	 */
	static final int CODE_22 = 22;
	static final int CODE_23 = 23;
	static final int CODE_24 = 24;
	static final int CODE_25 = 25;
	static final int CODE_26 = 26;
	static final int CODE_27 = 27;
	static final int CODE_28 = 28;
	static final int CODE_29 = 29;
	static final int CODE_30 = 30;
	static final int CODE_31 = 31;
	static final int CODE_32 = 32;

	static final int CODE_34 = 34;
	static final int CODE_35 = 35;
	static final int CODE_36 = 36;

	static final int CODE_37 = 37;
	static final int CODE_38 = 38;
	static final int CODE_39 = 39;
	static final int CODE_40 = 40;
	static final int CODE_41 = 41;
	static final int CODE_42 = 42;
	static final int CODE_44 = 44;
	static final int CODE_45 = 45;
	static final int CODE_46 = 46;
	static final int CODE_47 = 47;
	static final int CODE_48 = 48;
	static final int CODE_49 = 49;
	static final int CODE_50 = 50;
	static final int CODE_51 = 51;
	static final int CODE_52 = 52;
	static final int CODE_53 = 53;
	static final int CODE_54 = 54;
	static final int CODE_55 = 55;
	static final int CODE_56 = 56;
	static final int CODE_57 = 57;
	static final int CODE_58 = 58;
	static final int CODE_59 = 59;
	static final int CODE_60 = 60;
	static final int CODE_61 = 61;
	static final int CODE_62 = 62;
	static final int CODE_63 = 63;
	static final int CODE_64 = 64;
	static final int CODE_65 = 65;
	static final int CODE_66 = 66;
	static final int CODE_67 = 67;
	static final int CODE_68 = 68;
	static final int CODE_69 = 69;
	static final int CODE_70 = 70;
	static final int CODE_71 = 71;
	static final int CODE_72 = 72;
	static final int CODE_73 = 73;
	static final int CODE_74 = 74;
	static final int CODE_75 = 75;
	static final int CODE_76 = 76;
	static final int CODE_77 = 77;
	static final int CODE_78 = 78;



	/**
	 * The url ends in a slash, so a relative path appended to it needs no leading slash.
	 */
	public static final String NHS_WEBSITE_URL = "https://www.nhs.uk/";
}
