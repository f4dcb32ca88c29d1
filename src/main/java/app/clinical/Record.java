/*
 * Record defines a time-bounded record with numeric and text keys, a flag, a deleted state and a
 * match test.
 */
package app.clinical;

import java.util.List;

public interface Record {

	long getId();

	long getFromTime();

	long getToTime();

	long getSortKey2();

	String getKeyText();

	boolean isFlagged();

	String getTextKey();

	boolean matchesAny(List contents);

	boolean isDeleted();

}
