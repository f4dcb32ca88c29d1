package app.clinical;

import java.util.Collection;
import java.util.HashSet;

/**
 * A value that carries a clinical code: read codes and the code enums implement it. The statics look
 * codes up through the read code cache.
 */
public interface CodedValue {

	/** Gives a code's description (see {@link ReadCode#DEFAULT_EXTRACTOR}). */
	Transformer DEFAULT_EXTRACTOR = ReadCode.DEFAULT_EXTRACTOR;

	String getCode();

	/** The coded item record of this code. */
	default CodedItem lookupRecord() {
		return CodedItem.findByCode(getCode());
	}

	default String getDescription() {
		return ReadCode.lookupDescription(getCode());
	}

	/** This code and all its ancestors, as read codes. */
	default HashSet getAncestorSet() {
		return ReadCode.getByCode(getCode()).getAncestorSet();
	}

	/** Never returns null: an unknown code gives a placeholder. */
	static CodedValue getByCode(String code) {
		return ReadCode.getByCode(code);
	}

	static DataList getCodes(Collection codes) {
		return new DataList(ReadCode.getCodes(codes));
	}

	static String lookupDescription(String code) {
		return ReadCode.lookupDescription(code);
	}
}
