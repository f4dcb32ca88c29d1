package app.clinical;

/**
 * Field choosing one value of a pick list, bound to a source property.
 */
public interface ChoiceField extends DataConnect, Widget2 {
}
