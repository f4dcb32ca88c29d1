package app.clinical;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a patient's diagnoses into pairs of a primary and a secondary half (for blood pressure:
 * systolic and diastolic): entries of the same condition recorded by the same template step, or
 * else in the same consultation, make one pair. Subclasses supply the filtering, ordering, keys
 * and the pair they build.
 */
public abstract class ConsultationGrouper {

	private boolean groupingEnabled = false;
	private boolean pairingEnabled = false;

	public void setGroupingEnabled(boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public boolean isGroupingEnabled() {
		return groupingEnabled;
	}

	public void setPairingEnabled(boolean pairingEnabled) {
		this.pairingEnabled = pairingEnabled;
	}

	public boolean isPairingEnabled() {
		return pairingEnabled;
	}

	/** Keeps only the entries this grouper pairs. */
	protected abstract DataList filterEntries(DataList entries);

	/** Puts the entries in recording order. */
	protected abstract void pruneEntries(DataList entries);

	/** Maps each entry's unique id to the entry. */
	protected abstract KeyValueMap indexEntries(DataList entries);

	/** Points the secondary half at the primary half as its parent. */
	protected abstract void linkPair(ColumnMetadata child, ColumnMetadata parent);

	/** Builds the record of one pair; either half may be null. */
	protected abstract ClinicalRecord createPair(ColumnMetadata secondary, ColumnMetadata primary,
			PeriodFilter condition, ExpiringRecord event, Patient patient);

	/** The condition of an entry, or null when the entry has none. */
	protected abstract PeriodFilter resolveCondition(ColumnMetadata entry);

	/** Maps entries to the key of the template step that recorded them. */
	protected abstract KeyValueMap buildKeyMap(Patient patient, List entries);

	/**
	 * The paired records of the given entries, in recording order.
	 */
	public List buildDiagnosisList(Patient patient, DataList entries) {
		DataList result = new DataList();
		DataList pairs = collectPairs(patient, entries);
		for (int i = 0; i < pairs.size(); i++) {
			Object[] pair = (Object[]) pairs.get(i);
			ColumnMetadata secondary = (ColumnMetadata) pair[0];
			ColumnMetadata primary = (ColumnMetadata) pair[1];
			ExpiringRecord event = (primary != null ? primary : secondary).getConsultationI();
			result.addNonNull(createPair(secondary, primary, (PeriodFilter) pair[2], event, patient));
		}
		return result;
	}

	/**
	 * Links the secondary half of each complete pair in the entries to its primary half, when
	 * pairing is enabled.
	 */
	public void pairEntries(DataList entries, Patient patient) {
		if (!pairingEnabled || entries == null) {
			return;
		}
		DataList pairs = collectPairs(patient, entries);
		for (int i = 0; i < pairs.size(); i++) {
			Object[] pair = (Object[]) pairs.get(i);
			if (pair[0] != null && pair[1] != null) {
				linkPair((ColumnMetadata) pair[0], (ColumnMetadata) pair[1]);
			}
		}
	}

	/**
	 * Each pair as {secondary, primary, condition}. One entry per unique id is taken; a half that
	 * is already filled starts a new pair.
	 */
	private DataList collectPairs(Patient patient, DataList entries) {
		DataList unique = indexEntries(filterEntries(new DataList(entries))).valueList();
		pruneEntries(unique);
		KeyValueMap keys = buildKeyMap(patient, unique);
		DataList pairs = new DataList();
		Map<Object, Object[]> open = new HashMap<>();
		for (int i = 0; i < unique.size(); i++) {
			ColumnMetadata entry = (ColumnMetadata) unique.get(i);
			PeriodFilter condition = resolveCondition(entry);
			if (condition == null) {
				continue;
			}
			int half = condition.includes(entry) ? 1 : (condition.overlaps(entry) ? 0 : -1);
			if (half < 0) {
				continue;
			}
			Object key = keys.get(entry);
			if (key == null) {
				key = entry.getConsultationKeyOrUniqueId();
			}
			List groupKey = Arrays.asList(key, condition);
			Object[] pair = open.get(groupKey);
			if (pair == null || pair[half] != null) {
				pair = new Object[] { null, null, condition };
				open.put(groupKey, pair);
				pairs.add(pair);
			}
			pair[half] = entry;
		}
		return pairs;
	}
}
