package app.clinical;

/**
 * Editable text field bound to a source property (BaseScreen2.newTextField).
 */
public interface TextInput extends Toggleable {
}
