package app.clinical;

/**
 * Base of the stored records (storable entities, row records, clinical entries): a UniqueEntity
 * that reads and writes its fields through the readFields and writeFields hooks.
 */
public abstract class BaseRecord2 extends UniqueEntity {
}
