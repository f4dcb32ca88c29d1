/*
 * Gathers named values for the app.clinical package into one interface that has no methods and no
 * state that changes after loading. Readers either implement the interface or qualify names as
 * Constants.NAME. Most numeric fields hold the number in their own name, and several texts and the
 * numbers 0, 1 and 2 are declared more than once under different names. The Integer fields are the
 * only ones built by running code, when the interface is initialised. Every other value is fixed
 * by its literal, so the fields need no order of calls.
 */
package app.clinical;

/**
 * Every field here is implicitly public, static and final, so the written modifiers change
 * nothing. A class that implements this interface can use the names unqualified. If that class
 * also inherits a field of the same name from another interface, an unqualified use is an
 * ambiguity error. The int, short, long, boolean and String fields are compile-time constants, so
 * javac copies their values into each class that reads them. A changed value here reaches a
 * reading class only after that class is recompiled too.
 */
public interface Constants {
 
 /* Constants */
 static final int NUM_7999 = 7999;
 
 /**
  * This is a constant expression, so its value is copied into each class that tests it. Such a
  * class keeps the old value until it is rebuilt.
  */
 static final boolean FLAG_FALSE = false ;
 

 /**
  * Neither ";" nor "~" is a regular-expression metacharacter, so String.split(SEMICOLON) splits on
  * the literal character. For example, "a;b;;c".split(";") gives ["a", "b", "", "c"]. Trailing
  * empty pieces are dropped, so "a;b;".split(";") gives ["a", "b"].
  */
 static final String SEMICOLON = ";" ;
 /**
  * TILDE splits the same way SEMICOLON does, because "~" is not a regular-expression metacharacter
  * either. A negative limit keeps trailing empty pieces: "a~b~".split(TILDE, -1) gives ["a", "b",
  * ""], where split(TILDE) alone gives ["a", "b"]. A string with no "~" comes back as a
  * one-element array holding the whole string, and "" splits to [""]. String.join(TILDE, "a", "b")
  * builds "a~b", the inverse of a split that drops nothing.
  */
 static final String TILDE = "~" ;
 
 /**
  * Each BOXED field is its own object built by the Integer constructor, not one taken from the
  * Integer.valueOf cache. Compare them with equals or unbox them first: BOXED_1 ==
  * Integer.valueOf(1) is false although both hold 1. Because they are not constant expressions,
  * they cannot be switch case labels and are not copied into callers. They are created once, when
  * the interface is initialised.
  */
 static final Integer BOXED_0 = new Integer(0);
 /**
  * Reading a BOXED field uses a static field that is not a constant, so it initialises this
  * interface if that has not yet happened. Reading an int or String constant does not, because
  * javac has already copied the value into the reader. In arithmetic the BOXED fields unbox to
  * plain ints, so BOXED_1 + BOXED_2 is the int 3.
  */
 static final Integer BOXED_1 = new Integer(1);
 /**
  * BOXED_2.equals(Integer.valueOf(2)) is true and BOXED_2.hashCode() is 2. A BOXED field therefore
  * finds the same HashMap or HashSet entry as any other Integer holding that number. Identity
  * checks, such as == or an IdentityHashMap, treat it as a separate key.
  */
 static final Integer BOXED_2 = new Integer(2);
 /**
  * The relational operators unbox both sides, so BOXED_3 < BOXED_4 and BOXED_4 >= BOXED_3 are both
  * true even though == between two BOXED fields compares references. BOXED_3.compareTo(BOXED_4)
  * returns a negative number, and sorting a list of BOXED fields orders them by value.
  */
 static final Integer BOXED_3 = new Integer(3);
 static final Integer BOXED_4 = new Integer(4);
 /**
  * String.valueOf(BOXED_5) and BOXED_5.toString() give "5" with no padding, so neither equals
  * STR_05. Integer.parseInt(STR_05) == BOXED_5 does match: parsing gives the int 5, and BOXED_5
  * unboxes to 5 for the comparison.
  */
 static final Integer BOXED_5 = new Integer(5);
 /**
  * A method overloaded for both int and Integer picks the Integer version when given BOXED_6. Java
  * first looks for a match without boxing or unboxing, and Integer matches exactly. Passing NUM_6
  * to the same pair picks the int version for the same reason.
  */
 static final Integer BOXED_6 = new Integer(6);
 /**
  * The BOXED run stops at 7 here and resumes at 9. No BOXED_8 field exists, so code that needs an
  * Integer holding 8 has to obtain one elsewhere, for example with Integer.valueOf(8).
  */
 static final Integer BOXED_7 = new Integer(7);
 
 /**
  * An int switch can take BOXED_9 as its selector, because the selector is unboxed before the
  * cases are tested. A BOXED field cannot be a case label, though, since it is not a constant
  * expression. Int literals or the int constants in this interface can be.
  */
 static final Integer BOXED_9 = new Integer(9);
 /**
  * From BOXED_9 to BOXED_22 the values run without a gap. With BOXED_0 to BOXED_7 this gives
  * twenty-two Integer objects, holding 0 to 7 and 9 to 22.
  */
 static final Integer BOXED_10 = new Integer(10);
 static final Integer BOXED_11 = new Integer(11);
 static final Integer BOXED_12 = new Integer(12);
 static final Integer BOXED_13 = new Integer(13);
 static final Integer BOXED_14 = new Integer(14);
 static final Integer BOXED_15 = new Integer(15);
 /**
  * All BOXED values lie inside the byte range of -128 to 127. BOXED_16.byteValue() and (byte)
  * BOXED_16.intValue() both give 16 unchanged.
  */
 static final Integer BOXED_16 = new Integer(16);
 static final Integer BOXED_17 = new Integer(17);
 static final Integer BOXED_18 = new Integer(18);
 static final Integer BOXED_19 = new Integer(19);
 static final Integer BOXED_20 = new Integer(20);
 static final Integer BOXED_21 = new Integer(21);
 /**
  * BOXED_22 holds the highest value among the BOXED fields. An int constant passed where an
  * Integer is expected is autoboxed through Integer.valueOf. valueOf may hand back a shared cached
  * object rather than a fresh one, unlike these fields, each made by its own constructor call.
  */
 static final Integer BOXED_22 = new Integer(22);

 /**
  * These are lowercase, matching the output of Boolean.toString, so
  * String.valueOf(true).equals(STR_TRUE) holds. equals is case-sensitive, so "TRUE" does not
  * match. Boolean.parseBoolean, by contrast, accepts any case of "true" and returns false for
  * every other string, null included.
  */
 static final String STR_TRUE = "true" ;
 /**
  * Boolean.parseBoolean(STR_FALSE) is false, and so is parseBoolean of any text that is not some
  * casing of "true". Parsing alone therefore cannot tell STR_FALSE from a misspelt or empty value.
  * Comparing with equals against both STR_TRUE and STR_FALSE can, and it leaves a third outcome
  * for text that matches neither.
  */
 static final String STR_FALSE = "false" ;


 /**
  * Unlike STR_TRUE and STR_FALSE these are capitalised, and equals is case-sensitive, so "on" or
  * "ON" does not match STR_ON.
  */
 static final String STR_ON = "On";
 /**
  * STR_OFF is the first of three fields holding "Off", with STR_OFF_2 and STR_OFF_3. STR_ON and
  * STR_OFF share no text with STR_TRUE and STR_FALSE, so Boolean.parseBoolean(STR_ON) is false.
  * Code that turns these values into a boolean has to compare with equals.
  */
 static final String STR_OFF = "Off";

 /* show / hide repeats */
 static final String STR_RPT_SOME = "rpt_some";
 /**
  * These values are lowercase with underscores, unlike the mixed-case values elsewhere in this
  * file. Stored or compared text must keep exactly that form.
  */
 static final String STR_RPT_ALL = "rpt_all";
 /**
  * The three rpt_ values differ only after the underscore, so value.startsWith("rpt_") is true for
  * all of them and cannot separate them. STR_RPT_ALL.toUpperCase() is "RPT_ALL", which no longer
  * equals the field, so a case-insensitive match needs equalsIgnoreCase.
  */
 static final String STR_RPT_NONE = "rpt_none";


 /**
  * These three values are written as joined words with no separators. In a String switch, each
  * case is matched by hashCode and then equals. A null selector throws NullPointerException before
  * any case is tried, so a value that can be null has to be tested before the switch.
  */
 static final String STR_ALL_IF_REPEAT_ISSUED = "AllIfRepeatIssued";
 static final String STR_ALL_IF_ACUTE_ISSUED = "AllIfAcuteIssued";
 static final String STR_ALL_TTOS = "AllTtos";


 /**
  * The three Issue values share the prefix "Issue", and no other field in the interface holds the
  * same text as any of them. All three can therefore be case labels in one String switch,
  * alongside any other unique text.
  */
 static final String STR_ISSUE_NEVER = "IssueNever";
 static final String STR_ISSUE_ONCE = "IssueOnce";
 static final String STR_ISSUE_ANY = "IssueAny";


 /**
  * The four values STR_SUMMARY_NONE to STR_SUMMARY_PAST start with "Summary". STR_MAINTAIN_SUMMARY
  * ends with it instead. A startsWith("Summary") test picks up those four and leaves
  * STR_MAINTAIN_SUMMARY out.
  */
 static final String STR_SUMMARY_NONE = "SummaryNone" ;
 static final String STR_SUMMARY_ALWAYS = "SummaryAlways" ;
 static final String STR_SUMMARY_UNTIL = "SummaryUntil" ;
 static final String STR_SUMMARY_PAST = "SummaryPast" ;
 /**
  * "Summary" appears in STR_MAINTAIN_SUMMARY at index 8, so
  * STR_MAINTAIN_SUMMARY.contains("Summary") is true, as it is for the four values above. Telling
  * it apart from them needs equals or startsWith rather than contains.
  */
 static final String STR_MAINTAIN_SUMMARY = "MaintainSummary" ;

/*****************
 *  Implementers.
 */

 static final String STR_IMPLEMENTER_HOME = "TPP";
 /**
  * These are matched as exact, case-sensitive text, so any change in spelling or case breaks
  * equality with values that were stored earlier.
  */
 static final String STR_IMPLEMENTER_SYSTEMS = "CSC";
 /**
  * STR_IMPLEMENTER_CONSULTANCY is the one value in this group written in mixed case. The other
  * four are upper-case letters throughout. Code that upper-cases input before comparing with
  * equals would still match those four but not this one; equalsIgnoreCase matches all five.
  */
 static final String STR_IMPLEMENTER_CONSULTANCY = "Accenture";
 static final String STR_IMPLEMENTER_CENTRE = "HSCIC";
 /**
  * The five implementer values are distinct from each other, so all five can be case labels in one
  * String switch. Their lengths run from 3 to 9 characters, and STR_IMPLEMENTER_HOME and
  * STR_IMPLEMENTER_SYSTEMS are both three letters long.
  */
 static final String STR_IMPLEMENTER_DIGITAL = "NHSD";


 /**
  * The three print values are distinct from each other and from every other field here.
  * STR_PRINT_NOW.equals(value) returns false when value is null, while value.equals(STR_PRINT_NOW)
  * throws NullPointerException. Putting the constant first therefore absorbs a missing value.
  */
 static final String STR_PRINT_NOW = "PrintNow" ;
 static final String STR_PRINT_LATER = "PrintLater" ;
 static final String STR_DO_NOT_PRINT = "DoNotPrint" ;

 /**
  * STR_ALWAYS, STR_NEVER and STR_QUERY are the first of several copies of the same three texts.
  * "Always" has three fields, "Never" has four and "Query" has two. A String switch may list each
  * text only once, whichever field names it.
  */
 static final String STR_ALWAYS = "Always" ;
 static final String STR_NEVER = "Never" ;
 static final String STR_QUERY = "Query" ;


 /**
  * STR_AFTER_DEPARTURE holds text found in no other field. Text built at run time, for example
  * with StringBuilder or read from input, is a new object, so value == STR_AFTER_DEPARTURE can be
  * false for equal text. equals compares the characters, and value.intern() returns the pooled
  * copy that == does match.
  */
 static final String STR_AFTER_DEPARTURE = "AfterDeparture" ;
 /**
  * This holds the same text as STR_NEVER, but the two fields are independent, so editing one
  * leaves the other unchanged. Equal string literals are interned, so STR_NEVER == STR_NEVER_2 is
  * true today. Only equals stays correct if either value changes. Two case labels with the same
  * text in one switch do not compile.
  */
 static final String STR_NEVER_2 = "Never" ;
 /**
  * These repeat the text of STR_SHOW_TREE and STR_SHOW_FORMULARY below. Like STR_NEVER_2, they are
  * separate fields that happen to be equal.
  */
 static final String STR_SHOW_TREE_2 = "ShowTree" ;
 static final String STR_SHOW_FORMULARY_2 = "ShowFormulary" ;

 /**
  * STR_SHOW_TREE and STR_SHOW_FORMULARY have equal-valued twins above. A switch may carry only one
  * of each pair as a case label.
  */
 static final String STR_SHOW_TREE = "ShowTree" ;
 static final String STR_SHOW_FORMULARY = "ShowFormulary" ;
 /**
  * All five Show values begin with "Show", so a startsWith("Show") test cannot separate them.
  * STR_SHOW_TREE and STR_SHOW_FORMULARY each have an equal twin. STR_SHOW_CLUSTERS,
  * STR_SHOW_TEMPLATES and STR_SHOW_SYNONYMS do not.
  */
 static final String STR_SHOW_CLUSTERS = "ShowClusters" ;
 static final String STR_SHOW_TEMPLATES = "ShowTemplates" ;
 /**
  * Each Show value begins with the same four characters, so value.substring(4) strips the prefix
  * from any of them. For example, STR_SHOW_SYNONYMS.substring(4) is "Synonyms" and
  * STR_SHOW_TREE.substring(4) is "Tree".
  */
 static final String STR_SHOW_SYNONYMS = "ShowSynonyms" ;



 /**
  * Joining a constant to another constant with + is still a constant expression. STR_LEAVE_ALONE +
  * TILDE is folded to "LeaveAlone~" at compile time and interned, so it is identical to that
  * literal and can itself be a case label.
  */
 static final String STR_LEAVE_ALONE = "LeaveAlone" ;
 /**
  * This holds the same text as STR_LEAVE_ALONE. The pair cannot both appear as case labels in one
  * switch, and editing one does not change the other.
  */
 static final String STR_LEAVE_ALONE_2 = "LeaveAlone" ;


 /**
  * The values 0, 1 and 2 are declared again under other names further down. Those are separate
  * constants that are equal today, not aliases of these.
  */
 static final int NUM_0 = 0 ;
 /**
  * Integer division truncates toward zero, so NUM_1 / NUM_2 is 0 and NUM_1 % NUM_2 is 1. Both
  * operands are constants, so javac computes these results itself and stores only the answer in
  * the reading class.
  */
 static final int NUM_1 = 1 ;
 /**
  * Six int fields hold 0 (NUM_0 and NUM_0_2 to NUM_0_6), five hold 1 and five hold 2. Searching
  * the source for one name misses uses written under its twins, so finding every use of one of
  * these numbers takes a search for each name.
  */
 static final int NUM_2 = 2 ;


 /**
  * This is the second field holding "Off"; STR_OFF and STR_OFF_3 hold the same text.
  */
 static final String STR_OFF_2 = "Off" ;
 /**
  * The value contains a space, so a match needs the exact text "User Guided". A joined form such
  * as "UserGuided" does not match.
  */
 static final String STR_USER_GUIDED = "User Guided" ;
 /**
  * STR_USER_GUIDED.split(" ") gives ["User", "Guided"], while STR_AUTOMATIC stays a single piece.
  * Code that breaks text on spaces, or stores values as space-separated lists, splits the first
  * value into two parts.
  */
 static final String STR_AUTOMATIC = "Automatic" ;


 /**
  * STR_ALWAYS_2 and STR_NEVER_3 repeat the text of STR_ALWAYS and STR_NEVER; only STR_URGENT_ONLY
  * in this group is new text.
  */
 static final String STR_ALWAYS_2 = "Always" ;
 static final String STR_URGENT_ONLY = "UrgentOnly" ;
 static final String STR_NEVER_3 = "Never" ;


 /**
  * NUM_0_2 to NUM_2_2 repeat the values of NUM_0 to NUM_2. Any two equal values used as case
  * labels in the same switch are a compile error, so one switch cannot test names from both groups
  * for the same number.
  */
 static final int NUM_0_2 = 0 ;
 /**
  * As compile-time constants, these can size arrays and serve as indexes with no lookup at run
  * time. new int[NUM_2_2] has length 2, and its valid indexes are NUM_0_2 and NUM_1_2. Index
  * NUM_2_2 is past the end and throws ArrayIndexOutOfBoundsException.
  */
 static final int NUM_1_2 = 1 ;
 static final int NUM_2_2 = 2 ;

 /**
  * This group runs from 0 to 4, two values further than the trios above, and its 0, 1 and 2 are
  * independent of theirs.
  */
 static final int NUM_0_3 = 0 ;
 static final int NUM_1_3 = 1 ;
 static final int NUM_2_3 = 2 ;
 /**
  * NUM_3 and SHORT_3 hold the same number in different types. NUM_3 == SHORT_3 is true once the
  * short widens to int. Because the values are equal, the two cannot both be case labels in the
  * same switch.
  */
 static final int NUM_3 = 3 ;
 /**
  * NUM_4 pairs with SHORT_4 the same way. A loop such as for (int i = NUM_0_3; i <= NUM_4; i++)
  * runs five times, with i taking 0, 1, 2, 3 and 4. With < in place of <= it runs four times.
  */
 static final int NUM_4 = 4 ;


 /**
  * This is a third set of "Always", "Never" and "Query", after STR_ALWAYS, STR_NEVER and STR_QUERY
  * and the _2 variants. equals treats all copies alike, but editing one copy leaves the others as
  * they were.
  */
 static final String STR_ALWAYS_3 = "Always" ;
 /**
  * STR_NEVER_4 is the fourth field holding "Never", after STR_NEVER, STR_NEVER_2 and STR_NEVER_3.
  * A search for uses of that text must cover all four names.
  */
 static final String STR_NEVER_4 = "Never" ;
 static final String STR_QUERY_2 = "Query" ;


 /**
  * The seven values from STR_REFERRAL_CREATED to STR_KEY_TEAM are distinct from each other and
  * from every other field here. Any of them can share a String switch without clashing labels.
  */
 static final String STR_REFERRAL_CREATED = "ReferralCreated" ;
 static final String STR_APPOINTMENT_BOOKED = "AppointmentBooked" ;
 static final String STR_UNASSIGNED = "Unassigned" ;
 /**
  * STR_ME is two characters long. A prefix test such as value.startsWith(STR_ME) also matches
  * longer texts that begin with "Me". equals matches the exact value alone.
  */
 static final String STR_ME = "Me" ;
 static final String STR_KEY_CONTEXT = "KeyContext" ;
 static final String STR_USER_GROUP = "UserGroup" ;
 /**
  * STR_KEY_CONTEXT and STR_KEY_TEAM both begin with "Key", so startsWith("Key") is true for both.
  * Only equals tells them apart.
  */
 static final String STR_KEY_TEAM = "KeyTeam" ;


 /**
  * These are two-digit, zero-padded text. STR_01.equals("1") is false, while
  * Integer.parseInt(STR_01) gives 1. While every value keeps two digits, string order matches
  * numeric order. A one-digit "7" would sort after "10".
  */
 static final String STR_01 = "01" ;
 /**
  * String.format("%02d", 2) produces "02", which equals STR_02. Numbers from 1 to 6 formatted this
  * way line up with STR_01 to STR_06. Integer.toString(2) gives "2" and does not.
  */
 static final String STR_02 = "02" ;
 static final String STR_03 = "03" ;
 static final String STR_04 = "04" ;
 static final String STR_05 = "05" ;
 /**
  * The padded run stops at STR_06. Integer.valueOf(STR_06) returns an Integer holding 6.
  * Integer.parseInt(" 06") throws NumberFormatException because of the leading space, so
  * surrounding whitespace has to be trimmed before parsing.
  */
 static final String STR_06 = "06" ;


 /******************************************************************/
 // SMALLINTs

 static final short SHORT_3 = 3 ;
 /**
  * The short fields take int literals, which compile only because each constant fits in -32768 to
  * 32767; a value such as 40000 would be rejected. In arithmetic they widen back to int, so
  * SHORT_4 + SHORT_5 is the int 9.
  */
 static final short SHORT_4 = 4 ;
 /**
  * In a switch on a short selector, each case label must be a constant that fits in a short.
  * SHORT_5 works, and so would NUM_5, but not both in one switch, because both hold 5.
  */
 static final short SHORT_5 = 5 ;
 /**
  * SHORT_6 and NUM_6 both hold 6, one as a short and one as an int. For a method overloaded on
  * short and int, SHORT_6 selects the short version and NUM_6 the int version, so swapping one
  * name for the other can change which method runs.
  */
 static final short SHORT_6 = 6 ;
 
