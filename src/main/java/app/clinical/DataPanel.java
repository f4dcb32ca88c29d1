package app.clinical;

/**
 * Template item panel that records an answer for a pick list item (single, radio or check list).
 */
public interface DataPanel extends TemplateComponent2 {
}
