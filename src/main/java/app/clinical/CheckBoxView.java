package app.clinical;

/**
 * Tick box bound to a source property.
 */
public interface CheckBoxView extends DataConnect, Toggleable {
}