 static final int NUM_6 = 6 ;

 /**
  * NUM_0_4 to NUM_2_4 are another independent 0, 1, 2 trio.
  */
 static final int NUM_0_4 = 0 ;
 static final int NUM_1_4 = 1 ;
 static final int NUM_2_4 = 2 ;

 /**
  * This is the third field holding "Off".
  */
 static final String STR_OFF_3 = "Off" ;
 /**
  * STR_ALL is "All" with a capital A, while STR_RPT_ALL contains a lowercase "all". contains and
  * equals are case-sensitive, so STR_RPT_ALL.contains(STR_ALL) is false.
  */
 static final String STR_ALL = "All" ;
 /**
  * STR_REPEATS is capitalised with no prefix. It equals none of STR_RPT_SOME, STR_RPT_ALL or
  * STR_RPT_NONE, which are lowercase and begin with "rpt_".
  */
 static final String STR_REPEATS = "Repeats" ;

 /**
  * NUM_0_5 repeats 0. From NUM_5 on, each NUM_n holds exactly n. The runs skip numbers, so a
  * number that is not listed has no constant under this scheme. The ascending declaration order
  * has no effect on any value.
  */
 static final int NUM_0_5 = 0 ;
 /**
  * NUM_5 holds the same number as SHORT_5 and BOXED_5 in a third type. NUM_5 == SHORT_5 and NUM_5
  * == BOXED_5 are both true; in the second, BOXED_5 unboxes because the other operand is an int.
  */
 static final int NUM_5 = 5 ;
 /**
  * After NUM_6 the int constants skip 7 to 15 and go on with 16, 17 and 18. The number 10, for
  * example, is held by BOXED_10 but by no int constant.
  */
 static final int NUM_16 = 16 ;
 static final int NUM_17 = 17 ;
 static final int NUM_18 = 18 ;
 /**
  * 19 to 28 have no int constant. The run resumes at NUM_29 and then jumps to NUM_32, so 30 and 31
  * are missing as well.
  */
 static final int NUM_29 = 29 ;
 /**
  * NUM_16 and NUM_32 are powers of two, 1 << 4 and 1 << 5. An int shift uses only the low five
  * bits of its distance, so 1 << NUM_32 is 1, not 0, because 32 & 31 is 0.
  */
 static final int NUM_32 = 32 ;
 static final int NUM_36 = 36 ;
 static final int NUM_41 = 41 ;
 static final int NUM_42 = 42 ;
 static final int NUM_45 = 45 ;
 static final int NUM_47 = 47 ;
 static final int NUM_56 = 56 ;
 static final int NUM_58 = 58 ;
 static final int NUM_59 = 59 ;
 static final int NUM_63 = 63 ;
 /**
  * NUM_64 is 1 << 6. A long shift uses the low six bits of its distance, so 1L << NUM_64 is 1L,
  * while 1L << NUM_63 is Long.MIN_VALUE, with only the sign bit set.
  */
 static final int NUM_64 = 64 ;
 static final int NUM_66 = 66 ;
 static final int NUM_70 = 70 ;
 static final int NUM_73 = 73 ;
 static final int NUM_74 = 74 ;
 static final int NUM_80 = 80 ;
 static final int NUM_81 = 81 ;
 static final int NUM_82 = 82 ;
 static final int NUM_95 = 95 ;
 static final int NUM_96 = 96 ;
 static final int NUM_97 = 97 ;
 /**
  * The two-digit run ends at NUM_99. The next constant is NUM_102, so 98, 100 and 101 have no
  * constant.
  */
 static final int NUM_99 = 99 ;
 static final int NUM_102 = 102 ;
 static final int NUM_109 = 109 ;
 static final int NUM_110 = 110 ;
 static final int NUM_112 = 112 ;
 static final int NUM_115 = 115 ;
 static final int NUM_118 = 118 ;
 static final int NUM_119 = 119 ;
 static final int NUM_121 = 121 ;
 static final int NUM_122 = 122 ;
 static final int NUM_123 = 123 ;
 /**
  * NUM_133 is the first int constant here beyond the byte range of -128 to 127. byte b = NUM_123
  * compiles without a cast, but byte b = NUM_133 does not. (byte) NUM_133 wraps to -123, which is
  * 133 - 256.
  */
 static final int NUM_133 = 133 ;
 /**
  * Autoboxing goes through Integer.valueOf, which returns cached objects for -128 to 127. Boxing
  * NUM_123 twice gives the same object. Two boxings of NUM_134 need not, so == between them can be
  * false, while equals is true.
  */
 static final int NUM_134 = 134 ;
 static final int NUM_135 = 135 ;
 static final int NUM_136 = 136 ;
 static final int NUM_140 = 140 ;
 static final int NUM_143 = 143 ;
 static final int NUM_148 = 148 ;
 static final int NUM_150 = 150 ;
 static final int NUM_151 = 151 ;
 static final int NUM_153 = 153 ;
 static final int NUM_154 = 154 ;
 static final int NUM_155 = 155 ;
 static final int NUM_158 = 158 ;
 static final int NUM_165 = 165 ;
 static final int NUM_168 = 168 ;
 static final int NUM_169 = 169 ;
 static final int NUM_170 = 170 ;
 static final int NUM_176 = 176 ;
 static final int NUM_178 = 178 ;
 static final int NUM_179 = 179 ;
 static final int NUM_182 = 182 ;
 static final int NUM_183 = 183 ;
 static final int NUM_186 = 186 ;
 static final int NUM_187 = 187 ;
 static final int NUM_188 = 188 ;
 static final int NUM_189 = 189 ;
 static final int NUM_194 = 194 ;
 static final int NUM_195 = 195 ;
 static final int NUM_198 = 198 ;
 static final int NUM_199 = 199 ;
 static final int NUM_200 = 200 ;
 static final int NUM_203 = 203 ;
 static final int NUM_205 = 205 ;
 static final int NUM_206 = 206 ;
 static final int NUM_207 = 207 ;
 static final int NUM_208 = 208 ;
 static final int NUM_210 = 210 ;
 static final int NUM_212 = 212 ;
 static final int NUM_213 = 213 ;
 static final int NUM_214 = 214 ;
 static final int NUM_215 = 215 ;
 static final int NUM_217 = 217 ;
 static final int NUM_218 = 218 ;
 static final int NUM_219 = 219 ;
 static final int NUM_220 = 220 ;
 static final int NUM_224 = 224 ;
 static final int NUM_227 = 227 ;
 static final int NUM_228 = 228 ;
 static final int NUM_229 = 229 ;
 static final int NUM_230 = 230 ;
 static final int NUM_232 = 232 ;
 static final int NUM_234 = 234 ;
 static final int NUM_235 = 235 ;
 static final int NUM_236 = 236 ;
 static final int NUM_238 = 238 ;
 static final int NUM_240 = 240 ;
 static final int NUM_241 = 241 ;
 static final int NUM_242 = 242 ;
 static final int NUM_244 = 244 ;
 static final int NUM_245 = 245 ;
 static final int NUM_246 = 246 ;
 static final int NUM_247 = 247 ;
 static final int NUM_248 = 248 ;
 static final int NUM_249 = 249 ;
 static final int NUM_250 = 250 ;
 static final int NUM_252 = 252 ;
 /**
  * NUM_256 is 1 << 8, one more than the largest value of an unsigned byte. NUM_256 - 1 is 255,
  * which has no constant of its own, and (byte) NUM_256 is 0.
  */
 static final int NUM_256 = 256 ;
 static final int NUM_258 = 258 ;
 static final int NUM_259 = 259 ;
 static final int NUM_260 = 260 ;
 static final int NUM_261 = 261 ;
 static final int NUM_262 = 262 ;
 static final int NUM_263 = 263 ;
 static final int NUM_264 = 264 ;
 static final int NUM_265 = 265 ;
 static final int NUM_266 = 266 ;
 static final int NUM_268 = 268 ;
 static final int NUM_269 = 269 ;
 static final int NUM_270 = 270 ;
 static final int NUM_271 = 271 ;
 static final int NUM_272 = 272 ;
 static final int NUM_273 = 273 ;
 static final int NUM_275 = 275 ;
 static final int NUM_276 = 276 ;
 static final int NUM_277 = 277 ;
 static final int NUM_278 = 278 ;
 static final int NUM_284 = 284 ;
 static final int NUM_285 = 285 ;
 static final int NUM_286 = 286 ;
 static final int NUM_287 = 287 ;
 static final int NUM_289 = 289 ;
 static final int NUM_290 = 290 ;
 static final int NUM_291 = 291 ;
 static final int NUM_294 = 294 ;
 static final int NUM_295 = 295 ;
 static final int NUM_296 = 296 ;
 static final int NUM_298 = 298 ;
 static final int NUM_299 = 299 ;
 static final int NUM_300 = 300 ;
 static final int NUM_301 = 301 ;
 static final int NUM_302 = 302 ;
 static final int NUM_303 = 303 ;
 static final int NUM_305 = 305 ;
 static final int NUM_306 = 306 ;
 static final int NUM_307 = 307 ;
 static final int NUM_308 = 308 ;
 static final int NUM_309 = 309 ;
 static final int NUM_310 = 310 ;
 static final int NUM_311 = 311 ;
 static final int NUM_312 = 312 ;
 static final int NUM_313 = 313 ;
 static final int NUM_314 = 314 ;
 static final int NUM_315 = 315 ;
 static final int NUM_316 = 316 ;
 static final int NUM_317 = 317 ;
 static final int NUM_318 = 318 ;
 static final int NUM_320 = 320 ;
 static final int NUM_325 = 325 ;
 static final int NUM_326 = 326 ;
 static final int NUM_327 = 327 ;
 static final int NUM_328 = 328 ;
 static final int NUM_329 = 329 ;
 static final int NUM_331 = 331 ;
 static final int NUM_332 = 332 ;
 static final int NUM_333 = 333 ;
 static final int NUM_334 = 334 ;
 static final int NUM_335 = 335 ;
 static final int NUM_336 = 336 ;
 static final int NUM_337 = 337 ;
 static final int NUM_338 = 338 ;
 static final int NUM_339 = 339 ;
 static final int NUM_340 = 340 ;
 static final int NUM_344 = 344 ;
 static final int NUM_347 = 347 ;
 static final int NUM_350 = 350 ;
 static final int NUM_351 = 351 ;
 static final int NUM_352 = 352 ;
 static final int NUM_353 = 353 ;
 /**
  * 354 has no constant. From NUM_355 to NUM_393, every number has one: thirty-nine in a row.
  */
 static final int NUM_355 = 355 ;
 static final int NUM_356 = 356 ;
 static final int NUM_357 = 357 ;
 static final int NUM_358 = 358 ;
 static final int NUM_359 = 359 ;
 static final int NUM_360 = 360 ;
 static final int NUM_361 = 361 ;
 static final int NUM_362 = 362 ;
 static final int NUM_363 = 363 ;
 static final int NUM_364 = 364 ;
 static final int NUM_365 = 365 ;
 static final int NUM_366 = 366 ;
 static final int NUM_367 = 367 ;
 static final int NUM_368 = 368 ;
 static final int NUM_369 = 369 ;
 static final int NUM_370 = 370 ;
 static final int NUM_371 = 371 ;
 static final int NUM_372 = 372 ;
 static final int NUM_373 = 373 ;
 static final int NUM_374 = 374 ;
 static final int NUM_375 = 375 ;
 static final int NUM_376 = 376 ;
 static final int NUM_377 = 377 ;
 static final int NUM_378 = 378 ;
 static final int NUM_379 = 379 ;
 static final int NUM_380 = 380 ;
 static final int NUM_381 = 381 ;
 static final int NUM_382 = 382 ;
 static final int NUM_383 = 383 ;
 static final int NUM_384 = 384 ;
 static final int NUM_385 = 385 ;
 static final int NUM_386 = 386 ;
 static final int NUM_387 = 387 ;
 static final int NUM_388 = 388 ;
 static final int NUM_389 = 389 ;
 static final int NUM_390 = 390 ;
 static final int NUM_391 = 391 ;
 static final int NUM_392 = 392 ;
 static final int NUM_393 = 393 ;
 /**
  * After NUM_393 the values thin out. 394, 396, 397 and 401 have no constant, and an unbroken run
  * starts again at NUM_402 and lasts to NUM_417.
  */
 static final int NUM_395 = 395 ;
 static final int NUM_398 = 398 ;
 static final int NUM_399 = 399 ;

 static final int NUM_400 = 400 ;

 static final int NUM_402 = 402 ;

 static final int NUM_403 = 403 ;
 static final int NUM_404 = 404 ;
 static final int NUM_405 = 405 ;
 static final int NUM_406 = 406 ;
 static final int NUM_407 = 407 ;
 static final int NUM_408 = 408 ;
 static final int NUM_409 = 409 ;
 static final int NUM_410 = 410 ;
 static final int NUM_411 = 411 ;
 static final int NUM_412 = 412 ;
 static final int NUM_413 = 413 ;
 static final int NUM_414 = 414 ;
 static final int NUM_415 = 415 ;
 static final int NUM_416 = 416 ;
 static final int NUM_417 = 417 ;
 /**
  * 418 and 419 have no constant. The run goes on from NUM_420 to NUM_424.
  */
 static final int NUM_420 = 420 ;
 static final int NUM_421 = 421 ;
 static final int NUM_422 = 422 ;
 static final int NUM_423 = 423 ;
 static final int NUM_424 = 424 ;
 static final int NUM_426 = 426 ;
 static final int NUM_427 = 427 ;
 /**
  * The jump from NUM_427 to NUM_435 leaves 428 to 434 without constants, seven values.
  */
 static final int NUM_435 = 435 ;
 static final int NUM_436 = 436 ;
 static final int NUM_438 = 438 ;
 static final int NUM_439 = 439 ;
 static final int NUM_440 = 440 ;
 static final int NUM_441 = 441 ;
 static final int NUM_442 = 442 ;
 static final int NUM_445 = 445 ;
 static final int NUM_446 = 446 ;
 static final int NUM_447 = 447 ;
 static final int NUM_448 = 448 ;
 static final int NUM_449 = 449 ;
 static final int NUM_450 = 450 ;
 static final int NUM_451 = 451 ;
 static final int NUM_455 = 455 ;
 static final int NUM_456 = 456 ;
 static final int NUM_457 = 457 ;
 static final int NUM_458 = 458 ;
 static final int NUM_459 = 459 ;
 static final int NUM_460 = 460 ;
 static final int NUM_461 = 461 ;
 static final int NUM_462 = 462 ;
 static final int NUM_463 = 463 ;
 static final int NUM_464 = 464 ;
 static final int NUM_465 = 465 ;
 static final int NUM_466 = 466 ;
 static final int NUM_467 = 467 ;
 static final int NUM_468 = 468 ;
 static final int NUM_469 = 469 ;
 static final int NUM_470 = 470 ;
 static final int NUM_471 = 471 ;
 static final int NUM_473 = 473 ;
 static final int NUM_474 = 474 ;
 static final int NUM_475 = 475 ;
 static final int NUM_476 = 476 ;
 static final int NUM_477 = 477 ;
 static final int NUM_479 = 479 ;
 static final int NUM_482 = 482 ;
 static final int NUM_483 = 483 ;
 static final int NUM_484 = 484 ;
 static final int NUM_485 = 485 ;
 static final int NUM_486 = 486 ;
 static final int NUM_487 = 487 ;
 static final int NUM_488 = 488 ;
 static final int NUM_491 = 491 ;
 static final int NUM_492 = 492 ;
 static final int NUM_494 = 494 ;
 static final int NUM_497 = 497 ;
 static final int NUM_498 = 498 ;
 static final int NUM_499 = 499 ;

 /**
  * NUM_500 and NUM_501 are followed by NUM_503, so 502 has no constant.
  */
 static final int NUM_500 = 500 ;
 static final int NUM_501 = 501 ;

 static final int NUM_503 = 503 ;
 static final int NUM_504 = 504 ;
 static final int NUM_507 = 507 ;
 static final int NUM_508 = 508 ;
 /**
  * NUM_511 is (1 << 9) - 1, with all nine low bits set. No NUM_512 follows; the next constant is
  * NUM_514, so 509, 510, 512 and 513 are missing.
  */
 static final int NUM_511 = 511 ;
 static final int NUM_514 = 514 ;
 static final int NUM_518 = 518 ;
 static final int NUM_520 = 520 ;
 static final int NUM_526 = 526 ;
 static final int NUM_527 = 527 ;
 static final int NUM_528 = 528 ;
 static final int NUM_529 = 529 ;
 static final int NUM_530 = 530 ;
 static final int NUM_531 = 531 ;
 static final int NUM_532 = 532 ;
 static final int NUM_533 = 533 ;
 static final int NUM_534 = 534 ;
 static final int NUM_535 = 535 ;
 static final int NUM_536 = 536 ;
 static final int NUM_537 = 537 ;
 static final int NUM_538 = 538 ;
 static final int NUM_539 = 539 ;
 static final int NUM_542 = 542 ;
 static final int NUM_543 = 543 ;
 static final int NUM_544 = 544 ;
 static final int NUM_545 = 545 ;
 static final int NUM_546 = 546 ;
 static final int NUM_548 = 548 ;
 static final int NUM_551 = 551 ;
 static final int NUM_552 = 552 ;
 static final int NUM_553 = 553 ;
 static final int NUM_555 = 555 ;
 static final int NUM_556 = 556 ;
 static final int NUM_557 = 557 ;
 static final int NUM_558 = 558 ;
 static final int NUM_559 = 559 ;
 static final int NUM_560 = 560 ;
 static final int NUM_564 = 564 ;
 static final int NUM_566 = 566 ;
 static final int NUM_570 = 570 ;
 static final int NUM_572 = 572 ;
 static final int NUM_573 = 573 ;
 static final int NUM_574 = 574 ;
 static final int NUM_575 = 575 ;
 static final int NUM_576 = 576 ;
 static final int NUM_579 = 579 ;
 static final int NUM_581 = 581 ;
 static final int NUM_582 = 582 ;
 static final int NUM_584 = 584 ;
 static final int NUM_585 = 585 ;
 static final int NUM_588 = 588 ;
 static final int NUM_589 = 589 ;
 static final int NUM_590 = 590 ;
 static final int NUM_591 = 591 ;
 static final int NUM_592 = 592 ;
 static final int NUM_593 = 593 ;
 static final int NUM_594 = 594 ;
 static final int NUM_595 = 595 ;
 static final int NUM_596 = 596 ;
 static final int NUM_597 = 597 ;

 /**
  * 598 and 599 have no constant. This hundred begins with an unbroken run from NUM_600 to NUM_608.
  */
 static final int NUM_600 = 600 ;
 static final int NUM_601 = 601 ;
 static final int NUM_602 = 602 ;
 static final int NUM_603 = 603 ;
 static final int NUM_604 = 604 ;
 static final int NUM_605 = 605 ;
 static final int NUM_606 = 606 ;
 static final int NUM_607 = 607 ;
 static final int NUM_608 = 608 ;
 static final int NUM_610 = 610 ;
 static final int NUM_611 = 611 ;
 static final int NUM_614 = 614 ;
 static final int NUM_615 = 615 ;
 static final int NUM_616 = 616 ;
 static final int NUM_617 = 617 ;
 static final int NUM_619 = 619 ;
 static final int NUM_620 = 620 ;
 static final int NUM_622 = 622 ;
 static final int NUM_623 = 623 ;
 static final int NUM_624 = 624 ;
 static final int NUM_625 = 625 ;
 static final int NUM_627 = 627 ;
 static final int NUM_628 = 628 ;
 static final int NUM_629 = 629 ;
 static final int NUM_630 = 630 ;
 static final int NUM_631 = 631 ;
 static final int NUM_632 = 632 ;
 static final int NUM_633 = 633 ;
 static final int NUM_634 = 634 ;
 static final int NUM_635 = 635 ;
 static final int NUM_637 = 637 ;
 static final int NUM_638 = 638 ;
 static final int NUM_639 = 639 ;
 static final int NUM_640 = 640 ;
 /**
  * Nothing lies between NUM_640 and NUM_650, so 641 to 649 have no constant.
  */
 static final int NUM_650 = 650 ;
 static final int NUM_651 = 651 ;
 static final int NUM_652 = 652 ;
 static final int NUM_654 = 654 ;
 static final int NUM_655 = 655 ;
 static final int NUM_656 = 656 ;
 static final int NUM_657 = 657 ;
 static final int NUM_658 = 658 ;
 static final int NUM_659 = 659 ;

