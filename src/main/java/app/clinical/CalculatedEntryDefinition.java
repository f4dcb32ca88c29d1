package app.clinical;

/**
 * The coded value of an entry whose reading is calculated from other readings (see
 * {@link CompositeCalculatedEntry}).
 */
public interface CalculatedEntryDefinition extends CodedValue {
}
