package app.clinical;

/**
 * Marks an object that can be the source of the change events of the widgets below it.
 */
public interface Renderable extends SourceObject {
}
