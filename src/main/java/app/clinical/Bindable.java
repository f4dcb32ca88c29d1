package app.clinical;

/**
 * A control bound to an entity: it shows and edits that entity's value.
 */
public interface Bindable {
	Entity getEntity();
}