 static final int NUM_660 = 660 ;
 static final int NUM_661 = 661 ;
 static final int NUM_662 = 662 ;
 static final int NUM_663 = 663 ;
 static final int NUM_664 = 664 ;
 static final int NUM_665 = 665 ;
 static final int NUM_666 = 666 ;
 static final int NUM_667 = 667 ;
 /**
  * 668 has no constant. From NUM_669 to NUM_709, every number has one, forty-one in a row, and 710
  * is missing after that.
  */
 static final int NUM_669 = 669 ;
 static final int NUM_670 = 670 ;
 static final int NUM_671 = 671 ;
 static final int NUM_672 = 672 ;
 static final int NUM_673 = 673 ;
 static final int NUM_674 = 674 ;
 static final int NUM_675 = 675 ;
 static final int NUM_676 = 676 ;
 static final int NUM_677 = 677 ;
 static final int NUM_678 = 678 ;
 static final int NUM_679 = 679 ;
 static final int NUM_680 = 680 ;
 static final int NUM_681 = 681 ;
 static final int NUM_682 = 682 ;
 static final int NUM_683 = 683 ;
 static final int NUM_684 = 684 ;
 static final int NUM_685 = 685 ;
 static final int NUM_686 = 686 ;
 static final int NUM_687 = 687 ;
 static final int NUM_688 = 688 ;
 static final int NUM_689 = 689 ;
 static final int NUM_690 = 690 ;
 static final int NUM_691 = 691 ;
 static final int NUM_692 = 692 ;
 static final int NUM_693 = 693 ;
 static final int NUM_694 = 694 ;
 static final int NUM_695 = 695 ;
 static final int NUM_696 = 696 ;
 static final int NUM_697 = 697 ;
 static final int NUM_698 = 698 ;
 static final int NUM_699 = 699 ;

 static final int NUM_700 = 700 ;
 static final int NUM_701 = 701 ;
 static final int NUM_702 = 702 ;
 static final int NUM_703 = 703 ;
 static final int NUM_704 = 704 ;
 static final int NUM_705 = 705 ;
 static final int NUM_706 = 706 ;
 static final int NUM_707 = 707 ;
 static final int NUM_708 = 708 ;
 static final int NUM_709 = 709 ;
 static final int NUM_711 = 711 ;
 static final int NUM_712 = 712 ;
 static final int NUM_713 = 713 ;
 static final int NUM_715 = 715 ;
 static final int NUM_716 = 716 ;
 static final int NUM_717 = 717 ;
 static final int NUM_718 = 718 ;
 static final int NUM_719 = 719 ;
 static final int NUM_721 = 721 ;
 static final int NUM_722 = 722 ;
 static final int NUM_723 = 723 ;
 static final int NUM_724 = 724 ;
 static final int NUM_725 = 725 ;
 static final int NUM_726 = 726 ;
 static final int NUM_727 = 727 ;
 static final int NUM_728 = 728 ;
 static final int NUM_729 = 729 ;
 static final int NUM_730 = 730 ;
 static final int NUM_731 = 731 ;
 static final int NUM_732 = 732 ;
 static final int NUM_734 = 734 ;
 static final int NUM_735 = 735 ;
 static final int NUM_736 = 736 ;
 static final int NUM_737 = 737 ;
 static final int NUM_738 = 738 ;
 static final int NUM_739 = 739 ;
 static final int NUM_740 = 740 ;
 static final int NUM_741 = 741 ;
 static final int NUM_742 = 742 ;
 static final int NUM_743 = 743 ;
 static final int NUM_744 = 744 ;


 /**
  * The jump from NUM_744 to NUM_755 leaves the ten values 745 to 754 without constants.
  */
 static final int NUM_755 = 755 ;
 static final int NUM_756 = 756 ;
 static final int NUM_757 = 757 ;
 static final int NUM_758 = 758 ;

 static final int NUM_760 = 760 ;
 static final int NUM_761 = 761 ;
 static final int NUM_762 = 762 ;
 static final int NUM_763 = 763 ;
 static final int NUM_764 = 764 ;
 static final int NUM_765 = 765 ;
 static final int NUM_766 = 766 ;
 static final int NUM_767 = 767 ;
 static final int NUM_768 = 768 ;
 static final int NUM_769 = 769 ;
 static final int NUM_770 = 770 ;
 static final int NUM_771 = 771 ;
 static final int NUM_772 = 772 ;
 static final int NUM_773 = 773 ;


 static final int NUM_775 = 775 ;
 static final int NUM_776 = 776 ;
 static final int NUM_777 = 777 ;
 static final int NUM_778 = 778 ;
 static final int NUM_779 = 779 ;

 static final int NUM_780 = 780 ;
 static final int NUM_781 = 781 ;
 static final int NUM_782 = 782 ;
 static final int NUM_783 = 783 ;

 static final int NUM_785 = 785 ;
 static final int NUM_786 = 786 ;
 static final int NUM_787 = 787 ;
 static final int NUM_788 = 788 ;
 static final int NUM_789 = 789 ;
 static final int NUM_790 = 790 ;
 static final int NUM_791 = 791 ;
 static final int NUM_792 = 792 ;
 static final int NUM_793 = 793 ;
 static final int NUM_794 = 794 ;
 static final int NUM_795 = 795 ;
 static final int NUM_796 = 796 ;
 static final int NUM_797 = 797 ;
 static final int NUM_798 = 798 ;
 static final int NUM_799 = 799 ;

 static final int NUM_800 = 800 ;
 static final int NUM_801 = 801 ;
 static final int NUM_802 = 802 ;
 static final int NUM_803 = 803 ;
 static final int NUM_804 = 804 ;
 static final int NUM_805 = 805 ;
 static final int NUM_806 = 806 ;
 static final int NUM_807 = 807 ;
 static final int NUM_808 = 808 ;
 
 static final int NUM_810 = 810 ;
 static final int NUM_811 = 811 ;
 
 /**
  * 809 has no constant, and after NUM_811 the next is NUM_822, so 812 to 821 are missing too.
  */
 static final int NUM_822 = 822 ;
 static final int NUM_823 = 823 ;
 static final int NUM_824 = 824 ;
 static final int NUM_825 = 825 ;
 static final int NUM_826 = 826 ;
 static final int NUM_827 = 827 ;
 static final int NUM_828 = 828 ;
 static final int NUM_829 = 829 ;
 static final int NUM_830 = 830 ;
 static final int NUM_831 = 831 ;
 static final int NUM_832 = 832 ;
 static final int NUM_833 = 833 ;
 static final int NUM_834 = 834 ;
 static final int NUM_835 = 835 ;

 static final int NUM_837 = 837 ;
 static final int NUM_838 = 838 ;
 static final int NUM_839 = 839 ;
 static final int NUM_840 = 840 ;
 static final int NUM_842 = 842 ;
 static final int NUM_843 = 843 ;
 static final int NUM_844 = 844 ;
 static final int NUM_845 = 845 ;
 static final int NUM_846 = 846 ;
 static final int NUM_847 = 847 ;
 static final int NUM_848 = 848 ;
 static final int NUM_850 = 850 ;
 static final int NUM_851 = 851 ;
 static final int NUM_852 = 852 ;
 static final int NUM_853 = 853 ;
 static final int NUM_854 = 854 ;
 static final int NUM_855 = 855 ;
 static final int NUM_857 = 857 ;
 static final int NUM_858 = 858 ;
 static final int NUM_859 = 859 ;

 static final int NUM_860 = 860 ;
 static final int NUM_861 = 861 ;
 static final int NUM_862 = 862 ;
 static final int NUM_863 = 863 ;
 static final int NUM_864 = 864 ;
 static final int NUM_865 = 865 ;
 static final int NUM_866 = 866 ;
 static final int NUM_867 = 867 ;
 static final int NUM_868 = 868 ;
 static final int NUM_869 = 869 ;
 static final int NUM_870 = 870 ;
 static final int NUM_871 = 871 ;
 static final int NUM_872 = 872 ;
 static final int NUM_873 = 873 ;

 static final int NUM_874 = 874 ;
 static final int NUM_875 = 875 ;
 static final int NUM_876 = 876 ;
 static final int NUM_877 = 877 ;
 static final int NUM_878 = 878 ;
 static final int NUM_879 = 879 ;
 static final int NUM_880 = 880 ;
 static final int NUM_881 = 881 ;
 static final int NUM_882 = 882 ;
 static final int NUM_883 = 883 ;
 static final int NUM_884 = 884 ;
 static final int NUM_885 = 885 ;
 static final int NUM_886 = 886 ;

 static final int NUM_888 = 888 ;
 static final int NUM_889 = 889 ;
 static final int NUM_890 = 890 ;
 static final int NUM_891 = 891 ;
 static final int NUM_892 = 892 ;
 static final int NUM_893 = 893 ;
 static final int NUM_894 = 894 ;
 static final int NUM_895 = 895 ;
 static final int NUM_896 = 896 ;
 static final int NUM_897 = 897 ;
 static final int NUM_898 = 898 ;
 static final int NUM_899 = 899 ;

 /**
  * 887 has no constant. From NUM_888 to NUM_913, every number has one, and 914 is missing after
  * that.
  */
 static final int NUM_900 = 900 ;
 static final int NUM_901 = 901 ;
 static final int NUM_902 = 902 ;
 static final int NUM_903 = 903 ;
 static final int NUM_904 = 904 ;
 static final int NUM_905 = 905 ;
 static final int NUM_906 = 906 ;
 static final int NUM_907 = 907 ;
 static final int NUM_908 = 908 ;
 static final int NUM_909 = 909 ;

 static final int NUM_910 = 910 ;
 static final int NUM_911 = 911 ;
 static final int NUM_912 = 912 ;
 static final int NUM_913 = 913 ;

 static final int NUM_915 = 915 ;
 static final int NUM_916 = 916 ;
 static final int NUM_917 = 917 ;
 static final int NUM_918 = 918 ;
 static final int NUM_919 = 919 ;

 static final int NUM_920 = 920 ;
 static final int NUM_921 = 921 ;
 static final int NUM_922 = 922 ;
 static final int NUM_923 = 923 ;
 static final int NUM_924 = 924 ;
 static final int NUM_925 = 925 ;
 static final int NUM_926 = 926 ;
 static final int NUM_927 = 927 ;
 static final int NUM_928 = 928 ;
 static final int NUM_930 = 930 ;
 static final int NUM_932 = 932 ;
 static final int NUM_933 = 933 ;
 static final int NUM_934 = 934 ;

 /**
  * 929, 931 and 935 to 937 have no constant. From NUM_938 to NUM_997, all sixty values are
  * present.
  */
 static final int NUM_938 = 938 ;
 static final int NUM_939 = 939 ;

 static final int NUM_940 = 940 ;
 static final int NUM_941 = 941 ;
 static final int NUM_942 = 942 ;
 static final int NUM_943 = 943 ;
 static final int NUM_944 = 944 ;
 static final int NUM_945 = 945 ;
 static final int NUM_946 = 946 ;
 static final int NUM_947 = 947 ;
 static final int NUM_948 = 948 ;
 static final int NUM_949 = 949 ;

 static final int NUM_950 = 950 ;
 static final int NUM_951 = 951 ;
 static final int NUM_952 = 952 ;
 static final int NUM_953 = 953 ;
 static final int NUM_954 = 954 ;
 static final int NUM_955 = 955 ;
 static final int NUM_956 = 956 ;
 static final int NUM_957 = 957 ;
 static final int NUM_958 = 958 ;
 static final int NUM_959 = 959 ;

 static final int NUM_960 = 960 ;
 static final int NUM_961 = 961 ;
 static final int NUM_962 = 962 ;
 static final int NUM_963 = 963 ;
 static final int NUM_964 = 964 ;
 static final int NUM_965 = 965 ;
 static final int NUM_966 = 966 ;
 static final int NUM_967 = 967 ;
 static final int NUM_968 = 968 ;
 static final int NUM_969 = 969 ;

 static final int NUM_970 = 970 ;
 static final int NUM_971 = 971 ;
 static final int NUM_972 = 972 ;
 static final int NUM_973 = 973 ;
 static final int NUM_974 = 974 ;
 static final int NUM_975 = 975 ;
 static final int NUM_976 = 976 ;
 static final int NUM_977 = 977 ;
 static final int NUM_978 = 978 ;
 static final int NUM_979 = 979 ;

 static final int NUM_980 = 980 ;
 static final int NUM_981 = 981 ;
 static final int NUM_982 = 982 ;
 static final int NUM_983 = 983 ;
 static final int NUM_984 = 984 ;
 static final int NUM_985 = 985 ;
 static final int NUM_986 = 986 ;
 static final int NUM_987 = 987 ;
 static final int NUM_988 = 988 ;
 static final int NUM_989 = 989 ;

 static final int NUM_990 = 990 ;
 static final int NUM_991 = 991 ;
 static final int NUM_992 = 992 ;
 static final int NUM_993 = 993 ;
 static final int NUM_994 = 994 ;
 static final int NUM_995 = 995 ;
 static final int NUM_996 = 996 ;
 /**
  * NUM_997 ends the three-digit constants. 998 and 999 are missing, and the next is NUM_1000.
  */
 static final int NUM_997 = 997 ;

 /**
  * NUM_1000 and NUM_1000_2 below both hold 1000, as separate constants.
  */
 static final int NUM_1000 = 1000 ;

 static final int NUM_1000_2 = 1000 ;
 /**
  * NUM_1000 * NUM_1000 * NUM_1000 is 1000000000, which still fits an int. One more factor of ten
  * would pass 2147483647 and wrap around without any error.
  */
 static final int NUM_1001 = 1001 ;
 static final int NUM_1002 = 1002 ;
 static final int NUM_1003 = 1003 ;

 /**
  * 1004 to 1006 have no constant. The run picks up at NUM_1007.
  */
 static final int NUM_1007 = 1007 ;
 static final int NUM_1008 = 1008 ;
 static final int NUM_1009 = 1009 ;

 static final int NUM_1010 = 1010 ;
 static final int NUM_1011 = 1011 ;

 /**
  * 1012 to 1015, 1017, 1019 and 1021 to 1027 have no constant. Between NUM_1011 and NUM_1028 this
  * hundred holds just NUM_1016, NUM_1018 and NUM_1020.
  */
 static final int NUM_1016 = 1016 ;
 static final int NUM_1018 = 1018 ;
 static final int NUM_1020 = 1020 ;
 static final int NUM_1028 = 1028 ;
 static final int NUM_1029 = 1029 ;

 static final int NUM_1030 = 1030 ;
 static final int NUM_1031 = 1031 ;
 static final int NUM_1036 = 1036 ;
 static final int NUM_1037 = 1037 ;
 static final int NUM_1041 = 1041 ;
 static final int NUM_1044 = 1044 ;
 static final int NUM_1046 = 1046 ;
 static final int NUM_1049 = 1049 ;

 static final int NUM_1050 = 1050 ;
 static final int NUM_1053 = 1053 ;
 static final int NUM_1054 = 1054 ;
 static final int NUM_1056 = 1056 ;
 static final int NUM_1057 = 1057 ;
 static final int NUM_1058 = 1058 ;
 static final int NUM_1059 = 1059 ;

 static final int NUM_1060 = 1060 ;
 static final int NUM_1061 = 1061 ;
 static final int NUM_1062 = 1062 ;
 static final int NUM_1064 = 1064 ;
 static final int NUM_1065 = 1065 ;
 static final int NUM_1066 = 1066 ;
 static final int NUM_1067 = 1067 ;
 static final int NUM_1068 = 1068 ;
 static final int NUM_1069 = 1069 ;

 static final int NUM_1070 = 1070 ;
 static final int NUM_1072 = 1072 ;
 static final int NUM_1073 = 1073 ;
 static final int NUM_1075 = 1075 ;
 static final int NUM_1076 = 1076 ;
 static final int NUM_1077 = 1077 ;
 static final int NUM_1078 = 1078 ;

 static final int NUM_1080 = 1080 ;
 static final int NUM_1081 = 1081 ;
 static final int NUM_1082 = 1082 ;
 static final int NUM_1083 = 1083 ;

 static final int NUM_1085 = 1085 ;
 static final int NUM_1086 = 1086 ;
 static final int NUM_1087 = 1087 ;
 static final int NUM_1088 = 1088 ;

 static final int NUM_1090 = 1090 ;
 static final int NUM_1091 = 1091 ;

 static final int NUM_1094 = 1094 ;
 static final int NUM_1095 = 1095 ;
 static final int NUM_1096 = 1096 ;

 static final int NUM_1098 = 1098 ;
 static final int NUM_1099 = 1099 ;

 /**
  * From NUM_1100 to NUM_1108, only even values appear. 1101, 1103, 1105 and 1107 are missing, and
  * NUM_1109 follows NUM_1108.
  */
 static final int NUM_1100 = 1100 ;

 static final int NUM_1102 = 1102 ;

 static final int NUM_1104 = 1104 ;

 static final int NUM_1106 = 1106 ;

 static final int NUM_1108 = 1108 ;
 static final int NUM_1109 = 1109 ;

 static final int NUM_1111 = 1111 ;
 static final int NUM_1112 = 1112 ;
 static final int NUM_1113 = 1113 ;

 static final int NUM_1115 = 1115 ;

 static final int NUM_1117 = 1117 ;
 static final int NUM_1118 = 1118 ;

 static final int NUM_1120 = 1120 ;

 static final int NUM_1123 = 1123 ;
 static final int NUM_1124 = 1124 ;
 static final int NUM_1125 = 1125 ;
 static final int NUM_1126 = 1126 ;
 static final int NUM_1127 = 1127 ;
 static final int NUM_1128 = 1128 ;
 static final int NUM_1129 = 1129 ;

 static final int NUM_1131 = 1131 ;
 static final int NUM_1132 = 1132 ;
 static final int NUM_1133 = 1133 ;

 static final int NUM_1136 = 1136 ;
 static final int NUM_1137 = 1137 ;
 static final int NUM_1138 = 1138 ;
 static final int NUM_1139 = 1139 ;

 static final int NUM_1141 = 1141 ;
 static final int NUM_1142 = 1142 ;

 static final int NUM_1145 = 1145 ;
 static final int NUM_1146 = 1146 ;
 static final int NUM_1147 = 1147 ;
 static final int NUM_1148 = 1148 ;
 static final int NUM_1149 = 1149 ;

 static final int NUM_1151 = 1151 ;
 static final int NUM_1152 = 1152 ;

 static final int NUM_1154 = 1154 ;
 static final int NUM_1155 = 1155 ;
 static final int NUM_1156 = 1156 ;
 static final int NUM_1157 = 1157 ;
 static final int NUM_1158 = 1158 ;
 static final int NUM_1159 = 1159 ;

 static final int NUM_1160 = 1160 ;
 static final int NUM_1162 = 1162 ;
 static final int NUM_1163 = 1163 ;

 static final int NUM_1165 = 1165 ;
 static final int NUM_1166 = 1166 ;

 static final int NUM_1169 = 1169 ;
 static final int NUM_1170 = 1170 ;
 static final int NUM_1171 = 1171 ;
 static final int NUM_1172 = 1172 ;
 static final int NUM_1173 = 1173 ;
 static final int NUM_1174 = 1174 ;

 /**
  * The jump from NUM_1174 to NUM_1182 leaves 1175 to 1181 without constants. 1184 to 1188 are
  * missing after NUM_1183.
  */
 static final int NUM_1182 = 1182 ;
 static final int NUM_1183 = 1183 ;

 static final int NUM_1189 = 1189 ;

 static final int NUM_1190 = 1190 ;
 static final int NUM_1191 = 1191 ;

 static final int NUM_1193 = 1193 ;
 static final int NUM_1194 = 1194 ;
 static final int NUM_1195 = 1195 ;
 static final int NUM_1196 = 1196 ;
 static final int NUM_1197 = 1197 ;
 static final int NUM_1198 = 1198 ;
 static final int NUM_1199 = 1199 ;

 static final int NUM_1200 = 1200 ;
 static final int NUM_1201 = 1201 ;

 static final int NUM_1205 = 1205 ;

 static final int NUM_1207 = 1207 ;

 static final int NUM_1210 = 1210 ;

 static final int NUM_1213 = 1213 ;

 static final int NUM_1215 = 1215 ;
 static final int NUM_1216 = 1216 ;
 static final int NUM_1217 = 1217 ;

 static final int NUM_1219 = 1219 ;
 static final int NUM_1220 = 1220 ;
 static final int NUM_1221 = 1221 ;
 static final int NUM_1222 = 1222 ;
 static final int NUM_1223 = 1223 ;
 static final int NUM_1224 = 1224 ;

 static final int NUM_1226 = 1226 ;
 static final int NUM_1227 = 1227 ;
 static final int NUM_1228 = 1228 ;
 static final int NUM_1229 = 1229 ;

 static final int NUM_1231 = 1231 ;
 static final int NUM_1232 = 1232 ;
 static final int NUM_1233 = 1233 ;
 static final int NUM_1234 = 1234 ;
 static final int NUM_1235 = 1235 ;
 static final int NUM_1236 = 1236 ;
 static final int NUM_1237 = 1237 ;
 static final int NUM_1238 = 1238 ;
 static final int NUM_1239 = 1239 ;
 
 static final int NUM_1240 = 1240 ;
 static final int NUM_1242 = 1242 ;

