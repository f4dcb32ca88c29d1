package app.clinical;

/**
 * Field holding a whole number, bound to a source property.
 */
public interface CounterField extends DataConnect, Toggleable, ErrorDisplayable {
    void setLimit(long value);

    void setValue(long value);
}
