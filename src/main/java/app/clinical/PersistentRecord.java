/*
 * Base for stored records: subclasses must decide isEnabled, while the type code defaults to -1
 * and the code and label to null.
 */
package app.clinical;

/**
 * Generic persistent type.
 */
public abstract class PersistentRecord extends TemplateComponent {

    @Override
    public abstract boolean isEnabled();

    @Override
    public int getTypeCode() {
        return -1;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return null;
    }
}
