package app.clinical;

// Internal helper class
class WeightAccumulator {

	private double stones = 0;

	private double pounds = 0;

	private double ounces = 0;

	/**
	 * Starts at STONE, so the first value without a unit is stones.
	 */
	private WeightUnit currentUnit = WeightUnit.STONE;

	/**
	 * Set the number of Stones. Throws a RuntimeException if a non-zero
	 * number of stones was already set.
	 *
	 * @param w the number of stones
	 */
	public void setStones(double w) {
		ensureUnset(stones);
		stones = w;
		// Setting a unit always moves the expectation to the unit after it. So "12lb 15" takes 15
		// as ounces.
		currentUnit = WeightUnit.POUNDS;
	}

	/**
	 * Set the number of Pounds. Throws a RuntimeException if a non-zero
	 * number of pounds was already set.
	 *
	 * @param w the number of pounds
	 */
	public void setPounds(double w) {
		ensureUnset(pounds);
		pounds = w;
		currentUnit = WeightUnit.OUNCES;
	}

	/**
	 * Set the number of Ounces. Throws a RuntimeException if a non-zero
	 * number of ounces was already set.
	 *
	 * @param w the number of ounces
	 */
	public void setOunces(double w) {
		ensureUnset(ounces);
		ounces = w;
		currentUnit = WeightUnit.NONE;
	}

	/**
	 * Set a weight value in the unit expected next.
	 *
	 * @param w weight value to set
	 */
	public void addByUnit(double w) {
		switch (currentUnit) {
		case STONE:
			setStones(w);
			break;
		case POUNDS:
			setPounds(w);
			break;
		case OUNCES:
			setOunces(w);
			break;
		case NONE:
			throw new RuntimeException("Don't know how to handle unspecified amount " + w);
		}
	}

	private void ensureUnset(double currentValue) {
		// Zero counts as unset, so "0st 5st" is accepted as 5 stones.
		if (currentValue != 0) {
			throw new RuntimeException("Setting same value twice");
		}
	}

	public double getTotalPounds() {
		// Example: 15 stones 12 pounds gives 15 * 14 + 12 = 222, and 12 ounces adds 12 / 16 =
		// 0.75.
		return stones * WeightConverter.POUNDS_PER_STONE + pounds + ounces / WeightConverter.OUNCES_PER_POUND;
	}
}