 static final int NUM_1245 = 1245 ;
 static final int NUM_1246 = 1246 ;

 static final int NUM_1249 = 1249 ;

 static final int NUM_1251 = 1251 ;
 static final int NUM_1252 = 1252 ;
 static final int NUM_1253 = 1253 ;

 static final int NUM_1255 = 1255 ;
 static final int NUM_1256 = 1256 ;
 static final int NUM_1257 = 1257 ;
 static final int NUM_1258 = 1258 ;
 static final int NUM_1259 = 1259 ;

 static final int NUM_1264 = 1264 ;
 static final int NUM_1265 = 1265 ;
 static final int NUM_1266 = 1266 ;
 static final int NUM_1267 = 1267 ;
 static final int NUM_1268 = 1268 ;

 static final int NUM_1272 = 1272 ;
 static final int NUM_1273 = 1273 ;

 static final int NUM_1275 = 1275 ;
 static final int NUM_1276 = 1276 ;

 static final int NUM_1283 = 1283 ;
 static final int NUM_1284 = 1284 ;

 static final int NUM_1287 = 1287 ;
 static final int NUM_1288 = 1288 ;
 static final int NUM_1289 = 1289 ;
 static final int NUM_1290 = 1290 ;
 static final int NUM_1291 = 1291 ;
 static final int NUM_1292 = 1292 ;
 static final int NUM_1293 = 1293 ;
 static final int NUM_1294 = 1294 ;
 static final int NUM_1295 = 1295 ;

 static final int NUM_1296 = 1296 ;
 static final int NUM_1297 = 1297 ;
 static final int NUM_1298 = 1298 ;
 static final int NUM_1299 = 1299 ;

 static final int NUM_1300 = 1300 ;
 static final int NUM_1301 = 1301 ;
 static final int NUM_1302 = 1302 ;
 static final int NUM_1303 = 1303 ;
 static final int NUM_1304 = 1304 ;
 static final int NUM_1305 = 1305 ;
 static final int NUM_1306 = 1306 ;
 static final int NUM_1307 = 1307 ;
 static final int NUM_1308 = 1308 ;

 static final int NUM_1310 = 1310 ;
 static final int NUM_1311 = 1311 ;
 static final int NUM_1312 = 1312 ;
 static final int NUM_1313 = 1313 ;

 static final int NUM_1315 = 1315 ;

 /**
  * After NUM_1315 the next constant is NUM_1350, so the thirty-four values 1316 to 1349 have none.
  */
 static final int NUM_1350 = 1350 ;
 static final int NUM_1351 = 1351 ;
 static final int NUM_1352 = 1352 ;
 static final int NUM_1353 = 1353 ;
 static final int NUM_1354 = 1354 ;

 static final int NUM_1355 = 1355 ;
 static final int NUM_1356 = 1356 ;

 static final int NUM_1360 = 1360 ;
 static final int NUM_1361 = 1361 ;
 static final int NUM_1362 = 1362 ;
 static final int NUM_1363 = 1363 ;
 static final int NUM_1364 = 1364 ;
 static final int NUM_1365 = 1365 ;

 static final int NUM_1368 = 1368 ;
 static final int NUM_1369 = 1369 ;

 static final int NUM_1370 = 1370 ;
 static final int NUM_1371 = 1371 ;
 static final int NUM_1372 = 1372 ;
 static final int NUM_1373 = 1373 ;
 static final int NUM_1374 = 1374 ;
 static final int NUM_1375 = 1375 ;
 static final int NUM_1376 = 1376 ;
 static final int NUM_1377 = 1377 ;
 static final int NUM_1378 = 1378 ;

 /**
  * 1379 to 1382 have no constant. NUM_1383 follows NUM_1378.
  */
 static final int NUM_1383 = 1383 ;
 static final int NUM_1384 = 1384 ;
 static final int NUM_1385 = 1385 ;

 static final int NUM_1389 = 1389 ;

 static final int NUM_1390 = 1390 ;
 static final int NUM_1391 = 1391 ;
 static final int NUM_1392 = 1392 ;
 static final int NUM_1393 = 1393 ;
 static final int NUM_1394 = 1394 ;
 static final int NUM_1395 = 1395 ;

 /**
  * 1396 to 1399 have no constant. After NUM_1400 the values are sparse: 1404, 1406, 1408 and 1409.
  */
 static final int NUM_1400 = 1400 ;

 static final int NUM_1404 = 1404 ;

 static final int NUM_1406 = 1406 ;

 static final int NUM_1408 = 1408 ;
 static final int NUM_1409 = 1409 ;

 static final int NUM_1410 = 1410 ;
 static final int NUM_1411 = 1411 ;

 static final int NUM_1415 = 1415 ;
 static final int NUM_1416 = 1416 ;
 static final int NUM_1417 = 1417 ;
 static final int NUM_1418 = 1418 ;
 static final int NUM_1419 = 1419 ;

 static final int NUM_1420 = 1420 ;
 static final int NUM_1421 = 1421 ;
 static final int NUM_1422 = 1422 ;
 static final int NUM_1423 = 1423 ;
 static final int NUM_1424 = 1424 ;
 static final int NUM_1425 = 1425 ;
 static final int NUM_1426 = 1426 ;
 static final int NUM_1427 = 1427 ;
 static final int NUM_1428 = 1428 ;
 static final int NUM_1429 = 1429 ;

 static final int NUM_1430 = 1430 ;
 static final int NUM_1431 = 1431 ;
 static final int NUM_1432 = 1432 ;

 static final int NUM_1434 = 1434 ;
 static final int NUM_1435 = 1435 ;

 static final int NUM_1437 = 1437 ;

 static final int NUM_1440 = 1440 ;
 static final int NUM_1441 = 1441 ;

 static final int NUM_1448 = 1448 ;
 static final int NUM_1449 = 1449 ;

 static final int NUM_1450 = 1450 ;
 static final int NUM_1451 = 1451 ;
 static final int NUM_1452 = 1452 ;
 static final int NUM_1453 = 1453 ;
 static final int NUM_1454 = 1454 ;
 static final int NUM_1455 = 1455 ;
 static final int NUM_1456 = 1456 ;
 static final int NUM_1457 = 1457 ;

 static final int NUM_1460 = 1460 ;
 static final int NUM_1461 = 1461 ;

 static final int NUM_1463 = 1463 ;
 static final int NUM_1464 = 1464 ;
 static final int NUM_1465 = 1465 ;

 static final int NUM_1470 = 1470 ;

 static final int NUM_1473 = 1473 ;
 static final int NUM_1474 = 1474 ;
 static final int NUM_1475 = 1475 ;
 static final int NUM_1476 = 1476 ;
 static final int NUM_1477 = 1477 ;
 static final int NUM_1478 = 1478 ;
 static final int NUM_1479 = 1479 ;

 static final int NUM_1480 = 1480 ;
 static final int NUM_1481 = 1481 ;
 static final int NUM_1482 = 1482 ;
 static final int NUM_1483 = 1483 ;
 static final int NUM_1484 = 1484 ;
 static final int NUM_1485 = 1485 ;
 static final int NUM_1486 = 1486 ;
 static final int NUM_1487 = 1487 ;
 static final int NUM_1488 = 1488 ;
 static final int NUM_1489 = 1489 ;
 static final int NUM_1490 = 1490 ;

 static final int NUM_1493 = 1493 ;
 static final int NUM_1494 = 1494 ;

 static final int NUM_1496 = 1496 ;
 static final int NUM_1497 = 1497 ;
 static final int NUM_1498 = 1498 ;

 /**
  * NUM_1500 has a twin, NUM_1500_2, declared near the end of the interface. Finding every use of
  * 1500 means searching for both names.
  */
 static final int NUM_1500 = 1500 ;

 static final int NUM_1502 = 1502 ;

 static final int NUM_1503 = 1503 ;

 static final int NUM_1505 = 1505 ;
 static final int NUM_1506 = 1506 ;
 static final int NUM_1507 = 1507 ;
 static final int NUM_1508 = 1508 ;
 static final int NUM_1509 = 1509 ;

 static final int NUM_1511 = 1511 ;

 static final int NUM_1514 = 1514 ;

 static final int NUM_1516 = 1516 ;

 static final int NUM_1518 = 1518 ;
 static final int NUM_1519 = 1519 ;

 static final int NUM_1520 = 1520 ;
 static final int NUM_1521 = 1521 ;
 static final int NUM_1522 = 1522 ;
 static final int NUM_1523 = 1523 ;
 static final int NUM_1524 = 1524 ;
 static final int NUM_1525 = 1525 ;
 static final int NUM_1526 = 1526 ;
 static final int NUM_1527 = 1527 ;
 static final int NUM_1528 = 1528 ;

 static final int NUM_1530 = 1530 ;
 static final int NUM_1531 = 1531 ;
 static final int NUM_1532 = 1532 ;
 static final int NUM_1533 = 1533 ;

 static final int NUM_1536 = 1536 ;
 static final int NUM_1537 = 1537 ;
 static final int NUM_1538 = 1538 ;

 static final int NUM_1541 = 1541 ;
 static final int NUM_1542 = 1542 ;

 static final int NUM_1544 = 1544 ;
 static final int NUM_1545 = 1545 ;
 static final int NUM_1546 = 1546 ;
 static final int NUM_1547 = 1547 ;
 static final int NUM_1548 = 1548 ;
 static final int NUM_1549 = 1549 ;

 static final int NUM_1551 = 1551 ;

 static final int NUM_1553 = 1553 ;

 static final int NUM_1555 = 1555 ;
 static final int NUM_1556 = 1556 ;
 static final int NUM_1557 = 1557 ;
 static final int NUM_1558 = 1558 ;
 static final int NUM_1559 = 1559 ;

 static final int NUM_1560 = 1560 ;
 static final int NUM_1561 = 1561 ;
 static final int NUM_1562 = 1562 ;
 static final int NUM_1563 = 1563 ;
 static final int NUM_1564 = 1564 ;

 static final int NUM_1566 = 1566 ;
 static final int NUM_1567 = 1567 ;
 static final int NUM_1568 = 1568 ;

 static final int NUM_1570 = 1570 ;
 static final int NUM_1571 = 1571 ;
 static final int NUM_1572 = 1572 ;
 static final int NUM_1573 = 1573 ;
 static final int NUM_1574 = 1574 ;
 static final int NUM_1575 = 1575 ;
 static final int NUM_1576 = 1576 ;
 static final int NUM_1577 = 1577 ;
 static final int NUM_1578 = 1578 ;
 static final int NUM_1579 = 1579 ;

 static final int NUM_1580 = 1580 ;
 static final int NUM_1581 = 1581 ;
 static final int NUM_1582 = 1582 ;
 static final int NUM_1583 = 1583 ;
 static final int NUM_1584 = 1584 ;
 static final int NUM_1585 = 1585 ;
 static final int NUM_1586 = 1586 ;
 static final int NUM_1587 = 1587 ;
 static final int NUM_1588 = 1588 ;
 static final int NUM_1589 = 1589 ;

 static final int NUM_1590 = 1590 ;
 static final int NUM_1591 = 1591 ;

 static final int NUM_1593 = 1593 ;
 static final int NUM_1594 = 1594 ;
 static final int NUM_1595 = 1595 ;
 static final int NUM_1596 = 1596 ;

 static final int NUM_1601 = 1601 ;
 static final int NUM_1602 = 1602 ;

 static final int NUM_1605 = 1605 ;
 static final int NUM_1606 = 1606 ;
 static final int NUM_1607 = 1607 ;
 static final int NUM_1608 = 1608 ;
 static final int NUM_1609 = 1609 ;

 static final int NUM_1610 = 1610 ;
 static final int NUM_1612 = 1612 ;
 static final int NUM_1613 = 1613 ;
 static final int NUM_1614 = 1614 ;
 static final int NUM_1615 = 1615 ;
 static final int NUM_1616 = 1616 ;
 static final int NUM_1617 = 1617 ;
 static final int NUM_1618 = 1618 ;

 static final int NUM_1621 = 1621 ;
 static final int NUM_1622 = 1622 ;
 static final int NUM_1623 = 1623 ;
 static final int NUM_1624 = 1624 ;
 static final int NUM_1625 = 1625 ;

 static final int NUM_1627 = 1627 ;
 static final int NUM_1628 = 1628 ;
 static final int NUM_1629 = 1629 ;

 static final int NUM_1630 = 1630 ;
 static final int NUM_1631 = 1631 ;
 static final int NUM_1632 = 1632 ;
 static final int NUM_1633 = 1633 ;
 static final int NUM_1634 = 1634 ;
 static final int NUM_1635 = 1635 ;
 static final int NUM_1636 = 1636 ;
 static final int NUM_1637 = 1637 ;
 static final int NUM_1638 = 1638 ;

 static final int NUM_1640 = 1640 ;
 static final int NUM_1641 = 1641 ;
 static final int NUM_1642 = 1642 ;
 static final int NUM_1643 = 1643 ;
 static final int NUM_1644 = 1644 ;
 static final int NUM_1645 = 1645 ;
 static final int NUM_1646 = 1646 ;
 static final int NUM_1647 = 1647 ;
 static final int NUM_1648 = 1648 ;
 static final int NUM_1649 = 1649 ;

 static final int NUM_1650 = 1650 ;
 static final int NUM_1651 = 1651 ;
 static final int NUM_1652 = 1652 ;
 static final int NUM_1653 = 1653 ;
 static final int NUM_1654 = 1654 ;
 static final int NUM_1655 = 1655 ;
 static final int NUM_1656 = 1656 ;
 static final int NUM_1657 = 1657 ;
 static final int NUM_1658 = 1658 ;

 static final int NUM_1660 = 1660 ;
 static final int NUM_1661 = 1661 ;
 static final int NUM_1662 = 1662 ;
 static final int NUM_1663 = 1663 ;
 static final int NUM_1664 = 1664 ;

 static final int NUM_1666 = 1666 ;

 static final int NUM_1668 = 1668 ;
 static final int NUM_1669 = 1669 ;

 static final int NUM_1670 = 1670 ;
 static final int NUM_1671 = 1671 ;
 static final int NUM_1672 = 1672 ;
 static final int NUM_1673 = 1673 ;
 static final int NUM_1674 = 1674 ;
 static final int NUM_1675 = 1675 ;
 static final int NUM_1676 = 1676 ;
 static final int NUM_1677 = 1677 ;
 static final int NUM_1678 = 1678 ;
 static final int NUM_1679 = 1679 ;

 static final int NUM_1680 = 1680 ;
 static final int NUM_1681 = 1681 ;
 static final int NUM_1682 = 1682 ;
 static final int NUM_1683 = 1683 ;
 static final int NUM_1684 = 1684 ;
 static final int NUM_1685 = 1685 ;

 static final int NUM_1688 = 1688 ;
 static final int NUM_1689 = 1689 ;
 static final int NUM_1690 = 1690 ;
 static final int NUM_1691 = 1691 ;
 static final int NUM_1692 = 1692 ;

 static final int NUM_1694 = 1694 ;
 static final int NUM_1695 = 1695 ;

 static final int NUM_1697 = 1697 ;
 static final int NUM_1698 = 1698 ;
 static final int NUM_1699 = 1699 ;

 static final int NUM_1701 = 1701 ;
 static final int NUM_1702 = 1702 ;

 static final int NUM_1705 = 1705 ;
 static final int NUM_1706 = 1706 ;
 static final int NUM_1707 = 1707 ;

 static final int NUM_1710 = 1710 ;
 static final int NUM_1711 = 1711 ;
 static final int NUM_1712 = 1712 ;
 static final int NUM_1713 = 1713 ;

 static final int NUM_1715 = 1715 ;

 static final int NUM_1717 = 1717 ;
 static final int NUM_1718 = 1718 ;

 static final int NUM_1721 = 1721 ;
 static final int NUM_1722 = 1722 ;
 static final int NUM_1723 = 1723 ;
 static final int NUM_1724 = 1724 ;
 static final int NUM_1725 = 1725 ;

 static final int NUM_1727 = 1727 ;
 static final int NUM_1728 = 1728 ;
 static final int NUM_1729 = 1729 ;

 static final int NUM_1731 = 1731 ;
 static final int NUM_1732 = 1732 ;

 static final int NUM_1734 = 1734 ;

 static final int NUM_1736 = 1736 ;
 static final int NUM_1737 = 1737 ;
 static final int NUM_1738 = 1738 ;
 static final int NUM_1739 = 1739 ;

 static final int NUM_1740 = 1740 ;
 static final int NUM_1741 = 1741 ;
 static final int NUM_1742 = 1742 ;
 static final int NUM_1743 = 1743 ;

 /**
  * 1744 to 1747 have no constant. NUM_1748 follows NUM_1743.
  */
 static final int NUM_1748 = 1748 ;
 static final int NUM_1749 = 1749 ;

 static final int NUM_1751 = 1751 ;
 static final int NUM_1752 = 1752 ;

 static final int NUM_1754 = 1754 ;
 static final int NUM_1755 = 1755 ;

 /**
  * After NUM_1755 the next constant is NUM_1776, so the twenty values 1756 to 1775 have none.
  */
 static final int NUM_1776 = 1776 ;
 static final int NUM_1777 = 1777 ;
 static final int NUM_1778 = 1778 ;
 static final int NUM_1779 = 1779 ;

 static final int NUM_1780 = 1780 ;

 static final int NUM_1783 = 1783 ;
 static final int NUM_1784 = 1784 ;

 static final int NUM_1788 = 1788 ;
 static final int NUM_1789 = 1789 ;

 static final int NUM_1791 = 1791 ;
 static final int NUM_1792 = 1792 ;
 static final int NUM_1793 = 1793 ;
 static final int NUM_1794 = 1794 ;
 static final int NUM_1795 = 1795 ;
 static final int NUM_1796 = 1796 ;
 static final int NUM_1797 = 1797 ;
 static final int NUM_1798 = 1798 ;
 static final int NUM_1799 = 1799 ;

 static final int NUM_1800 = 1800 ;
 static final int NUM_1801 = 1801 ;
 static final int NUM_1802 = 1802 ;
 static final int NUM_1803 = 1803 ;
 static final int NUM_1804 = 1804 ;
 static final int NUM_1805 = 1805 ;
 static final int NUM_1806 = 1806 ;
 static final int NUM_1807 = 1807 ;
 static final int NUM_1808 = 1808 ;
 static final int NUM_1809 = 1809 ;

 static final int NUM_1810 = 1810 ;
 static final int NUM_1811 = 1811 ;

 static final int NUM_1813 = 1813 ;

 static final int NUM_1815 = 1815 ;
 static final int NUM_1816 = 1816 ;
 static final int NUM_1817 = 1817 ;
 static final int NUM_1818 = 1818 ;
 static final int NUM_1819 = 1819 ;

 static final int NUM_1820 = 1820 ;
 static final int NUM_1821 = 1821 ;
 static final int NUM_1822 = 1822 ;

 static final int NUM_1824 = 1824 ;
 static final int NUM_1825 = 1825 ;
 static final int NUM_1826 = 1826 ;
 static final int NUM_1827 = 1827 ;
 static final int NUM_1828 = 1828 ;
 static final int NUM_1829 = 1829 ;

 static final int NUM_1830 = 1830 ;

 static final int NUM_1832 = 1832 ;
 static final int NUM_1833 = 1833 ;
 static final int NUM_1834 = 1834 ;
 static final int NUM_1835 = 1835 ;

 static final int NUM_1838 = 1838 ;
 static final int NUM_1839 = 1839 ;

 static final int NUM_1840 = 1840 ;
 static final int NUM_1841 = 1841 ;
 static final int NUM_1842 = 1842 ;

 static final int NUM_1844 = 1844 ;
 static final int NUM_1845 = 1845 ;
 static final int NUM_1846 = 1846 ;
 static final int NUM_1847 = 1847 ;

 static final int NUM_1850 = 1850 ;
 static final int NUM_1851 = 1851 ;
 static final int NUM_1852 = 1852 ;
 static final int NUM_1853 = 1853 ;
 static final int NUM_1854 = 1854 ;
 static final int NUM_1855 = 1855 ;
 static final int NUM_1856 = 1856 ;
 static final int NUM_1857 = 1857 ;
 static final int NUM_1858 = 1858 ;
 static final int NUM_1859 = 1859 ;

 static final int NUM_1860 = 1860 ;
 static final int NUM_1861 = 1861 ;
 static final int NUM_1862 = 1862 ;
 static final int NUM_1863 = 1863 ;
 static final int NUM_1864 = 1864 ;
 static final int NUM_1865 = 1865 ;
 static final int NUM_1866 = 1866 ;
 static final int NUM_1867 = 1867 ;
 static final int NUM_1868 = 1868 ;
 static final int NUM_1869 = 1869 ;

 static final int NUM_1870 = 1870 ;

