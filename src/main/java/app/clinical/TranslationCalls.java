/*
 * Static entry point for translating user-facing text. Every translating method ends in
 * TranslationManager.translate or translateWithContext. The overloads differ only in how they pack
 * their arguments: primitives are boxed into an Object array whose order decides which value fills
 * {0}, {1} and so on. A string is either joined to the lookup key as a note or handed on as
 * translateWithContext's fourth argument. Calls without arguments pass a null array, so the text
 * skips MessageFormat processing entirely.
 */
package app.clinical;

import java.util.Collection;

public final class TranslationCalls {
	public static final String UNSUPPORTED_CODE_WARNING = "Translations for the following lines of code will not work as the code has not " + "been done correctly";

	public static final String UNTRANSLATED_TEXT_WARNING = "The following new pieces of text were found and need to be translated ";

	public static final String NUMBER_VALIDATOR_MARKER = "XXNUMBERVALIDATORXX";

	/**
	 * Returns the text as given. Neither this method nor passThroughWithContext consults
	 * TranslationManager, and the context there is ignored.
	 */
	public static String passThrough(String txt) {
		return txt;
	}

	public static String passThroughWithContext(String txt, String context) {
		return txt;
	}

	/**
	 * Looks up str with no note and no arguments, so any braces in the result stay as written.
	 */
	public static String translate(String str) {
		return translateText(str);
	}

	/**
	 * When enabled is false the text is returned as given, with no lookup and no
	 * missing-translation recording.
	 */
	public static String translateIf(String str, boolean enabled) {
		if (enabled) {
			return translateText(str);
		}

		return str;
	}

	public static String translateWithContextIf(String str, String context, boolean enabled) {
		if (enabled) {
			return translateWithContext(str, context);
		}

		return str;
	}

	/**
	 * The arguments fill {0} and {1} in the order given; the other fixed-count translateWithArgs
	 * overloads follow the same order.
	 */
	public static String translateWithArgs(String str, Object uri, Object profile) {
		return translateWithArgs2(str, new Object[] {uri, profile});
	}

	public static String translateWithArgs(String str, Object uri, Object profile, Object notes) {
		return translateWithArgs2(str, new Object[] {uri, profile, notes});
	}

	public static String translateWithArgs(String str, Object r1, Object r2, Object r3, Object r4) {
		return translateWithArgs2(str, new Object[] {r1, r2, r3, r4});
	}

	public static String translateWithArgs(String str, Object uri, Object profile, Object r2, Object r3, Object r4) {
		return translateWithArgs2(str, new Object[] {uri, profile, r2, r3, r4});
	}

	public static String translateWithArgs(String str, Object r1, Object r2, Object r3, Object r4, Object r5, Object r6) {
		return translateWithArgs2(str, new Object[] {r1, r2, r3, r4, r5, r6});
	}

	/**
	 * Boxes val so it fills {0}, and MessageFormat then formats it as a number for the default
	 * locale. For example, "Dose {0}" with 1500 gives "Dose 1,500" in an English locale.
	 */
	public static String translateWithInt(String str, int val) {
		Integer i = new Integer(val);

		Object[] parameters = new Object[] {i};

		return translateWithArgs2(str, parameters);
	}

	public static String translateWithInts(String str, int val, int val2) {
		Integer i = new Integer(val);
		Integer i2 = new Integer(val2);

		Object[] parameters = new Object[] {i, i2};

		return translateWithArgs2(str, parameters);
	}

	public static String translateWithFloat(String str, float val) {
		Float f = new Float(val);

		Object[] parameters = new Object[] {f};

		return translateWithArgs2(str, parameters);
	}

	public static String translateWithFloats(String str, float val, float second) {
		Float f1 = new Float(val);
		Float f2 = new Float(second);
		Object[] parameters = new Object[] {f1, f2};

		return translateWithArgs2(str, parameters);
	}
	
