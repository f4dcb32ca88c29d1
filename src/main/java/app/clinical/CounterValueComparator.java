package app.clinical;

import java.util.Comparator;

class CounterValueComparator implements Comparator {

	final Counter counter;

	CounterValueComparator(final Counter counter) {
		this.counter = counter;
	}

	/**
	 * Note that the greater values sort before the smaller values.
	 */
	@Override
	public int compare(final Object object1, final Object object2) {
		Long val1, val2;
		// Both objects must be keys of the counter; an absent key gives null and compareTo throws.
		val1 = (Long) counter.get(object1);
		val2 = (Long) counter.get(object2);

		// reversed by switching o1 and o2 around.
		return val2.compareTo(val1);
	}
}