 static final int NUM_1872 = 1872 ;
 static final int NUM_1873 = 1873 ;
 static final int NUM_1874 = 1874 ;
 static final int NUM_1875 = 1875 ;
 static final int NUM_1876 = 1876 ;
 static final int NUM_1877 = 1877 ;
 static final int NUM_1878 = 1878 ;
 static final int NUM_1879 = 1879 ;

 static final int NUM_1880 = 1880 ;
 static final int NUM_1881 = 1881 ;
 static final int NUM_1882 = 1882 ;

 static final int NUM_1884 = 1884 ;
 static final int NUM_1885 = 1885 ;
 static final int NUM_1886 = 1886 ;
 static final int NUM_1887 = 1887 ;

 /**
  * After NUM_1887 the next constant is NUM_1897, so 1888 to 1896 have none.
  */
 static final int NUM_1897 = 1897 ;

 static final int NUM_1898 = 1898 ;
 static final int NUM_1899 = 1899 ;

 static final int NUM_1902 = 1902 ;
 static final int NUM_1903 = 1903 ;
 static final int NUM_1904 = 1904 ;
 static final int NUM_1905 = 1905 ;
 static final int NUM_1906 = 1906 ;

 static final int NUM_1908 = 1908 ;

 static final int NUM_1910 = 1910 ;
 static final int NUM_1911 = 1911 ;
 static final int NUM_1912 = 1912 ;
 static final int NUM_1913 = 1913 ;
 static final int NUM_1914 = 1914 ;
 static final int NUM_1915 = 1915 ;
 static final int NUM_1916 = 1916 ;
 static final int NUM_1917 = 1917 ;
 static final int NUM_1918 = 1918 ;
 static final int NUM_1919 = 1919 ;

 static final int NUM_1920 = 1920 ;
 static final int NUM_1921 = 1921 ;
 static final int NUM_1922 = 1922 ;
 static final int NUM_1923 = 1923 ;
 static final int NUM_1924 = 1924 ;
 static final int NUM_1925 = 1925 ;
 static final int NUM_1926 = 1926 ;
 static final int NUM_1927 = 1927 ;
 static final int NUM_1928 = 1928 ;
 static final int NUM_1929 = 1929 ;

 static final int NUM_1931 = 1931 ;

 static final int NUM_1933 = 1933 ;
 static final int NUM_1934 = 1934 ;
 
 static final int NUM_1936 = 1936 ;
 static final int NUM_1937 = 1937 ;
 static final int NUM_1938 = 1938 ;
 static final int NUM_1939 = 1939 ;
 static final int NUM_1940 = 1940 ;

 static final int NUM_1941 = 1941 ;
 static final int NUM_1942 = 1942 ;
 static final int NUM_1943 = 1943 ;
 static final int NUM_1944 = 1944 ;

 static final int NUM_1946 = 1946 ;
 static final int NUM_1947 = 1947 ;
 static final int NUM_1948 = 1948 ;
 static final int NUM_1949 = 1949 ;

 static final int NUM_1950 = 1950 ;

 static final int NUM_1952 = 1952 ;
 static final int NUM_1953 = 1953 ;
 static final int NUM_1954 = 1954 ;
 static final int NUM_1955 = 1955 ;
 static final int NUM_1956 = 1956 ;
 static final int NUM_1957 = 1957 ;
 static final int NUM_1958 = 1958 ;
 static final int NUM_1959 = 1959 ;

 static final int NUM_1960 = 1960 ;
 static final int NUM_1961 = 1961 ;
 static final int NUM_1962 = 1962 ;
 static final int NUM_1963 = 1963 ;
 static final int NUM_1964 = 1964 ;
 static final int NUM_1965 = 1965 ;
 static final int NUM_1966 = 1966 ;
 static final int NUM_1967 = 1967 ;
 static final int NUM_1968 = 1968 ;
 static final int NUM_1969 = 1969 ;

 static final int NUM_1970 = 1970 ;
 static final int NUM_1971 = 1971 ;
 static final int NUM_1972 = 1972 ;
 static final int NUM_1973 = 1973 ;

 static final int NUM_1975 = 1975 ;
 static final int NUM_1976 = 1976 ;
 static final int NUM_1977 = 1977 ;
 static final int NUM_1978 = 1978 ;

 static final int NUM_1980 = 1980 ;
 static final int NUM_1981 = 1981 ;
 static final int NUM_1982 = 1982 ;
 static final int NUM_1983 = 1983 ;

 static final int NUM_1984 = 1984 ;
 static final int NUM_1985 = 1985 ;
 static final int NUM_1986 = 1986 ;
 static final int NUM_1987 = 1987 ;
 static final int NUM_1988 = 1988 ;
 static final int NUM_1989 = 1989 ;

 static final int NUM_1990 = 1990 ;
 static final int NUM_1991 = 1991 ;
 
 static final int NUM_1994 = 1994 ;
 static final int NUM_1995 = 1995 ;
 static final int NUM_1996 = 1996 ;
 static final int NUM_1997 = 1997 ;
 static final int NUM_1998 = 1998 ;

 /**
  * NUM_2000 also has a twin, NUM_2000_2, near the end of the interface, so finding every use of
  * 2000 means searching for both names.
  */
 static final int NUM_2000 = 2000 ;
 static final int NUM_2001 = 2001 ;
 static final int NUM_2002 = 2002 ;
 static final int NUM_2003 = 2003 ;
 static final int NUM_2004 = 2004 ;
 static final int NUM_2005 = 2005 ;
 
 static final int NUM_2008 = 2008 ;
 
 static final int NUM_2010 = 2010 ;
 static final int NUM_2011 = 2011 ;
 static final int NUM_2012 = 2012 ;
 static final int NUM_2013 = 2013 ;
 static final int NUM_2014 = 2014 ;
 static final int NUM_2015 = 2015 ;

 static final int NUM_2017 = 2017 ;
 static final int NUM_2018 = 2018 ;
 static final int NUM_2019 = 2019 ;

 static final int NUM_2020 = 2020 ;
 static final int NUM_2022 = 2022 ;
 static final int NUM_2023 = 2023 ;
 static final int NUM_2024 = 2024 ;
 static final int NUM_2025 = 2025 ;
 static final int NUM_2026 = 2026 ;
 static final int NUM_2027 = 2027 ;
 static final int NUM_2028 = 2028 ;
 static final int NUM_2029 = 2029 ;

 static final int NUM_2031 = 2031 ;
 static final int NUM_2032 = 2032 ;
 static final int NUM_2033 = 2033 ;
 static final int NUM_2034 = 2034 ;
 static final int NUM_2035 = 2035 ;
 static final int NUM_2036 = 2036 ;
 static final int NUM_2037 = 2037 ;
 static final int NUM_2038 = 2038 ;
 static final int NUM_2039 = 2039 ;

 static final int NUM_2040 = 2040 ;
 static final int NUM_2041 = 2041 ;

 static final int NUM_2043 = 2043 ;

 /**
  * 2042 and 2044 to 2048 have no constant. 2048 is 1 << 11, so this power of two has no field,
  * unlike 16, 32, 64, 256 and 4096.
  */
 static final int NUM_2049 = 2049 ;
 static final int NUM_2050 = 2050 ;
 static final int NUM_2051 = 2051 ;
 static final int NUM_2052 = 2052 ;
 static final int NUM_2053 = 2053 ;
 static final int NUM_2054 = 2054 ;

 static final int NUM_2056 = 2056 ;
 static final int NUM_2057 = 2057 ;
 static final int NUM_2058 = 2058 ;
 static final int NUM_2059 = 2059 ;

 static final int NUM_2060 = 2060 ;
 static final int NUM_2061 = 2061 ;
 static final int NUM_2062 = 2062 ;
 static final int NUM_2063 = 2063 ;
 static final int NUM_2064 = 2064 ;
 static final int NUM_2065 = 2065 ;
 static final int NUM_2066 = 2066 ;
 static final int NUM_2067 = 2067 ;
 static final int NUM_2068 = 2068 ;
 static final int NUM_2069 = 2069 ;

 static final int NUM_2070 = 2070 ;
 static final int NUM_2071 = 2071 ;
 static final int NUM_2072 = 2072 ;
 static final int NUM_2073 = 2073 ;
 static final int NUM_2074 = 2074 ;
 static final int NUM_2075 = 2075 ;

 static final int NUM_2077 = 2077 ;
 static final int NUM_2078 = 2078 ;
 static final int NUM_2079 = 2079 ;

 static final int NUM_2082 = 2082 ;

 static final int NUM_2084 = 2084 ;
 static final int NUM_2085 = 2085 ;
 static final int NUM_2086 = 2086 ;
 static final int NUM_2087 = 2087 ;
 static final int NUM_2088 = 2088 ;
 static final int NUM_2089 = 2089 ;

 static final int NUM_2090 = 2090 ;

 static final int NUM_2092 = 2092 ;
 static final int NUM_2093 = 2093 ;
 static final int NUM_2094 = 2094 ;

 static final int NUM_2096 = 2096 ;
 static final int NUM_2097 = 2097 ;
 static final int NUM_2098 = 2098 ;
 static final int NUM_2099 = 2099 ;

 static final int NUM_2100 = 2100 ;
 static final int NUM_2101 = 2101 ;

 static final int NUM_2103 = 2103 ;
 static final int NUM_2104 = 2104 ;
 static final int NUM_2105 = 2105 ;
 static final int NUM_2106 = 2106 ;
 static final int NUM_2107 = 2107 ;
 static final int NUM_2108 = 2108 ;
 static final int NUM_2109 = 2109 ;

 static final int NUM_2110 = 2110 ;

 static final int NUM_2112 = 2112 ;
 static final int NUM_2113 = 2113 ;

 static final int NUM_2115 = 2115 ;
 static final int NUM_2116 = 2116 ;
 static final int NUM_2117 = 2117 ;
 static final int NUM_2118 = 2118 ;
 static final int NUM_2119 = 2119 ;

 static final int NUM_2120 = 2120 ;
 static final int NUM_2121 = 2121 ;
 static final int NUM_2122 = 2122 ;
 static final int NUM_2123 = 2123 ;
 static final int NUM_2124 = 2124 ;
 static final int NUM_2125 = 2125 ;
 static final int NUM_2126 = 2126 ;
 static final int NUM_2127 = 2127 ;
 static final int NUM_2128 = 2128 ;
 static final int NUM_2129 = 2129 ;

 static final int NUM_2130 = 2130 ;
 static final int NUM_2131 = 2131 ;
 static final int NUM_2132 = 2132 ;
 static final int NUM_2133 = 2133 ;
 static final int NUM_2134 = 2134 ;
 static final int NUM_2135 = 2135 ;
 static final int NUM_2136 = 2136 ;
 static final int NUM_2137 = 2137 ;

 static final int NUM_2138 = 2138 ;

 static final int NUM_2140 = 2140 ;
 static final int NUM_2141 = 2141 ;
 static final int NUM_2142 = 2142 ;

 static final int NUM_2144 = 2144 ;
 static final int NUM_2145 = 2145 ;
 static final int NUM_2146 = 2146 ;
 static final int NUM_2147 = 2147 ;
 static final int NUM_2148 = 2148 ;
 static final int NUM_2149 = 2149 ;

 static final int NUM_2152 = 2152 ;

 static final int NUM_2155 = 2155 ;
 static final int NUM_2156 = 2156 ;
 static final int NUM_2157 = 2157 ;

 static final int NUM_2159 = 2159 ;

 static final int NUM_2160 = 2160 ;

 static final int NUM_2162 = 2162 ;
 static final int NUM_2163 = 2163 ;
 static final int NUM_2164 = 2164 ;

 static final int NUM_2166 = 2166 ;
 static final int NUM_2167 = 2167 ;
 static final int NUM_2168 = 2168 ;
 static final int NUM_2169 = 2169 ;

 static final int NUM_2171 = 2171 ;

 static final int NUM_2173 = 2173 ;
 static final int NUM_2174 = 2174 ;

 static final int NUM_2176 = 2176 ;
 static final int NUM_2177 = 2177 ;
 static final int NUM_2178 = 2178 ;
 static final int NUM_2179 = 2179 ;

 static final int NUM_2180 = 2180 ;
 static final int NUM_2181 = 2181 ;
 static final int NUM_2182 = 2182 ;
 static final int NUM_2183 = 2183 ;
 static final int NUM_2184 = 2184 ;
 static final int NUM_2185 = 2185 ;
 static final int NUM_2186 = 2186 ;
 static final int NUM_2187 = 2187 ;

 static final int NUM_2189 = 2189 ;

 static final int NUM_2191 = 2191 ;

 static final int NUM_2194 = 2194 ;
 static final int NUM_2195 = 2195 ;
 static final int NUM_2196 = 2196 ;
 static final int NUM_2197 = 2197 ;
 static final int NUM_2198 = 2198 ;

 static final int NUM_2199 = 2199 ;
 static final int NUM_2200 = 2200 ;
 static final int NUM_2201 = 2201 ;
 static final int NUM_2202 = 2202 ;

 static final int NUM_2204 = 2204 ;
 static final int NUM_2205 = 2205 ;
 static final int NUM_2206 = 2206 ;
 static final int NUM_2207 = 2207 ;

 static final int NUM_2209 = 2209 ;
 static final int NUM_2210 = 2210 ;
 static final int NUM_2211 = 2211 ;
 static final int NUM_2212 = 2212 ;

 static final int NUM_2213 = 2213 ;
 static final int NUM_2214 = 2214 ;
 static final int NUM_2215 = 2215 ;
 static final int NUM_2216 = 2216 ;

 static final int NUM_2218 = 2218 ;
 static final int NUM_2219 = 2219 ;

 static final int NUM_2220 = 2220 ;
 static final int NUM_2221 = 2221 ;
 static final int NUM_2222 = 2222 ;
 static final int NUM_2223 = 2223 ;

 static final int NUM_2224 = 2224 ;
 static final int NUM_2225 = 2225 ;
 static final int NUM_2226 = 2226 ;
 static final int NUM_2227 = 2227 ;
 static final int NUM_2228 = 2228 ;
 static final int NUM_2229 = 2229 ;

 static final int NUM_2230 = 2230 ;
 static final int NUM_2231 = 2231 ;
 static final int NUM_2232 = 2232 ;
 static final int NUM_2233 = 2233 ;

 static final int NUM_2235 = 2235 ;

 static final int NUM_2236 = 2236 ;
 static final int NUM_2237 = 2237 ;
 static final int NUM_2238 = 2238 ;
 static final int NUM_2239 = 2239 ;

 static final int NUM_2240 = 2240 ;
 static final int NUM_2241 = 2241 ;
 static final int NUM_2242 = 2242 ;
 static final int NUM_2243 = 2243 ;
 static final int NUM_2244 = 2244 ;

 static final int NUM_2245 = 2245 ;
 static final int NUM_2246 = 2246 ;
 static final int NUM_2247 = 2247 ;
 static final int NUM_2248 = 2248 ;
 static final int NUM_2249 = 2249 ;

 static final int NUM_2250 = 2250 ;

 static final int NUM_2252 = 2252 ;
 static final int NUM_2253 = 2253 ;
 static final int NUM_2254 = 2254 ;
 static final int NUM_2255 = 2255 ;

 static final int NUM_2257 = 2257 ;
 static final int NUM_2258 = 2258 ;
 static final int NUM_2259 = 2259 ;

 static final int NUM_2260 = 2260 ;
 static final int NUM_2261 = 2261 ;
 static final int NUM_2262 = 2262 ;
 static final int NUM_2263 = 2263 ;

 static final int NUM_2265 = 2265 ;
 static final int NUM_2266 = 2266 ;
 static final int NUM_2267 = 2267 ;
 static final int NUM_2268 = 2268 ;
 static final int NUM_2269 = 2269 ;

 static final int NUM_2271 = 2271 ;

 static final int NUM_2274 = 2274 ;
 static final int NUM_2275 = 2275 ;
 static final int NUM_2276 = 2276 ;
 static final int NUM_2277 = 2277 ;
 static final int NUM_2278 = 2278 ;
 static final int NUM_2279 = 2279 ;

 static final int NUM_2280 = 2280 ;
 static final int NUM_2281 = 2281 ;
 static final int NUM_2282 = 2282 ;
 static final int NUM_2283 = 2283 ;
 static final int NUM_2284 = 2284 ;
 static final int NUM_2285 = 2285 ;
 static final int NUM_2286 = 2286 ;
 static final int NUM_2287 = 2287 ;
 static final int NUM_2288 = 2288 ;
 static final int NUM_2289 = 2289 ;

 static final int NUM_2290 = 2290 ;
 static final int NUM_2291 = 2291 ;
 static final int NUM_2292 = 2292 ;
 static final int NUM_2293 = 2293 ;
 static final int NUM_2294 = 2294 ;
 static final int NUM_2295 = 2295 ;
 static final int NUM_2296 = 2296 ;
 static final int NUM_2297 = 2297 ;
 static final int NUM_2298 = 2298 ;
 static final int NUM_2299 = 2299 ;

 static final int NUM_2300 = 2300 ;
 static final int NUM_2302 = 2302 ;
 static final int NUM_2303 = 2303 ;
 static final int NUM_2304 = 2304 ;
 static final int NUM_2305 = 2305 ;
 static final int NUM_2306 = 2306 ;
 static final int NUM_2307 = 2307 ;
 static final int NUM_2308 = 2308 ;
 static final int NUM_2309 = 2309 ;
 static final int NUM_2310 = 2310 ;

 static final int NUM_2311 = 2311 ;
 static final int NUM_2312 = 2312 ;
 static final int NUM_2313 = 2313 ;
 static final int NUM_2314 = 2314 ;
 static final int NUM_2315 = 2315 ;
 static final int NUM_2316 = 2316 ;
 static final int NUM_2317 = 2317 ;

 static final int NUM_2320 = 2320 ;
 static final int NUM_2321 = 2321 ;
 static final int NUM_2322 = 2322 ;
 static final int NUM_2323 = 2323 ;
 static final int NUM_2324 = 2324 ;
 static final int NUM_2325 = 2325 ;

 static final int NUM_2326 = 2326 ;
 static final int NUM_2328 = 2328 ;
 static final int NUM_2329 = 2329 ;

 static final int NUM_2330 = 2330 ;
 static final int NUM_2331 = 2331 ;
 static final int NUM_2332 = 2332 ;
 static final int NUM_2333 = 2333 ;
 static final int NUM_2334 = 2334 ;
 static final int NUM_2335 = 2335 ;
 static final int NUM_2336 = 2336 ;
 static final int NUM_2337 = 2337 ;

 /**
  * The ascending run goes from NUM_2337 to NUM_2339 here. The constant for 2338 does exist, but it
  * is declared next to NUM_9000, so reading this run alone would miss it.
  */
 static final int NUM_2339 = 2339 ;

 static final int NUM_2340 = 2340 ;
 static final int NUM_2341 = 2341 ;

 static final int NUM_2343 = 2343 ;
 static final int NUM_2344 = 2344 ;
 static final int NUM_2345 = 2345 ;
 static final int NUM_2346 = 2346 ;
 static final int NUM_2347 = 2347 ;

 static final int NUM_2349 = 2349 ;
 static final int NUM_2350 = 2350 ;
 static final int NUM_2351 = 2351 ;
 static final int NUM_2352 = 2352 ;
 static final int NUM_2353 = 2353 ;
 static final int NUM_2354 = 2354 ;
 static final int NUM_2355 = 2355 ;

 static final int NUM_2357 = 2357 ;
 static final int NUM_2358 = 2358 ;
 static final int NUM_2359 = 2359 ;

 static final int NUM_2361 = 2361 ;
 static final int NUM_2362 = 2362 ;
 static final int NUM_2363 = 2363 ;
 static final int NUM_2364 = 2364 ;

 static final int NUM_2365 = 2365 ;
 static final int NUM_2366 = 2366 ;
 static final int NUM_2367 = 2367 ;
 static final int NUM_2368 = 2368 ;
 static final int NUM_2369 = 2369 ;

 static final int NUM_2370 = 2370 ;

 static final int NUM_2375 = 2375 ;
 static final int NUM_2376 = 2376 ;
 static final int NUM_2377 = 2377 ;

 static final int NUM_2380 = 2380 ;
 static final int NUM_2381 = 2381 ;

 static final int NUM_2383 = 2383 ;
 static final int NUM_2384 = 2384 ;
 static final int NUM_2385 = 2385 ;
 static final int NUM_2386 = 2386 ;
 static final int NUM_2387 = 2387 ;
 static final int NUM_2388 = 2388 ;
 static final int NUM_2389 = 2389 ;

 static final int NUM_2390 = 2390 ;
 static final int NUM_2391 = 2391 ;

 static final int NUM_2393 = 2393 ;
 static final int NUM_2394 = 2394 ;
 static final int NUM_2395 = 2395 ;
 static final int NUM_2396 = 2396 ;
 static final int NUM_2397 = 2397 ;
 static final int NUM_2398 = 2398 ;
 static final int NUM_2399 = 2399 ;

 static final int NUM_2400 = 2400 ;