	public static String translateWithFloats(String str, float val, float second, float third) {
		Float f1 = new Float(val);
		Float f2 = new Float(second);
		Float f3 = new Float(third);
		
		Object[] parameters = new Object[] {f1, f2, f3};

		return translateWithArgs2(str, parameters);
	}
	
	/**
	 * val1 fills {0} and val2 fills {1}, both formatted as numbers by MessageFormat.
	 */
	public static String translateWithDoubles(String str, double val1, double val2) {
		Double d1 = new Double(val1);
		Double d2 = new Double(val2);
		
		Object[] parameters = new Object[] {d1, d2};

		return translateWithArgs2(str, parameters);
	}

	/**
	 * obj fills {0} and the boxed int fills {1}.
	 */
	public static String translateWithArgs(String str, Object obj, int i2) {
		Integer i = new Integer(i2);

		Object[] parameters = new Object[] {obj, i};

		return translateWithArgs2(str, parameters);
	}

	/**
	 * The two ints fill {0} and {1}, and ref fills {2}.
	 */
	public static String translateWithArgs(String str, int i1, int i2, Object ref) {
		Integer i = new Integer(i1);
		Integer i_2 = new Integer(i2);

		Object[] parameters = new Object[] {i, i_2, ref};

		return translateWithArgs2(str, parameters);
	}

	public static String translateWithLong(String str, long val) {
		Long l = new Long(val);

		return translateWithArgs2(str, new Object[] {l});
	}

	public static String translateWithLongs(String str, long val, long val2) {
		Long l1 = new Long(val);
		Long l2 = new Long(val2);

		return translateWithArgs2(str, new Object[] {l1, l2});
	}

	/**
	 * Here context is not a note: it fills {0} and val fills {1}, and the lookup key is str alone.
	 */
	public static String translateWithContextAndLong(String str, String context, long val) {
		Long l = new Long(val);

		return translateWithArgs2(str, new Object[] {context, l});
	}

	public static String translateWithContextAndLongs(String str, String context, long val1, long val2) {
		Long l1 = new Long(val1);
		Long l2 = new Long(val2);

		return translateWithArgs2(str, new Object[] {context, l1, l2});
	}
	
	/**
	 * context fills {0}, notes fills {1} and val fills {2}; nothing is joined to the lookup key.
	 */
	public static String translateWithContextAndLong(String str, String context, String notes, long val) {
		Long l = new Long(val);
		return translateWithArgs2(str, new Object[] {context, notes, l});
	}
	
	/**
	 * As with translateWithContextAndLong, context fills {0} and val fills {1} rather than acting
	 * as a note.
	 */
	public static String translateWithContextAndInt(String str, String context, int val) {
		Integer i = new Integer(val);

		return translateWithArgs2(str, new Object[] {context, i});
	}

	/**
	 * context fills {0}, val fills {1} and notes fills {2}.
	 */
	public static String translateWithContextAndLong(String str, String context, long val, String notes) {
		Long l = new Long(val);

		return translateWithArgs2(str, new Object[] {context, l, notes});
	}
	
	/**
	 * Fills {0} to {3} with context, val, val2 and notes, in that order.
	 */
	public static String translateWithContextAndLongs(String str, String context, long val, long val2, String notes) {
		Long l1 = new Long(val);		
		Long l2 = new Long(val2);
		return translateWithArgs2(str, new Object[] {context, l1, l2, notes});
	}
	
	/**
	 * val fills {0} and txt fills {1}.
	 */
	public static String translateWithLongAndText(String str, long val, String txt) {
		Long l = new Long(val);
		return translateWithArgs2(str, new Object[] {l, txt});
	}

	/**
	 * Passes the caller's array on as it is. TranslationManager replaces FuzzyDate and
	 * SafeBigDecimal entries in that same array, so the caller sees those changes afterwards.
	 */
	public static String translateWithArgs(String str, Object[] parameters) {
		return translateWithArgs2(str, parameters);
	}

