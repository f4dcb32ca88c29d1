package app.clinical;

/**
 * Preset values of a fluid (prunit) choice; delegates to {@link FluidBalanceEntry2}.
 */
public final class PrunitPresets {

	private PrunitPresets() {
	}

	/** Never null: an unknown choice gives an empty list. */
	public static DataList getPresetsForPrunitChoice(PrunitChoice choice) {
		return FluidBalanceEntry2.getPresetsForPrunitChoice(choice);
	}
}