 static final int NUM_2402 = 2402 ;
 static final int NUM_2403 = 2403 ;
 static final int NUM_2404 = 2404 ;
 static final int NUM_2405 = 2405 ;

 /**
  * 2406 to 2410 have no constant. NUM_2411 follows NUM_2405.
  */
 static final int NUM_2411 = 2411 ;

 static final int NUM_2413 = 2413 ;
 static final int NUM_2414 = 2414 ;
 static final int NUM_2415 = 2415 ;
 static final int NUM_2416 = 2416 ;
 static final int NUM_2417 = 2417 ;
 static final int NUM_2418 = 2418 ;

 static final int NUM_2420 = 2420 ;
 static final int NUM_2421 = 2421 ;

 static final int NUM_2423 = 2423 ;
 static final int NUM_2424 = 2424 ;

 
 static final int NUM_2427 = 2427 ;
 static final int NUM_2428 = 2428 ;

 static final int NUM_2431 = 2431 ;
 static final int NUM_2432 = 2432 ;
 static final int NUM_2433 = 2433 ;

 static final int NUM_2436 = 2436 ;
 static final int NUM_2437 = 2437 ;
 static final int NUM_2438 = 2438 ;

 static final int NUM_2439 = 2439 ;

 static final int NUM_2440 = 2440 ;
 static final int NUM_2441 = 2441 ;
 static final int NUM_2442 = 2442 ;
 static final int NUM_2443 = 2443 ;

 static final int NUM_2445 = 2445 ;
 static final int NUM_2446 = 2446 ;
 static final int NUM_2447 = 2447 ;
 static final int NUM_2448 = 2448 ;
 static final int NUM_2449 = 2449 ;

 static final int NUM_2450 = 2450 ;

 static final int NUM_2452 = 2452 ;
 static final int NUM_2453 = 2453 ;
 static final int NUM_2454 = 2454 ;
 static final int NUM_2455 = 2455 ;
 static final int NUM_2456 = 2456 ;

 static final int NUM_2457 = 2457 ;

 static final int NUM_2459 = 2459 ;
 static final int NUM_2460 = 2460 ;

 static final int NUM_2461 = 2461 ;
 static final int NUM_2462 = 2462 ;
 static final int NUM_2463 = 2463 ;
 static final int NUM_2464 = 2464 ;
 static final int NUM_2465 = 2465 ;

 static final int NUM_2466 = 2466 ;
 static final int NUM_2467 = 2467 ;

 static final int NUM_2470 = 2470 ;
 static final int NUM_2471 = 2471 ;
 static final int NUM_2472 = 2472 ;
 static final int NUM_2473 = 2473 ;
 static final int NUM_2474 = 2474 ;

 static final int NUM_2476 = 2476 ;
 static final int NUM_2477 = 2477 ;
 static final int NUM_2478 = 2478 ;
 static final int NUM_2479 = 2479 ;

 static final int NUM_2480 = 2480 ;
 static final int NUM_2481 = 2481 ;
 static final int NUM_2482 = 2482 ;
 static final int NUM_2483 = 2483 ;
 static final int NUM_2484 = 2484 ;
 static final int NUM_2485 = 2485 ;
 static final int NUM_2486 = 2486 ;
 static final int NUM_2487 = 2487 ;
 static final int NUM_2488 = 2488 ;
 static final int NUM_2489 = 2489 ;

 static final int NUM_2490 = 2490 ;
 static final int NUM_2491 = 2491 ;
 static final int NUM_2492 = 2492 ;
 static final int NUM_2493 = 2493 ;

 static final int NUM_2495 = 2495 ;
 static final int NUM_2496 = 2496 ;
 static final int NUM_2497 = 2497 ;
 static final int NUM_2498 = 2498 ;

 static final int NUM_2500 = 2500 ;

 static final int NUM_2502 = 2502 ;
 static final int NUM_2503 = 2503 ;
 static final int NUM_2504 = 2504 ;
 static final int NUM_2505 = 2505 ;
 static final int NUM_2506 = 2506 ;
 static final int NUM_2507 = 2507 ;
 static final int NUM_2508 = 2508 ;
 static final int NUM_2509 = 2509 ;

 static final int NUM_2511 = 2511 ;
 static final int NUM_2512 = 2512 ;
 static final int NUM_2513 = 2513 ;
 static final int NUM_2514 = 2514 ;
 static final int NUM_2515 = 2515 ;
 static final int NUM_2516 = 2516 ;
 static final int NUM_2517 = 2517 ;
 static final int NUM_2518 = 2518 ;
 static final int NUM_2519 = 2519 ;

 /**
  * After NUM_2519 the next constant is NUM_2528, so 2520 to 2527 have none. From here on the
  * declarations drop the space before the semicolon, which changes nothing.
  */
 static final int NUM_2528 = 2528;
 static final int NUM_2529 = 2529;
 static final int NUM_2530 = 2530;

 static final int NUM_2532 = 2532;
 static final int NUM_2533 = 2533;
 /**
  * 2534 has no constant. NUM_2535 follows NUM_2533.
  */
 static final int NUM_2535 = 2535;

 static final int NUM_2537 = 2537;
 static final int NUM_2538 = 2538;
 static final int NUM_2539 = 2539;

 static final int NUM_2540 = 2540;
 static final int NUM_2541 = 2541;
 static final int NUM_2542 = 2542;

 static final int NUM_2545 = 2545;
 static final int NUM_2546 = 2546;
 static final int NUM_2547 = 2547;
 static final int NUM_2548 = 2548;
 static final int NUM_2549 = 2549;

 static final int NUM_2550 = 2550;
 static final int NUM_2551 = 2551;
 static final int NUM_2552 = 2552;
 static final int NUM_2553 = 2553;
 static final int NUM_2554 = 2554;
 static final int NUM_2555 = 2555;
 static final int NUM_2556 = 2556;
 static final int NUM_2557 = 2557;
 static final int NUM_2558 = 2558;
 static final int NUM_2559 = 2559;

 static final int NUM_2560 = 2560;

 static final int NUM_2562 = 2562;
 static final int NUM_2563 = 2563;
 static final int NUM_2564 = 2564;
 static final int NUM_2565 = 2565;
 static final int NUM_2566 = 2566;

 static final int NUM_2568 = 2568;
 static final int NUM_2569 = 2569;
 static final int NUM_2570 = 2570;
 static final int NUM_2571 = 2571;
 static final int NUM_2572 = 2572;
 static final int NUM_2573 = 2573;
 static final int NUM_2574 = 2574;
 static final int NUM_2575 = 2575;
 static final int NUM_2576 = 2576;
 static final int NUM_2577 = 2577;

 static final int NUM_2578 = 2578;
 static final int NUM_2579 = 2579;
 static final int NUM_2580 = 2580;
 static final int NUM_2581 = 2581;

 static final int NUM_2585 = 2585;
 static final int NUM_2586 = 2586;
 static final int NUM_2587 = 2587;
 static final int NUM_2588 = 2588;
 static final int NUM_2589 = 2589;

 static final int NUM_2591 = 2591;
 static final int NUM_2592 = 2592;
 static final int NUM_2593 = 2593;
 static final int NUM_2594 = 2594;
 static final int NUM_2595 = 2595;

 static final int NUM_2597 = 2597;
 static final int NUM_2598 = 2598;

 static final int NUM_2600 = 2600;
 static final int NUM_2601 = 2601;
 static final int NUM_2602 = 2602;
 static final int NUM_2603 = 2603;
 static final int NUM_2604 = 2604;
 static final int NUM_2605 = 2605;
 static final int NUM_2606 = 2606;
 static final int NUM_2607 = 2607;
 static final int NUM_2608 = 2608;
 static final int NUM_2609 = 2609;

 static final int NUM_2610 = 2610;
 static final int NUM_2611 = 2611;
 static final int NUM_2612 = 2612;
 static final int NUM_2613 = 2613;
 static final int NUM_2614 = 2614;
 static final int NUM_2615 = 2615;

 static final int NUM_2617 = 2617;

 static final int NUM_2619 = 2619;
 static final int NUM_2620 = 2620;
 static final int NUM_2621 = 2621;
 static final int NUM_2622 = 2622;
 static final int NUM_2623 = 2623;

 static final int NUM_2624 = 2624;

 static final int NUM_2626 = 2626;
 static final int NUM_2627 = 2627;
 static final int NUM_2628 = 2628;
 static final int NUM_2629 = 2629;

 static final int NUM_2630 = 2630;
 static final int NUM_2631 = 2631;
 static final int NUM_2632 = 2632;
 static final int NUM_2633 = 2633;
 static final int NUM_2634 = 2634;
 static final int NUM_2635 = 2635;

 static final int NUM_2637 = 2637;
 static final int NUM_2638 = 2638;

 static final int NUM_2640 = 2640;
 static final int NUM_2641 = 2641;
 static final int NUM_2642 = 2642;

 static final int NUM_2645 = 2645;

 static final int NUM_2648 = 2648;
 static final int NUM_2649 = 2649;
 static final int NUM_2650 = 2650;
 static final int NUM_2651 = 2651;
 static final int NUM_2652 = 2652;

 static final int NUM_2655 = 2655;
 static final int NUM_2656 = 2656;
 static final int NUM_2657 = 2657;

 static final int NUM_2660 = 2660;
 static final int NUM_2661 = 2661;
 static final int NUM_2662 = 2662;
 static final int NUM_2663 = 2663;
 static final int NUM_2664 = 2664;

 static final int NUM_2666 = 2666;
 static final int NUM_2667 = 2667;
 static final int NUM_2668 = 2668;
 static final int NUM_2669 = 2669;

 static final int NUM_2670 = 2670;
 static final int NUM_2671 = 2671;
 static final int NUM_2672 = 2672;
 static final int NUM_2673 = 2673;
 static final int NUM_2674 = 2674;
 static final int NUM_2675 = 2675;
 static final int NUM_2676 = 2676;
 static final int NUM_2677 = 2677;
 static final int NUM_2678 = 2678;
 static final int NUM_2679 = 2679;

 static final int NUM_2680 = 2680;
 static final int NUM_2681 = 2681;
 static final int NUM_2682 = 2682;
 static final int NUM_2683 = 2683;
 static final int NUM_2684 = 2684;
 static final int NUM_2685 = 2685;
 static final int NUM_2686 = 2686;
 static final int NUM_2687 = 2687;
 static final int NUM_2688 = 2688;
 static final int NUM_2689 = 2689;

 static final int NUM_2691 = 2691;
 static final int NUM_2692 = 2692;
 static final int NUM_2693 = 2693;
 static final int NUM_2694 = 2694;
 static final int NUM_2695 = 2695;
 static final int NUM_2696 = 2696;
 static final int NUM_2697 = 2697;
 static final int NUM_2698 = 2698;
 static final int NUM_2699 = 2699;
 static final int NUM_2700 = 2700;
 static final int NUM_2701 = 2701;

 static final int NUM_2704 = 2704;
 static final int NUM_2705 = 2705;
 static final int NUM_2706 = 2706;
 static final int NUM_2707 = 2707;
 static final int NUM_2708 = 2708;
 static final int NUM_2709 = 2709;
 static final int NUM_2710 = 2710;
 static final int NUM_2711 = 2711;
 static final int NUM_2712 = 2712;
 static final int NUM_2713 = 2713;

 static final int NUM_2714 = 2714;
 static final int NUM_2715 = 2715;
 static final int NUM_2716 = 2716;
 static final int NUM_2717 = 2717;
 static final int NUM_2718 = 2718;

 static final int NUM_2720 = 2720;
 static final int NUM_2721 = 2721;
 static final int NUM_2722 = 2722;
 static final int NUM_2723 = 2723;
 static final int NUM_2724 = 2724;
 static final int NUM_2725 = 2725;
 static final int NUM_2726 = 2726;
 static final int NUM_2727 = 2727;

 static final int NUM_2729 = 2729;
 static final int NUM_2730 = 2730;

 static final int NUM_2732 = 2732;
 static final int NUM_2733 = 2733;
 static final int NUM_2734 = 2734;
 static final int NUM_2735 = 2735;
 static final int NUM_2736 = 2736;
 static final int NUM_2737 = 2737;
 static final int NUM_2738 = 2738;

 static final int NUM_2739 = 2739;
 static final int NUM_2740 = 2740;
 static final int NUM_2741 = 2741;
 static final int NUM_2742 = 2742;
 static final int NUM_2743 = 2743;
 static final int NUM_2744 = 2744;

 static final int NUM_2745 = 2745;
 static final int NUM_2746 = 2746;
 static final int NUM_2747 = 2747;
 static final int NUM_2748 = 2748;
 static final int NUM_2749 = 2749;

 static final int NUM_2750 = 2750;
 static final int NUM_2751 = 2751;
 static final int NUM_2752 = 2752;
 static final int NUM_2753 = 2753;
 static final int NUM_2754 = 2754;
 static final int NUM_2755 = 2755;

 static final int NUM_2758 = 2758;
 static final int NUM_2759 = 2759;

 static final int NUM_2760 = 2760;
 static final int NUM_2761 = 2761;
 static final int NUM_2762 = 2762;
 static final int NUM_2763 = 2763;

 static final int NUM_2766 = 2766;
 static final int NUM_2767 = 2767;
 static final int NUM_2768 = 2768;
 static final int NUM_2769 = 2769;

 static final int NUM_2770 = 2770;
 static final int NUM_2771 = 2771;
 static final int NUM_2772 = 2772;
 static final int NUM_2773 = 2773;
 static final int NUM_2774 = 2774;

 static final int NUM_2776 = 2776;
 static final int NUM_2777 = 2777;
 static final int NUM_2778 = 2778;
 static final int NUM_2779 = 2779;

 static final int NUM_2780 = 2780;
 static final int NUM_2781 = 2781;

 static final int NUM_2784 = 2784;
 static final int NUM_2785 = 2785;

 static final int NUM_2787 = 2787;

 static final int NUM_2789 = 2789;

 static final int NUM_2792 = 2792;
 static final int NUM_2793 = 2793;
 static final int NUM_2794 = 2794;
 static final int NUM_2795 = 2795;
 static final int NUM_2796 = 2796;
 static final int NUM_2797 = 2797;

 static final int NUM_2799 = 2799;
 static final int NUM_2800 = 2800;
 static final int NUM_2801 = 2801;
 static final int NUM_2802 = 2802;
 static final int NUM_2803 = 2803;
 static final int NUM_2804 = 2804;

 static final int NUM_2806 = 2806;

 static final int NUM_2808 = 2808;
 static final int NUM_2809 = 2809;
 static final int NUM_2810 = 2810;
 static final int NUM_2811 = 2811;
 static final int NUM_2812 = 2812;
 static final int NUM_2813 = 2813;
 static final int NUM_2814 = 2814;

 static final int NUM_2816 = 2816;
 static final int NUM_2817 = 2817;
 static final int NUM_2818 = 2818;
 static final int NUM_2819 = 2819;
 static final int NUM_2820 = 2820;
 static final int NUM_2821 = 2821;

 static final int NUM_2823 = 2823;

 static final int NUM_2825 = 2825;
 static final int NUM_2826 = 2826;
 static final int NUM_2827 = 2827;

 static final int NUM_2831 = 2831;
 static final int NUM_2832 = 2832;
 static final int NUM_2833 = 2833;
 static final int NUM_2834 = 2834;
 static final int NUM_2835 = 2835;
 static final int NUM_2836 = 2836;
 static final int NUM_2837 = 2837;
 static final int NUM_2838 = 2838;
 static final int NUM_2839 = 2839;

 static final int NUM_2840 = 2840;
 static final int NUM_2841 = 2841;
 static final int NUM_2842 = 2842;
 static final int NUM_2843 = 2843;
 static final int NUM_2844 = 2844;
 static final int NUM_2845 = 2845;
 static final int NUM_2846 = 2846;

 static final int NUM_2848 = 2848;
 static final int NUM_2849 = 2849;

 static final int NUM_2851 = 2851;
 static final int NUM_2852 = 2852;
 static final int NUM_2853 = 2853;
 static final int NUM_2854 = 2854;
 static final int NUM_2855 = 2855;
 static final int NUM_2856 = 2856;
 static final int NUM_2857 = 2857;
 static final int NUM_2858 = 2858;
 static final int NUM_2859 = 2859;

 static final int NUM_2860 = 2860;

 static final int NUM_2863 = 2863;

 static final int NUM_2865 = 2865;
 static final int NUM_2866 = 2866;
 static final int NUM_2867 = 2867;
 static final int NUM_2868 = 2868;
 static final int NUM_2869 = 2869;

 static final int NUM_2870 = 2870;
 static final int NUM_2871 = 2871;
 static final int NUM_2872 = 2872;

 static final int NUM_2875 = 2875;
 static final int NUM_2876 = 2876;

 static final int NUM_2877 = 2877;
 static final int NUM_2878 = 2878;
 static final int NUM_2879 = 2879;

 static final int NUM_2880 = 2880;
 static final int NUM_2881 = 2881;
 static final int NUM_2882 = 2882;
 static final int NUM_2883 = 2883;
 static final int NUM_2884 = 2884;
 static final int NUM_2885 = 2885;
 static final int NUM_2886 = 2886;
 static final int NUM_2887 = 2887;
 static final int NUM_2888 = 2888;

 static final int NUM_2890 = 2890;
 static final int NUM_2891 = 2891;

 static final int NUM_2893 = 2893;
 static final int NUM_2894 = 2894;

 static final int NUM_2896 = 2896;
 static final int NUM_2897 = 2897;
 static final int NUM_2898 = 2898;
 static final int NUM_2899 = 2899;

 static final int NUM_2900 = 2900;
 static final int NUM_2901 = 2901;
 static final int NUM_2902 = 2902;
 static final int NUM_2903 = 2903;
 static final int NUM_2904 = 2904;
 static final int NUM_2905 = 2905;
 static final int NUM_2906 = 2906;
 static final int NUM_2907 = 2907;
 static final int NUM_2908 = 2908;
 static final int NUM_2909 = 2909;

 static final int NUM_2910 = 2910;
 static final int NUM_2911 = 2911;
 static final int NUM_2912 = 2912;
 static final int NUM_2913 = 2913;
 static final int NUM_2914 = 2914;
 static final int NUM_2915 = 2915;
 static final int NUM_2916 = 2916;
 static final int NUM_2917 = 2917;
 static final int NUM_2918 = 2918;
 static final int NUM_2919 = 2919;

 static final int NUM_2920 = 2920;

 static final int NUM_2922 = 2922;
 static final int NUM_2923 = 2923;
 static final int NUM_2924 = 2924;
 static final int NUM_2925 = 2925;
 static final int NUM_2926 = 2926;
 static final int NUM_2927 = 2927;

 static final int NUM_2929 = 2929;
 static final int NUM_2930 = 2930;
 static final int NUM_2931 = 2931;
 static final int NUM_2932 = 2932;
 static final int NUM_2933 = 2933;
 static final int NUM_2934 = 2934;
 static final int NUM_2935 = 2935;
 static final int NUM_2936 = 2936;
 static final int NUM_2937 = 2937;

 static final int NUM_2940 = 2940;
 static final int NUM_2941 = 2941;
 static final int NUM_2942 = 2942;
 static final int NUM_2943 = 2943;
 static final int NUM_2944 = 2944;
 static final int NUM_2945 = 2945;
 static final int NUM_2946 = 2946;

 static final int NUM_2948 = 2948;
 static final int NUM_2949 = 2949;

 static final int NUM_2950 = 2950;
 static final int NUM_2951 = 2951;
 static final int NUM_2952 = 2952;
 static final int NUM_2953 = 2953;
 static final int NUM_2954 = 2954;
 static final int NUM_2955 = 2955;
 static final int NUM_2956 = 2956;
 static final int NUM_2957 = 2957;
 static final int NUM_2958 = 2958;
 static final int NUM_2959 = 2959;

 static final int NUM_2960 = 2960;
 static final int NUM_2961 = 2961;
 static final int NUM_2962 = 2962;
 static final int NUM_2963 = 2963;
 static final int NUM_2964 = 2964;

 static final int NUM_2966 = 2966;
 static final int NUM_2967 = 2967;
 static final int NUM_2968 = 2968;

 /**
  * 2969 to 2972 have no constant. NUM_2973 follows NUM_2968.
  */
 static final int NUM_2973 = 2973;

 static final int NUM_2974 = 2974;
 static final int NUM_2975 = 2975;
 static final int NUM_2976 = 2976;
 static final int NUM_2977 = 2977;

 static final int NUM_2979 = 2979;
 static final int NUM_2980 = 2980;
 static final int NUM_2981 = 2981;

 static final int NUM_2983 = 2983;
 static final int NUM_2984 = 2984;

 static final int NUM_2987 = 2987;

 static final int NUM_2988 = 2988;
 static final int NUM_2989 = 2989;
 static final int NUM_2990 = 2990;
 static final int NUM_2991 = 2991;
 static final int NUM_2992 = 2992;
 static final int NUM_2993 = 2993;
 static final int NUM_2994 = 2994;
 static final int NUM_2995 = 2995;

