package app.clinical;

/**
 * Something made from, or showing, a template known by its unique id.
 */
public interface TemplateUniqueIdentifiable {
	String getTemplateUniqueId();
}
