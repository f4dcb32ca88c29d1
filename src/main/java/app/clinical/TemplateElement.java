package app.clinical;

/**
 * An item of a template's contents (a template component or a note); held with the template's entities.
 */
public interface TemplateElement extends Entity {
}