 static final int NUM_2997 = 2997;

 static final int NUM_2999 = 2999;

 static final int NUM_3001 = 3001;

 static final int NUM_3003 = 3003;
 static final int NUM_3004 = 3004;
 static final int NUM_3005 = 3005;

 static final int NUM_3007 = 3007;

 static final int NUM_3010 = 3010;
 static final int NUM_3011 = 3011;

 static final int NUM_3012 = 3012;
 static final int NUM_3013 = 3013;
 static final int NUM_3014 = 3014;
 static final int NUM_3015 = 3015;

 static final int NUM_3018 = 3018;
 static final int NUM_3019 = 3019;

 static final int NUM_3020 = 3020;
 static final int NUM_3021 = 3021;
 static final int NUM_3022 = 3022;
 static final int NUM_3023 = 3023;
 static final int NUM_3024 = 3024;
 static final int NUM_3025 = 3025;

 static final int NUM_3027 = 3027;
 static final int NUM_3028 = 3028;
 static final int NUM_3029 = 3029;

 static final int NUM_3030 = 3030;
 static final int NUM_3031 = 3031;
 static final int NUM_3032 = 3032;
 static final int NUM_3033 = 3033;
 static final int NUM_3034 = 3034;
 static final int NUM_3035 = 3035;
 static final int NUM_3036 = 3036;
 static final int NUM_3037 = 3037;
 static final int NUM_3038 = 3038;
 static final int NUM_3039 = 3039;

 static final int NUM_3041 = 3041;

 static final int NUM_3043 = 3043;
 static final int NUM_3044 = 3044;
 static final int NUM_3045 = 3045;
 static final int NUM_3046 = 3046;
 static final int NUM_3047 = 3047;

 static final int NUM_3049 = 3049;
 static final int NUM_3050 = 3050;
 static final int NUM_3051 = 3051;

 static final int NUM_3052 = 3052;
 static final int NUM_3053 = 3053;
 static final int NUM_3054 = 3054;
 static final int NUM_3055 = 3055;
 static final int NUM_3056 = 3056;
 static final int NUM_3057 = 3057;
 static final int NUM_3058 = 3058;
 static final int NUM_3059 = 3059;

 static final int NUM_3060 = 3060;
 static final int NUM_3061 = 3061;
 static final int NUM_3062 = 3062;
 static final int NUM_3063 = 3063;
 static final int NUM_3064 = 3064;
 static final int NUM_3065 = 3065;
 static final int NUM_3066 = 3066;
 static final int NUM_3067 = 3067;
 static final int NUM_3068 = 3068;

 static final int NUM_3071 = 3071;
 static final int NUM_3072 = 3072;
 static final int NUM_3073 = 3073;
 static final int NUM_3074 = 3074;

 static final int NUM_3075 = 3075;
 static final int NUM_3076 = 3076;
 static final int NUM_3077 = 3077;
 static final int NUM_3078 = 3078;
 static final int NUM_3079 = 3079;

 static final int NUM_3080 = 3080;
 static final int NUM_3081 = 3081;

 static final int NUM_3083 = 3083;
 
 static final int NUM_3085 = 3085;
 static final int NUM_3086 = 3086;
 static final int NUM_3087 = 3087;
 static final int NUM_3088 = 3088;
 static final int NUM_3089 = 3089;

 static final int NUM_3090 = 3090;
 static final int NUM_3091 = 3091;
 static final int NUM_3092 = 3092;

 static final int NUM_3094 = 3094;
 static final int NUM_3095 = 3095;

 static final int NUM_3097 = 3097;
 static final int NUM_3098 = 3098;

 static final int NUM_3099 = 3099;
 static final int NUM_3100 = 3100;
 static final int NUM_3101 = 3101;
 static final int NUM_3102 = 3102;
 static final int NUM_3103 = 3103;

 static final int NUM_3104 = 3104;
 static final int NUM_3105 = 3105;
 static final int NUM_3106 = 3106;

 /**
  * 3107 to 3110 have no constant. NUM_3111 follows NUM_3106.
  */
 static final int NUM_3111 = 3111;
 static final int NUM_3112 = 3112;
 static final int NUM_3113 = 3113;
 static final int NUM_3114 = 3114;

 static final int NUM_3115 = 3115;
 static final int NUM_3116 = 3116;
 static final int NUM_3117 = 3117;
 static final int NUM_3118 = 3118;
 static final int NUM_3119 = 3119;

 static final int NUM_3121 = 3121;
 static final int NUM_3122 = 3122;
 static final int NUM_3123 = 3123;
 static final int NUM_3124 = 3124;
 static final int NUM_3125 = 3125;
 static final int NUM_3126 = 3126;
 static final int NUM_3127 = 3127;
 static final int NUM_3128 = 3128;
 static final int NUM_3129 = 3129;

 static final int NUM_3130 = 3130;
 static final int NUM_3131 = 3131;
 static final int NUM_3132 = 3132;
 static final int NUM_3133 = 3133;
 static final int NUM_3134 = 3134;
 static final int NUM_3135 = 3135;
 static final int NUM_3136 = 3136;
 static final int NUM_3137 = 3137;

 static final int NUM_3140 = 3140;
 static final int NUM_3141 = 3141;
 static final int NUM_3142 = 3142;
 static final int NUM_3143 = 3143;
 static final int NUM_3144 = 3144;
 static final int NUM_3145 = 3145;

 static final int NUM_3147 = 3147;
 static final int NUM_3148 = 3148;

 static final int NUM_3149 = 3149;
 static final int NUM_3150 = 3150;
 static final int NUM_3151 = 3151;
 static final int NUM_3152 = 3152;
 static final int NUM_3153 = 3153;

 static final int NUM_3155 = 3155;

 static final int NUM_3157 = 3157;
 static final int NUM_3158 = 3158;
 static final int NUM_3159 = 3159;

 static final int NUM_3160 = 3160;
 static final int NUM_3161 = 3161;
 static final int NUM_3162 = 3162;
 static final int NUM_3163 = 3163;
 static final int NUM_3164 = 3164;
 static final int NUM_3165 = 3165;
 static final int NUM_3166 = 3166;
 static final int NUM_3167 = 3167;
 static final int NUM_3168 = 3168;

 static final int NUM_3169 = 3169;
 static final int NUM_3170 = 3170;
 static final int NUM_3171 = 3171;
 static final int NUM_3172 = 3172;
 static final int NUM_3173 = 3173;
 static final int NUM_3174 = 3174;

 static final int NUM_3175 = 3175;
 static final int NUM_3176 = 3176;
 static final int NUM_3177 = 3177;
 
 static final int NUM_3180 = 3180;
 static final int NUM_3181 = 3181;
 static final int NUM_3182 = 3182;
 static final int NUM_3183 = 3183;

 static final int NUM_3185 = 3185;
 static final int NUM_3186 = 3186;
 static final int NUM_3187 = 3187;

 static final int NUM_3188 = 3188;
 static final int NUM_3189 = 3189;

 static final int NUM_3190 = 3190;
 static final int NUM_3191 = 3191;
 static final int NUM_3192 = 3192;
 static final int NUM_3193 = 3193;
 static final int NUM_3194 = 3194;
 static final int NUM_3195 = 3195;
 static final int NUM_3196 = 3196;
 static final int NUM_3197 = 3197;
 static final int NUM_3198 = 3198;
 static final int NUM_3199 = 3199;

 static final int NUM_3200 = 3200;
 static final int NUM_3201 = 3201;
 static final int NUM_3202 = 3202;
 static final int NUM_3203 = 3203;
 static final int NUM_3204 = 3204;
 static final int NUM_3205 = 3205;
 static final int NUM_3206 = 3206;
 static final int NUM_3207 = 3207;

 static final int NUM_3208 = 3208;

 static final int NUM_3209 = 3209;
 static final int NUM_3210 = 3210;
 static final int NUM_3211 = 3211;
 static final int NUM_3212 = 3212;
 static final int NUM_3213 = 3213;
 static final int NUM_3214 = 3214;
 static final int NUM_3215 = 3215;
 static final int NUM_3216 = 3216;
 static final int NUM_3217 = 3217;
 static final int NUM_3218 = 3218;
 static final int NUM_3219 = 3219;

 static final int NUM_3220 = 3220;
 static final int NUM_3221 = 3221;
 static final int NUM_3222 = 3222;
 static final int NUM_3223 = 3223;
 static final int NUM_3224 = 3224;
 static final int NUM_3225 = 3225;

 static final int NUM_3227 = 3227;
 static final int NUM_3228 = 3228;
 static final int NUM_3229 = 3229;

 static final int NUM_3230 = 3230;
 static final int NUM_3231 = 3231;
 static final int NUM_3232 = 3232;
 static final int NUM_3233 = 3233;
 static final int NUM_3234 = 3234;
 static final int NUM_3235 = 3235;
 static final int NUM_3236 = 3236;
 static final int NUM_3237 = 3237;
 static final int NUM_3238 = 3238;
 static final int NUM_3239 = 3239;

 static final int NUM_3240 = 3240;
 static final int NUM_3241 = 3241;
 static final int NUM_3242 = 3242;
 static final int NUM_3243 = 3243;

 static final int NUM_3246 = 3246;
 static final int NUM_3247 = 3247;
 static final int NUM_3248 = 3248;
 static final int NUM_3249 = 3249;

 static final int NUM_3250 = 3250;
 static final int NUM_3251 = 3251;
 static final int NUM_3252 = 3252;
 static final int NUM_3253 = 3253;
 static final int NUM_3254 = 3254;
 static final int NUM_3255 = 3255;
 static final int NUM_3256 = 3256;
 static final int NUM_3257 = 3257;
 static final int NUM_3258 = 3258;
 static final int NUM_3259 = 3259;

 static final int NUM_3260 = 3260;
 static final int NUM_3261 = 3261;
 static final int NUM_3262 = 3262;
 static final int NUM_3263 = 3263;

 static final int NUM_3264 = 3264;

 static final int NUM_3266 = 3266;
 static final int NUM_3267 = 3267;
 static final int NUM_3268 = 3268;
 static final int NUM_3269 = 3269;

 static final int NUM_3270 = 3270;
 static final int NUM_3271 = 3271;
 static final int NUM_3272 = 3272;
 static final int NUM_3273 = 3273;
 static final int NUM_3274 = 3274;

 static final int NUM_3277 = 3277;
 static final int NUM_3278 = 3278;
 static final int NUM_3279 = 3279;

 static final int NUM_3280 = 3280;
 static final int NUM_3281 = 3281;
 static final int NUM_3282 = 3282;
 static final int NUM_3283 = 3283;
 static final int NUM_3284 = 3284;
 static final int NUM_3285 = 3285;
 static final int NUM_3286 = 3286;
 static final int NUM_3287 = 3287;

 static final int NUM_3289 = 3289;
 static final int NUM_3290 = 3290;
 static final int NUM_3291 = 3291;
 static final int NUM_3292 = 3292;
 static final int NUM_3293 = 3293;
 static final int NUM_3294 = 3294;
 static final int NUM_3295 = 3295;
 static final int NUM_3296 = 3296;
 static final int NUM_3297 = 3297;

 static final int NUM_3299 = 3299;

 static final int NUM_3301 = 3301;

 static final int NUM_3302 = 3302;
 static final int NUM_3303 = 3303;
 static final int NUM_3304 = 3304;
 static final int NUM_3305 = 3305;
 static final int NUM_3306 = 3306;
 static final int NUM_3307 = 3307;
 static final int NUM_3308 = 3308;
 static final int NUM_3309 = 3309;

 static final int NUM_3310 = 3310;
 static final int NUM_3311 = 3311;
 static final int NUM_3312 = 3312;
 static final int NUM_3313 = 3313;
 static final int NUM_3314 = 3314;
 static final int NUM_3315 = 3315;
 static final int NUM_3316 = 3316;
 static final int NUM_3317 = 3317;
 static final int NUM_3318 = 3318;
 static final int NUM_3319 = 3319;

 static final int NUM_3320 = 3320;
 static final int NUM_3321 = 3321;

 static final int NUM_3322 = 3322;
 static final int NUM_3323 = 3323;
 static final int NUM_3324 = 3324;
 static final int NUM_3325 = 3325;
 static final int NUM_3326 = 3326;
 static final int NUM_3327 = 3327;
 static final int NUM_3328 = 3328;
 static final int NUM_3329 = 3329;

 static final int NUM_3330 = 3330;
 static final int NUM_3331 = 3331;
 static final int NUM_3332 = 3332;
 static final int NUM_3333 = 3333;

 static final int NUM_3334 = 3334;
 static final int NUM_3335 = 3335;
 static final int NUM_3336 = 3336;
 static final int NUM_3337 = 3337;
 static final int NUM_3338 = 3338;
 static final int NUM_3339 = 3339;

 static final int NUM_3340 = 3340;
 static final int NUM_3341 = 3341;
 static final int NUM_3342 = 3342;
 static final int NUM_3343 = 3343;
 static final int NUM_3344 = 3344;
 static final int NUM_3345 = 3345;
 static final int NUM_3346 = 3346;
 static final int NUM_3347 = 3347;
 static final int NUM_3348 = 3348;
 static final int NUM_3349 = 3349;

 static final int NUM_3350 = 3350;
 static final int NUM_3351 = 3351;
 static final int NUM_3352 = 3352;
 static final int NUM_3353 = 3353;
 static final int NUM_3354 = 3354;
 static final int NUM_3355 = 3355;
 static final int NUM_3356 = 3356;
 static final int NUM_3357 = 3357;
 static final int NUM_3358 = 3358;
 static final int NUM_3359 = 3359;

 static final int NUM_3360 = 3360;
 static final int NUM_3361 = 3361;
 static final int NUM_3362 = 3362;

 static final int NUM_3364 = 3364;
 static final int NUM_3365 = 3365;
 static final int NUM_3366 = 3366;
 static final int NUM_3367 = 3367;
 static final int NUM_3368 = 3368;

 static final int NUM_3369 = 3369;
 static final int NUM_3370 = 3370;
 static final int NUM_3371 = 3371;
 static final int NUM_3372 = 3372;
 static final int NUM_3373 = 3373;
 static final int NUM_3374 = 3374;
 static final int NUM_3375 = 3375;

 static final int NUM_3376 = 3376;
 static final int NUM_3377 = 3377;
 static final int NUM_3378 = 3378;
 static final int NUM_3379 = 3379;
 static final int NUM_3380 = 3380;
 static final int NUM_3381 = 3381;
 static final int NUM_3382 = 3382;
 static final int NUM_3383 = 3383;
 static final int NUM_3384 = 3384;

 static final int NUM_3386 = 3386;
 static final int NUM_3387 = 3387;

 static final int NUM_3388 = 3388;
 static final int NUM_3389 = 3389;
 static final int NUM_3390 = 3390;
 static final int NUM_3391 = 3391;
 static final int NUM_3392 = 3392;
 static final int NUM_3393 = 3393;
 static final int NUM_3394 = 3394;
 static final int NUM_3395 = 3395;
 static final int NUM_3396 = 3396;

 static final int NUM_3398 = 3398;
 static final int NUM_3399 = 3399;

 static final int NUM_3400 = 3400;
 static final int NUM_3401 = 3401;
 static final int NUM_3402 = 3402;
 static final int NUM_3403 = 3403;

 static final int NUM_3404 = 3404;
 static final int NUM_3405 = 3405;
 static final int NUM_3406 = 3406;
 static final int NUM_3407 = 3407;
 static final int NUM_3408 = 3408;
 static final int NUM_3409 = 3409;
 static final int NUM_3410 = 3410;
 static final int NUM_3411 = 3411;
 static final int NUM_3412 = 3412;
 static final int NUM_3413 = 3413;

 static final int NUM_3414 = 3414;
 static final int NUM_3415 = 3415;
 static final int NUM_3416 = 3416;
 static final int NUM_3417 = 3417;
 static final int NUM_3418 = 3418;
 static final int NUM_3419 = 3419;

 static final int NUM_3421 = 3421;
 static final int NUM_3422 = 3422;
 static final int NUM_3423 = 3423;
 static final int NUM_3424 = 3424;
 static final int NUM_3425 = 3425;
 static final int NUM_3426 = 3426;
 static final int NUM_3427 = 3427;

 static final int NUM_3428 = 3428;
 static final int NUM_3429 = 3429;
 static final int NUM_3430 = 3430;
 static final int NUM_3431 = 3431;
 static final int NUM_3432 = 3432;
 static final int NUM_3433 = 3433;
 static final int NUM_3434 = 3434;
 static final int NUM_3435 = 3435;
 static final int NUM_3436 = 3436;
 static final int NUM_3437 = 3437;

 static final int NUM_3438 = 3438;
 static final int NUM_3439 = 3439;
 static final int NUM_3440 = 3440;
 static final int NUM_3441 = 3441;
 static final int NUM_3442 = 3442;
 static final int NUM_3443 = 3443;
 static final int NUM_3444 = 3444;
 static final int NUM_3445 = 3445;
 static final int NUM_3446 = 3446;
 static final int NUM_3447 = 3447;

 static final int NUM_3448 = 3448;
 static final int NUM_3449 = 3449;
 static final int NUM_3450 = 3450;
 static final int NUM_3451 = 3451;
 static final int NUM_3452 = 3452;
 static final int NUM_3453 = 3453;
 static final int NUM_3454 = 3454;
 static final int NUM_3455 = 3455;
 static final int NUM_3456 = 3456;
 static final int NUM_3457 = 3457;

 static final int NUM_3458 = 3458;
 static final int NUM_3459 = 3459;
 static final int NUM_3460 = 3460;
 static final int NUM_3461 = 3461;
 static final int NUM_3462 = 3462;
 static final int NUM_3463 = 3463;
 static final int NUM_3464 = 3464;
 static final int NUM_3465 = 3465;
 static final int NUM_3466 = 3466;
 static final int NUM_3467 = 3467;

 static final int NUM_3468 = 3468;
 static final int NUM_3469 = 3469;

 static final int NUM_3471 = 3471;
 static final int NUM_3472 = 3472;
 static final int NUM_3473 = 3473;
 static final int NUM_3474 = 3474;
 static final int NUM_3475 = 3475;

 static final int NUM_3476 = 3476;
 static final int NUM_3477 = 3477;
 static final int NUM_3478 = 3478;
 static final int NUM_3479 = 3479;
 static final int NUM_3480 = 3480;

 static final int NUM_3483 = 3483;
 static final int NUM_3484 = 3484;
 static final int NUM_3485 = 3485;

 static final int NUM_3486 = 3486;
 static final int NUM_3487 = 3487;

 /**
  * After NUM_3487 the next constant is NUM_3496, so 3488 to 3495 have none.
  */
 static final int NUM_3496 = 3496;
 static final int NUM_3497 = 3497;

 static final int NUM_3498 = 3498;
 static final int NUM_3499 = 3499;
 static final int NUM_3500 = 3500;
 static final int NUM_3501 = 3501;
 static final int NUM_3502 = 3502;
 static final int NUM_3503 = 3503;
 static final int NUM_3504 = 3504;
 static final int NUM_3505 = 3505;

 static final int NUM_3507 = 3507;
 static final int NUM_3508 = 3508;
 static final int NUM_3509 = 3509;

 static final int NUM_3511 = 3511;
 static final int NUM_3512 = 3512;
 static final int NUM_3513 = 3513;
 static final int NUM_3514 = 3514;

 static final int NUM_3515 = 3515;
 static final int NUM_3516 = 3516;
 static final int NUM_3517 = 3517;
 static final int NUM_3518 = 3518;
 static final int NUM_3519 = 3519;

 static final int NUM_3520 = 3520;
 static final int NUM_3521 = 3521;
 static final int NUM_3522 = 3522;
 static final int NUM_3523 = 3523;
 static final int NUM_3524 = 3524;

 static final int NUM_3525 = 3525;
 static final int NUM_3526 = 3526;
 static final int NUM_3527 = 3527;
 static final int NUM_3528 = 3528;
 static final int NUM_3529 = 3529;
 static final int NUM_3530 = 3530;
 static final int NUM_3531 = 3531;
 static final int NUM_3532 = 3532;
 static final int NUM_3533 = 3533;
 static final int NUM_3534 = 3534;

 static final int NUM_3535 = 3535;
 static final int NUM_3536 = 3536;
 static final int NUM_3537 = 3537;
 static final int NUM_3538 = 3538;

 static final int NUM_3540 = 3540;
 static final int NUM_3541 = 3541;
 static final int NUM_3542 = 3542;
 static final int NUM_3543 = 3543;
 static final int NUM_3544 = 3544;
 static final int NUM_3545 = 3545;
 static final int NUM_3546 = 3546;
 static final int NUM_3547 = 3547;
 static final int NUM_3548 = 3548;