	public static String translateWithLongs(String str, long l1, long l2, long l3) {
		Long l1_ = new Long(l1);
		Long l2_ = new Long(l2);
		Long l3_ = new Long(l3);

		return translateWithArgs2(str, new Object[] {l1_, l2_, l3_});
	}

	public static String translateWithArg(String str, Object parameter) {
		return translateWithArgs2(str, new Object[] {parameter});
	}

	public static String translateText(String sourceText) {
		return TranslationManager.translate(sourceText, null, null);
	}

	public static String translateWithArgs2(String sourceText, Object[] parameters) {
		return TranslationManager.translate(sourceText, null, parameters);
	}

	/**
	 * Builds a new list by translating each element read as a string; the order is kept and the
	 * input list is only read.
	 */
	public static DataList translateList(DataList instead) {
		DataList choices = new DataList();

		for (int i = 0; i < instead.size(); i++) {
			String str = instead.getString(i);
			choices.add(translateText(str));
		}

		return choices;
	}

	/**
	 * The note is joined to the source text to form the lookup key, so the same text with
	 * different notes can have different translations.
	 */
	public static String translateWithContext(String str, String note) {
		return translateWithContext2(str, note);
	}

	public static String translateWithContextAndArg(String str, String note, Object obj) {
		return translateWithContextAndArgs2(str, note, new Object[] {obj});
	}
	
	public static String translateWithContextAndArgs(String str, String note, Object obj, Object obj2) {
		return translateWithContextAndArgs2(str, note, new Object[] {obj, obj2});
	}

	public static String translateWithContextAndArgs(String str, String note, Object obj, Object obj2, Object obj3) {
		return translateWithContextAndArgs2(str, note, new Object[] {obj, obj2, obj3});
	}

	public static String translateWithContextAndArgs(String str, String context, Object[] args) {
		return translateWithContextAndArgs2(str, context, args);
	}
	
	/**
	 * Here context is the note joined to the lookup key, while notes fills {0} and val fills {1}.
	 */
	public static String translateWithContextAndInt(String str, String context, String notes, int val) {
		Integer i = new Integer(val);
		return translateWithContextAndArgs2(str, context, new Object[] {notes, i});
	}
	
	/**
	 * Same packing as the int version above, with the float value in {1}.
	 */
	public static String translateWithContextAndFloat(String str, String context, String notes, float val) {
		Float f = new Float(val);
		return translateWithContextAndArgs2(str, context, new Object[] {notes, f});
	}
	
	/**
	 * Unlike translateWithContextAndLong, context here is the lookup note and val fills {0}.
	 */
	public static String translateWithContextAndLong2(String str, String context, long val) {
		Long l = new Long(val);
		return translateWithContextAndArgs2(str, context, new Object[] {l});
	}
	
	public static String translateWithContextAndLongs2(String str, String context, long val1, long val2) {
		Long l1 = val1;
		Long l2 = val2;
		return translateWithContextAndArgs2(str, context, new Object[] {l1, l2});
	}

	/**
	 * Each piece is translated on its own and rejoined with the same separator. For example,
	 * "Yes,No" with "," looks up "Yes" and "No" separately.
	 */
	public static String translateJoined(String sourceText, String separator) {
		DataList parts = StringUtils.splitToList(sourceText, separator);
		parts = translateList(parts);
		return DataList.join((Collection) parts, separator);
	}

	public static String translateWithContext2(String sourceText, String note) {
		return TranslationManager.translate(sourceText, note, null);
	}

	/**
	 * No parameters are applied, so a literal {0} survives translation, and the translated text is
	 * then split at each {0}.
	 */
	public static DataList translateToList(String sourceText) {
		String translated = TranslationManager.translate(sourceText, null, null);

		return StringUtils.splitToList(translated, "{0}");
	}

	public static String translateWithContextAndArgs2(String str, String note, Object[] args) {
		return TranslationManager.translate(str, note, args);
	}

