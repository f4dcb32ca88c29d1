package app.clinical;

/**
 * A record kept in its XML form: subclasses read and write their fields through the readFields
 * and writeFields hooks.
 */
public abstract class BaseRecord2 extends BaseRecord {
}