 static final int NUM_3549 = 3549;
 static final int NUM_3550 = 3550;
 static final int NUM_3551 = 3551;
 static final int NUM_3552 = 3552;

 static final int NUM_3553 = 3553;
 static final int NUM_3554 = 3554;
 static final int NUM_3555 = 3555;
 static final int NUM_3556 = 3556;
 static final int NUM_3557 = 3557;
 static final int NUM_3558 = 3558;

 static final int NUM_3560 = 3560;
 static final int NUM_3561 = 3561;
 static final int NUM_3562 = 3562;
 static final int NUM_3563 = 3563;
 static final int NUM_3564 = 3564;
 static final int NUM_3565 = 3565;
 static final int NUM_3566 = 3566;
 static final int NUM_3567 = 3567;

 /**
  * After NUM_3567 the next constant is NUM_3868, so the three hundred values 3568 to 3867 have
  * none.
  */
 static final int NUM_3868 = 3868;
 static final int NUM_3869 = 3869;
 static final int NUM_3870 = 3870;
 static final int NUM_3871 = 3871;
 static final int NUM_3872 = 3872;
 static final int NUM_3873 = 3873;
 static final int NUM_3874 = 3874;
 static final int NUM_3875 = 3875;
 static final int NUM_3876 = 3876;
 static final int NUM_3877 = 3877;

 static final int NUM_3878 = 3878;
 static final int NUM_3879 = 3879;
 static final int NUM_3880 = 3880;
 static final int NUM_3881 = 3881;
 static final int NUM_3882 = 3882;
 static final int NUM_3883 = 3883;
 static final int NUM_3884 = 3884;
 static final int NUM_3885 = 3885;
 static final int NUM_3886 = 3886;
 static final int NUM_3887 = 3887;

 static final int NUM_3888 = 3888;
 static final int NUM_3889 = 3889;
 static final int NUM_3890 = 3890;
 static final int NUM_3891 = 3891;
 static final int NUM_3892 = 3892;
 static final int NUM_3893 = 3893;
 static final int NUM_3894 = 3894;
 static final int NUM_3895 = 3895;
 static final int NUM_3896 = 3896;
 static final int NUM_3897 = 3897;

 static final int NUM_3898 = 3898;
 static final int NUM_3899 = 3899;
 static final int NUM_3900 = 3900;
 static final int NUM_3901 = 3901;
 static final int NUM_3902 = 3902;
 static final int NUM_3903 = 3903;
 static final int NUM_3904 = 3904;
 static final int NUM_3905 = 3905;
 static final int NUM_3906 = 3906;
 static final int NUM_3907 = 3907;

 static final int NUM_3908 = 3908;
 static final int NUM_3909 = 3909;
 static final int NUM_3910 = 3910;
 static final int NUM_3911 = 3911;
 static final int NUM_3912 = 3912;
 static final int NUM_3913 = 3913;
 static final int NUM_3914 = 3914;

 static final int NUM_3916 = 3916;

 static final int NUM_3918 = 3918;

 static final int NUM_3921 = 3921;

 static final int NUM_3923 = 3923;

 static final int NUM_3925 = 3925;
 static final int NUM_3926 = 3926;
 static final int NUM_3927 = 3927;
 static final int NUM_3928 = 3928;
 static final int NUM_3929 = 3929;

 static final int NUM_3930 = 3930;
 static final int NUM_3931 = 3931;
 static final int NUM_3932 = 3932;
 static final int NUM_3933 = 3933;
 static final int NUM_3934 = 3934;
 static final int NUM_3935 = 3935;
 static final int NUM_3936 = 3936;
 static final int NUM_3937 = 3937;
 static final int NUM_3938 = 3938;
 static final int NUM_3939 = 3939;

 static final int NUM_3940 = 3940;
 static final int NUM_3941 = 3941;
 static final int NUM_3942 = 3942;
 static final int NUM_3943 = 3943;
 static final int NUM_3944 = 3944;
 static final int NUM_3945 = 3945;
 static final int NUM_3946 = 3946;
 static final int NUM_3947 = 3947;
 static final int NUM_3948 = 3948;
 static final int NUM_3949 = 3949;

 static final int NUM_3950 = 3950;
 static final int NUM_3951 = 3951;
 static final int NUM_3952 = 3952;
 static final int NUM_3953 = 3953;
 static final int NUM_3954 = 3954;
 static final int NUM_3955 = 3955;
 static final int NUM_3956 = 3956;
 static final int NUM_3957 = 3957;
 static final int NUM_3958 = 3958;
 static final int NUM_3959 = 3959;

 static final int NUM_3960 = 3960;
 static final int NUM_3961 = 3961;
 static final int NUM_3962 = 3962;
 static final int NUM_3963 = 3963;
 static final int NUM_3964 = 3964;
 static final int NUM_3965 = 3965;
 static final int NUM_3966 = 3966;
 static final int NUM_3967 = 3967;
 static final int NUM_3968 = 3968;
 static final int NUM_3969 = 3969;

 static final int NUM_3970 = 3970;
 static final int NUM_3971 = 3971;
 static final int NUM_3972 = 3972;
 static final int NUM_3973 = 3973;
 static final int NUM_3974 = 3974;
 static final int NUM_3975 = 3975;
 static final int NUM_3976 = 3976;
 static final int NUM_3977 = 3977;
 static final int NUM_3978 = 3978;

 static final int NUM_3980 = 3980;
 static final int NUM_3981 = 3981;
 static final int NUM_3982 = 3982;
 static final int NUM_3983 = 3983;
 static final int NUM_3984 = 3984;
 static final int NUM_3985 = 3985;
 static final int NUM_3986 = 3986;
 static final int NUM_3987 = 3987;
 static final int NUM_3988 = 3988;
 static final int NUM_3989 = 3989;
 static final int NUM_3990 = 3990;
 static final int NUM_3991 = 3991;
 static final int NUM_3992 = 3992;
 static final int NUM_3993 = 3993;
 static final int NUM_3994 = 3994;
 static final int NUM_3995 = 3995;
 static final int NUM_3996 = 3996;
 static final int NUM_3997 = 3997;

 static final int NUM_3998 = 3998;
 
 static final int NUM_3999 = 3999;

 static final int NUM_4000 = 4000;
 static final int NUM_4001 = 4001;
 static final int NUM_4002 = 4002;
 static final int NUM_4003 = 4003;
 static final int NUM_4004 = 4004;

 static final int NUM_4005 = 4005;
 static final int NUM_4006 = 4006;
 static final int NUM_4007 = 4007;
 static final int NUM_4008 = 4008;
 static final int NUM_4009 = 4009;
 static final int NUM_4010 = 4010;
 static final int NUM_4011 = 4011;
 static final int NUM_4012 = 4012;
 static final int NUM_4013 = 4013;
 static final int NUM_4014 = 4014;

 static final int NUM_4015 = 4015;
 static final int NUM_4016 = 4016;
 static final int NUM_4017 = 4017;
 static final int NUM_4018 = 4018;
 static final int NUM_4019 = 4019;
 static final int NUM_4020 = 4020;
 static final int NUM_4021 = 4021;
 static final int NUM_4022 = 4022;
 static final int NUM_4023 = 4023;
 static final int NUM_4024 = 4024;

 static final int NUM_4025 = 4025;
 static final int NUM_4026 = 4026;
 static final int NUM_4027 = 4027;
 static final int NUM_4028 = 4028;
 static final int NUM_4029 = 4029;
 static final int NUM_4030 = 4030;
 static final int NUM_4031 = 4031;
 static final int NUM_4032 = 4032;
 static final int NUM_4033 = 4033;
 static final int NUM_4034 = 4034;

 static final int NUM_4035 = 4035;
 static final int NUM_4036 = 4036;
 static final int NUM_4037 = 4037;
 static final int NUM_4038 = 4038;
 static final int NUM_4039 = 4039;
 static final int NUM_4040 = 4040;
 static final int NUM_4041 = 4041;
 static final int NUM_4042 = 4042;
 static final int NUM_4043 = 4043;
 static final int NUM_4044 = 4044;

 static final int NUM_4045 = 4045;
 static final int NUM_4046 = 4046;
 static final int NUM_4047 = 4047;
 static final int NUM_4048 = 4048;

 /**
  * 4049 has no constant. NUM_4050 follows NUM_4048.
  */
 static final int NUM_4050 = 4050;
 static final int NUM_4051 = 4051;
 static final int NUM_4052 = 4052;
 static final int NUM_4053 = 4053;
 static final int NUM_4054 = 4054;

 static final int NUM_4055 = 4055;
 static final int NUM_4056 = 4056;
 static final int NUM_4057 = 4057;

 /**
  * 4058 has no constant. From NUM_4059 to NUM_4216, every number has one, 158 in a row.
  */
 static final int NUM_4059 = 4059;
 static final int NUM_4060 = 4060;
 static final int NUM_4061 = 4061;
 static final int NUM_4062 = 4062;
 static final int NUM_4063 = 4063;
 static final int NUM_4064 = 4064;
 static final int NUM_4065 = 4065;
 static final int NUM_4066 = 4066;
 static final int NUM_4067 = 4067;
 static final int NUM_4068 = 4068;

 static final int NUM_4069 = 4069;
 static final int NUM_4070 = 4070;
 static final int NUM_4071 = 4071;
 static final int NUM_4072 = 4072;
 static final int NUM_4073 = 4073;
 static final int NUM_4074 = 4074;
 static final int NUM_4075 = 4075;

 static final int NUM_4076 = 4076;
 static final int NUM_4077 = 4077;
 static final int NUM_4078 = 4078;
 static final int NUM_4079 = 4079;
 
 static final int NUM_4080 = 4080;
 static final int NUM_4081 = 4081;
 static final int NUM_4082 = 4082;
 static final int NUM_4083 = 4083;
 static final int NUM_4084 = 4084;

 static final int NUM_4085 = 4085;
 static final int NUM_4086 = 4086;
 static final int NUM_4087 = 4087;
 static final int NUM_4088 = 4088;
 static final int NUM_4089 = 4089;
 static final int NUM_4090 = 4090;
 static final int NUM_4091 = 4091;
 static final int NUM_4092 = 4092;
 static final int NUM_4093 = 4093;
 static final int NUM_4094 = 4094;

 /**
  * NUM_4095 is (1 << 12) - 1, with all twelve low bits set. x & NUM_4095 keeps the low twelve bits
  * of x, so 4100 & NUM_4095 is 4.
  */
 static final int NUM_4095 = 4095;
 /**
  * NUM_4096 is 1 << 12. For a non-negative x, x % NUM_4096 equals x & NUM_4095; for a negative x
  * the two differ, so -1 % 4096 is -1 while -1 & 4095 is 4095.
  */
 static final int NUM_4096 = 4096;
 static final int NUM_4097 = 4097;
 static final int NUM_4098 = 4098;
 static final int NUM_4099 = 4099;
 static final int NUM_4100 = 4100;
 static final int NUM_4101 = 4101;
 static final int NUM_4102 = 4102;
 static final int NUM_4103 = 4103;
 static final int NUM_4104 = 4104;

 static final int NUM_4105 = 4105;
 static final int NUM_4106 = 4106;
 static final int NUM_4107 = 4107;
 static final int NUM_4108 = 4108;
 static final int NUM_4109 = 4109;
 static final int NUM_4110 = 4110;
 static final int NUM_4111 = 4111;
 static final int NUM_4112 = 4112;
 static final int NUM_4113 = 4113;
 static final int NUM_4114 = 4114;

 static final int NUM_4115 = 4115;
 static final int NUM_4116 = 4116;
 static final int NUM_4117 = 4117;
 static final int NUM_4118 = 4118;
 static final int NUM_4119 = 4119;
 static final int NUM_4120 = 4120;
 static final int NUM_4121 = 4121;
 static final int NUM_4122 = 4122;
 static final int NUM_4123 = 4123;
 static final int NUM_4124 = 4124;

 static final int NUM_4125 = 4125;
 static final int NUM_4126 = 4126;
 static final int NUM_4127 = 4127;
 static final int NUM_4128 = 4128;
 static final int NUM_4129 = 4129;
 static final int NUM_4130 = 4130;
 static final int NUM_4131 = 4131;
 static final int NUM_4132 = 4132;
 static final int NUM_4133 = 4133;
 static final int NUM_4134 = 4134;

 static final int NUM_4135 = 4135;
 static final int NUM_4136 = 4136;
 static final int NUM_4137 = 4137;
 static final int NUM_4138 = 4138;
 static final int NUM_4139 = 4139;
 static final int NUM_4140 = 4140;
 static final int NUM_4141 = 4141;
 static final int NUM_4142 = 4142;
 static final int NUM_4143 = 4143;
 static final int NUM_4144 = 4144;

 static final int NUM_4145 = 4145;
 static final int NUM_4146 = 4146;
 static final int NUM_4147 = 4147;
 static final int NUM_4148 = 4148;
 static final int NUM_4149 = 4149;
 static final int NUM_4150 = 4150;
 static final int NUM_4151 = 4151;
 static final int NUM_4152 = 4152;
 static final int NUM_4153 = 4153;
 static final int NUM_4154 = 4154;

 static final int NUM_4155 = 4155;
 static final int NUM_4156 = 4156;
 static final int NUM_4157 = 4157;
 static final int NUM_4158 = 4158;
 static final int NUM_4159 = 4159;
 static final int NUM_4160 = 4160;
 static final int NUM_4161 = 4161;
 static final int NUM_4162 = 4162;
 static final int NUM_4163 = 4163;
 static final int NUM_4164 = 4164;

 static final int NUM_4165 = 4165;
 static final int NUM_4166 = 4166;
 static final int NUM_4167 = 4167;
 static final int NUM_4168 = 4168;
 static final int NUM_4169 = 4169;
 static final int NUM_4170 = 4170;
 static final int NUM_4171 = 4171;
 static final int NUM_4172 = 4172;
 static final int NUM_4173 = 4173;
 static final int NUM_4174 = 4174;

 static final int NUM_4175 = 4175;
 static final int NUM_4176 = 4176;
 static final int NUM_4177 = 4177;
 static final int NUM_4178 = 4178;
 static final int NUM_4179 = 4179;
 static final int NUM_4180 = 4180;
 static final int NUM_4181 = 4181;
 static final int NUM_4182 = 4182;
 static final int NUM_4183 = 4183;
 static final int NUM_4184 = 4184;

 static final int NUM_4185 = 4185;
 static final int NUM_4186 = 4186;
 static final int NUM_4187 = 4187;
 static final int NUM_4188 = 4188;
 static final int NUM_4189 = 4189;
 static final int NUM_4190 = 4190;
 static final int NUM_4191 = 4191;
 static final int NUM_4192 = 4192;
 static final int NUM_4193 = 4193;
 static final int NUM_4194 = 4194;

 static final int NUM_4195 = 4195;
 static final int NUM_4196 = 4196;
 static final int NUM_4197 = 4197;
 static final int NUM_4198 = 4198;
 static final int NUM_4199 = 4199;
 static final int NUM_4200 = 4200;
 static final int NUM_4201 = 4201;
 static final int NUM_4202 = 4202;
 static final int NUM_4203 = 4203;
 static final int NUM_4204 = 4204;

 static final int NUM_4205 = 4205;
 static final int NUM_4206 = 4206;
 static final int NUM_4207 = 4207;
 static final int NUM_4208 = 4208;
 static final int NUM_4209 = 4209;
 static final int NUM_4210 = 4210;
 static final int NUM_4211 = 4211;
 static final int NUM_4212 = 4212;
 static final int NUM_4213 = 4213;
 static final int NUM_4214 = 4214;

 static final int NUM_4215 = 4215;
 static final int NUM_4216 = 4216;

 /**
  * After NUM_4216 the ascending run resumes at NUM_9000. Of the values between them, NUM_7999 at
  * the top of the interface is the one with a constant.
  */
 static final int NUM_9000 = 9000;
 /**
  * NUM_2338 sits outside the ascending order. Its position changes nothing, and it holds 2338 like
  * the rest of the scheme.
  */
 static final int NUM_2338 = 2338;

 /**
  * NUM_9000 to NUM_9011 cover every value from 9000 to 9011, twelve constants, with NUM_2338
  * declared among them.
  */
 static final int NUM_9001 = 9001;
 static final int NUM_9002 = 9002;
 static final int NUM_9003 = 9003;
 static final int NUM_9004 = 9004;
 static final int NUM_9005 = 9005;
 static final int NUM_9006 = 9006;

 static final int NUM_9007 = 9007;
 static final int NUM_9008 = 9008;
 static final int NUM_9009 = 9009;

 static final int NUM_9010 = 9010;
 static final int NUM_9011 = 9011;

 /**
  * Values up to 32767 still fit a short, so NUM_10000 to NUM_10005 can be assigned to a short
  * without a cast.
  */
 static final int NUM_10000 = 10000;
 static final int NUM_10001 = 10001;
 static final int NUM_10002 = 10002;
 static final int NUM_10003 = 10003;
 static final int NUM_10004 = 10004;
 /**
  * These values also fit a char, whose range is 0 to 65535, so char c = NUM_10005 compiles without
  * a cast. NUM_100000 does not fit, and (char) NUM_100000 is 34464, which is 100000 - 65536.
  */
 static final int NUM_10005 = 10005;

 /**
  * From here on the values exceed 32767. Assigning one to a short without a cast does not compile,
  * and a cast wraps: (short) NUM_100000 is -31072. NUM_100000 and NUM_100000_2 both hold 100000.
  */
 static final int NUM_100000 = 100000;
 static final int NUM_100000_2 = 100000;
 
 /**
  * NUM_100000 * NUM_100000 overflows int arithmetic without any error and gives 1410065408, the
  * true product 10000000000 less 2 * 4294967296. Making one operand a long, as in (long)
  * NUM_100000 * NUM_100000, gives 10000000000.
  */
 static final int NUM_100001 = 100001;

 /**
  * Sums of these values stay exact: NUM_100002 + NUM_100034 is 200036. Products are where int
  * overflow begins, since any product of two of them is already above 2147483647.
  */
 static final int NUM_100002 = 100002;
 static final int NUM_100003 = 100003;
 static final int NUM_100004 = 100004;

 static final int NUM_100005 = 100005;
 static final int NUM_100006 = 100006;
 static final int NUM_100007 = 100007;
 static final int NUM_100008 = 100008;
 static final int NUM_100009 = 100009;

 static final int NUM_100010 = 100010;
 static final int NUM_100011 = 100011;
 static final int NUM_100012 = 100012;

 /**
  * 100013 has no constant. NUM_100014 follows NUM_100012.
  */
 static final int NUM_100014 = 100014;
 static final int NUM_100015 = 100015;
 static final int NUM_100016 = 100016;
 static final int NUM_100017 = 100017;

 static final int NUM_100018 = 100018;
 static final int NUM_100019 = 100019;

 static final int NUM_100020 = 100020;
 static final int NUM_100021 = 100021;

 /**
  * 100022 has no constant, and neither does 100026 further on.
  */
 static final int NUM_100023 = 100023;
 static final int NUM_100024 = 100024;
 static final int NUM_100025 = 100025;

 static final int NUM_100027 = 100027;
 static final int NUM_100028 = 100028;
 static final int NUM_100029 = 100029;

 static final int NUM_100030 = 100030;
 static final int NUM_100031 = 100031;
 static final int NUM_100032 = 100032;
 static final int NUM_100033 = 100033;
 /**
  * NUM_100034 holds the largest value of any field in the interface.
  */
 static final int NUM_100034 = 100034;



 /**
  * These equal NUM_1500 and NUM_2000 declared earlier but are separate constants. Putting either
  * pair together as case labels in one switch does not compile.
  */
 static final int NUM_1500_2 = 1500;
 /**
  * NUM_1500_2 + NUM_2000_2 is 3500, the value of NUM_3500. The sum is folded at compile time, so
  * it can be a case label, but not in a switch that also lists NUM_3500.
  */
 static final int NUM_2000_2 = 2000;

 /**
  * This is a long. In a comparison with an int the int is widened, so LONG_NEG_2 == -2 is true.
  * Assigning it to an int needs an explicit cast.
  */
 static final long LONG_NEG_2 = -2L;


 /**
  * This is one more independent trio holding 0, 1 and 2, equal to NUM_0 to NUM_2 and to the other
  * _n copies.
  */
 static final int NUM_0_6 = 0;
 /**
  * NUM_1_5 is the fifth int field holding 1. Mixing it with LONG_NEG_2 widens the arithmetic to
  * long, so NUM_1_5 - LONG_NEG_2 is the long 3.
  */
 static final int NUM_1_5 = 1;
 /**
  * NUM_2_5 is the fifth int field holding 2. Evaluation runs left to right, so NUM_100000 *
  * NUM_100000 * LONG_NEG_2 first overflows in int arithmetic to 1410065408 and then gives
  * -2820130816. LONG_NEG_2 * NUM_100000 * NUM_100000 widens to long first and gives -20000000000.
  */
 static final int NUM_2_5 = 2;

}
