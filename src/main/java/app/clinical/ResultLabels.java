/*
 * Supplies translated labels for screening results, record types and follow-up actions. Result
 * labels are built once into a cached list of code/label pairs. Type names come from a fixed chain
 * of code checks. Action descriptions test a bitmask against each default follow-up action's flag,
 * join the matching labels and may append a note.
 */
package app.clinical;

/** Obtains a list of result labels used in screening (etc) systems. */
public final class ResultLabels implements RecordKinds {

	/** Provides a list of results objects for which the user can choose. */
	public static DataList getResultLabels() {
		// The list is built on the first call and reused after that, so every later caller gets
		// the same list with the labels translated at that first call.
		if (labelCache == null) {
			DataList psl = new DataList();
			// Pairs are added in display order, not code order: 0, 1, 5, 4, 3, 2 and then 6 to 10,
			// so callers must look labels up by the Long code and not by position.
			addResult(psl, 0L, TranslationCalls.translate("Normal"));
			addResult(psl, 1L, TranslationCalls.translate("Normal, but unexpected"));
			addResult(psl, 5L, TranslationCalls.translate("Satisfactory"));
			addResult(psl, 4L, TranslationCalls.translate("Borderline"));
			addResult(psl, 3L, TranslationCalls.translate("Abnormal, but expected"));
			addResult(psl, 2L, TranslationCalls.translate("Abnormal"));
			addResult(psl, 6L, TranslationCalls.translate("Specimen lost / unusable"));
			addResult(psl, 7L, TranslationCalls.translate("Positive"));
			addResult(psl, 8L, TranslationCalls.translate("Negative"));
			addResult(psl, 9L, TranslationCalls.translate("Unknown"));
			addResult(psl, 10L, TranslationCalls.translate("Not responded to invitation"));
			labelCache = psl;
		}
		return labelCache;
	}

	public static String getTypeName(long type) {
		if (type == 1L)
			return TranslationCalls.translate("Unknown");
		else if (type == 2L)
			return TranslationCalls.translate("Pathology");
		else if (type == 3L)
			return TranslationCalls.translate("Radiology");
		else if (type == 4L)
			return TranslationCalls.translate("Blood Spot");
		else if (type == 5L)
			return TranslationCalls.translate("Screening");
		else if (type == 6L)
			return TranslationCalls.translate("Mobile Test");
		// Any code outside 1 to 6 falls through here, is logged, and yields an empty string rather
		// than a label.
		Log.debug("Unexpected type " + type);
		return "";
	}

	private static void addResult(DataList psl, long code, String label) {
		psl.add(new Pair(new Long(code), label));
	}

	public static String describeWithNote(long action, String note) {
		String main = describe(action);
		// Flag 0x20000 marks an action that carries a free-text note
		if ((action & 0x20000L) > 0
				&& !StringUtils.isBlank(note))
			return TempBuffers.concatAll(main, " (", note, ")");
		else
			return main;
	}

	public static String describe(long action) {
		// With no matching flags the label list is empty and this returns an empty string.
		return DataList.join(getLabelsFor(action), ", ");
	}

	public static DataList getLabelsFor(long action) {
		DataList labels = new DataList();
		DataList staAll = FollowUpAction.defaultActions();
		for (int i = 0; i < staAll.size(); i++) {
			FollowUpAction sta = (FollowUpAction) staAll.get(i);
			// Each default action whose flag shares a bit with the mask adds its label, in the
			// order defaultActions returns them; for example, a mask holding the flags of two
			// actions yields both labels.
			if ((action & sta.getFlag()) != 0)
				labels.add(sta.getLabel());
		}
		return labels;
	}
	
	private static DataList labelList = null;

	private static DataList labelCache = null;
}
