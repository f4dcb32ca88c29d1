package app.clinical;

import java.util.Comparator;

/**
 * An entry that can summarise itself in the patient record: a title and body for the summary
 * rows, an icon, weightings for the short summary and the event it belongs to.
 */
public interface SummaryProvider {

	/**
	 * Orders summaries by event date, newest first, then by creation date, newest first. Items
	 * that are not summaries, or have no date, sort after the dated ones.
	 */
	Comparator SORT_ORDER = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			int result = compareDates(dateOf(a, false), dateOf(b, false));
			if (result == 0) {
				result = compareDates(dateOf(a, true), dateOf(b, true));
			}
			return result;
		}

		private FuzzyDate dateOf(Object item, boolean creation) {
			if (!(item instanceof SummaryProvider)) {
				return null;
			}
			SummaryProvider summary = (SummaryProvider) item;
			return creation ? summary.getDtEventCreation() : summary.getDtEvent();
		}

		private int compareDates(FuzzyDate a, FuzzyDate b) {
			if (a == null || b == null) {
				return (a == null ? 1 : 0) - (b == null ? 1 : 0);
			}
			return b.compareTo(a);
		}
	};

	/**
	 * The summary row: the title first, then the body values, weighted by
	 * getShortSummaryWeightings. By default only the type description, which makes an empty body.
	 */
	default DataList getSummaryLines(Patient patient) {
		DataList values = new DataList();
		values.add(getTypeDescription());
		return values;
	}

	/**
	 * The extra rows (each a DataList) shown under the summary row, weighted by
	 * getExtraSummaryWeightings; none by default.
	 */
	default DataList getDetailLines(Patient patient) {
		return new DataList();
	}

	/**
	 * The summary values: the title first, then the body values (the summary row).
	 */
	default DataList getSummaryValues(Patient patient) {
		return getSummaryLines(patient);
	}

	default DataList buildSummary(Patient patient) {
		return getSummaryLines(patient);
	}

	default DataList buildDetailRows(Patient patient) {
		return getDetailLines(patient);
	}

	default DataList getDetailRows(Patient patient) {
		return buildDetailRows(patient);
	}

	/**
	 * The first summary value.
	 */
	default String getTitleFor(Patient patient) {
		return UniqueEntity.getSummaryTitle(patient, this);
	}

	/**
	 * The summary values after the first, one a line.
	 */
	default String getValueFor(Patient patient) {
		return UniqueEntity.getSummaryBody(patient, this);
	}

	/**
	 * The weightings of getSummaryValues, one per value.
	 */
	default DataList getSummaryWeightings(Patient patient) {
		return new DataList();
	}

	default boolean getShouldBeDisplayed() {
		return true;
	}

	/**
	 * The icon id shown with the summary; 0 for none.
	 */
	default short getIcon() {
		return 0;
	}

	default String getTypeDescription() {
		return getClass().getSimpleName();
	}

	/**
	 * The weightings of the short summary's title and body; empty for the default layout.
	 */
	default String getShortSummaryWeightings() {
		return "";
	}

	default DataList getExtraSummaryWeightings() {
		return new DataList();
	}

	/**
	 * The event the entry was recorded in; null when it has none.
	 */
	default Object getEvent() {
		return null;
	}

	default FuzzyDate getDtEvent() {
		return null;
	}

	default FuzzyDate getDtEventCreation() {
		return getDtEvent();
	}

	/**
	 * The action named by the title icon; null when the summary has none.
	 */
	default String getTitleIcon() {
		return null;
	}

	/**
	 * Runs the title icon's action. Summaries without a title icon have nothing to run.
	 */
	default void activate() {
	}

	/** Orders medication summaries like other summaries: newest event first. */
	Comparator MEDICATION_SORT_ORDER = SORT_ORDER;

	/** The label a summary list's single note entry is looked up under. */
	String NOTE_KEY = "Note";

	/** Accepts the diagnosis entries (ClinicalEvent) of a summary list. */
	java.util.function.Predicate<Object> ENTRY_FILTER = entry -> entry instanceof ClinicalEvent;
}
