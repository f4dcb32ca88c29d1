package app.clinical;

final class FluidBalanceTypeKey extends Transformer {
    /**
     * Boxes the int type as a Long, so lookups must use Long keys, e.g. 1L, not Integer.
     */
    public Long typeOf(FluidBalanceEntry2 entry) {
        return new Long(entry.getType());
    }

    public Object transform(Object entry) {
        return typeOf((FluidBalanceEntry2) entry);
    }
}
