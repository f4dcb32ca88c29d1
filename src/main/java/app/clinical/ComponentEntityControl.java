package app.clinical;

/**
 * Default editor of a template component that has no editor of its own: shows the unsupported
 * placeholder.
 */
public class ComponentEntityControl extends UnsupportedComponent {

	public ComponentEntityControl(TemplateComponent component) {
		super(component);
	}
}
