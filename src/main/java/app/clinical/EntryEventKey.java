/*
 * Transformer that maps each EventSummaryRow passed to transform to its Event.
 */
package app.clinical;

final class EntryEventKey extends Transformer {

	public Event eventOf(EventSummaryRow summary) {
		return summary.getEvent();
	}

	public Object transform(Object summary) {
		return eventOf((EventSummaryRow) summary);
	}
}