	/**
	 * Unlike translateWithContext, the note is not joined to the lookup key.
	 * translateWithNoteAndArgs hands it to TranslationManager.translateWithContext as its fourth
	 * argument.
	 */
	public static String translateWithNote(String sourceText, String note) {
		return translateWithNoteAndArgs(sourceText, note, null);
	}

	public static String translateWithContextAndArg2(String str, String note, Object obj) {
		return translateWithNoteAndArgs(str, note, new Object[] {obj});
	}

	/**
	 * Shares its name with the Object[] overload above but routes through
	 * translateWithNoteAndArgs, so note is handled as in translateWithNote rather than as a key
	 * note.
	 */
	public static String translateWithContextAndArgs2(String str, String note, Object obj, Object obj2) {
		return translateWithNoteAndArgs(str, note, new Object[] {obj, obj2});
	}

	public static String translateWithNoteAndArgs(String str, String note, Object[] args) {
		return TranslationManager.translateWithContext(str, null, args, note);
	}

	public static String translateWithNoteAndLong(String str, String note, long val) {
		return translateWithNoteAndArgs(str, note, new Object[] {new Long(val)});
	}
		
	public static String translateWithNoteAndArgs2(String str, String note, Object[] args) {
		return translateWithNoteAndArgs(str, note, args);
	}

	/**
	 * context is joined to the lookup key as a note, and suffix goes to
	 * TranslationManager.translateWithContext as its fourth argument.
	 */
	public static String translateWithSuffix(String str, String context, String suffix) {
		return translateWithSuffixAndArgs(str, context, suffix, null);
	}
	
	public static String translateWithSuffixAndLong(String str, String context, String suffix, long val) {
		return translateWithSuffixAndArgs(str, context, suffix, new Object[] {new Long(val)});
	}
	
	public static String translateWithSuffixAndLongs(String str, String context, String suffix, long val1, long val2) {
		return translateWithSuffixAndArgs(str, context, suffix, new Object[] {new Long(val1), new Long(val2)});
	}

	public static String translateWithSuffixAndArg(String str, String context, String suffix, Object obj) {
		return translateWithSuffixAndArgs(str, context, suffix, new Object[] {obj});
	}
	
	public static String translateWithSuffixAndArgs(String str, String context, String suffix, Object obj, Object obj2) {
		return translateWithSuffixAndArgs(str, context, suffix, new Object[] {obj, obj2});
	}

	/**
	 * Behaves the same as translateWithSuffix.
	 */
	public static String translateWithSuffix2(String str, String context, String suffix) {
		return translateWithSuffixAndArgs(str, context, suffix, null);
	}

	public static String translateWithSuffixAndArgs(String str, String context, String suffix, Object[] args) {
		return TranslationManager.translateWithContext(str, context, args, suffix);
	}

	/**
	 * Translates str, then puts args into its {0}, {1}, ... places.
	 */
	public static String format(String str, Object... args) {
		return translateWithArgs2(str, args);
	}

	/**
	 * Same lookup as translate(String), with no note and no arguments.
	 */
	public static String localize(String str) {
		return translateText(str);
	}

	/**
	 * str translated with the translator's note context.
	 */
	public static String translate(String str, String context) {
		return translateWithContext(str, context);
	}

	/**
	 * str translated with the translator's note context, then arg put into its {0} place.
	 */
	public static String translateWithArg(String str, String context, Object arg) {
		return translateWithContextAndArg(str, context, arg);
	}

	/**
	 * text fills {0}, and the lookup uses str with no note.
	 */
	public static String translateWithText(String str, String text) {
		return translateWithArg(str, text);
	}

	/**
	 * text fills {0} and text2 fills {1}.
	 */
	public static String translateWithTextAndText(String str, String text, String text2) {
		return translateWithArgs2(str, new Object[] {text, text2});
	}
}
