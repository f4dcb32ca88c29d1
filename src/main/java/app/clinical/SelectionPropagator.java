package app.clinical;

/**
 * Applies the dependency state of a selection-aware template control from the controls of its
 * template (see {@link DependencyEvaluator#updateComponentState}).
 */
public final class SelectionPropagator {

	private SelectionPropagator() {
	}

	/**
	 * @return true when the control's state was applied
	 */
	public static boolean updateComponentState(final SelectionAware control, DataList components) {
		if (control instanceof EditableComponent) {
			return DependencyEvaluator.updateComponentState((EditableComponent) control, components);
		}
		final Component2 component = (Component2) control;
		EditableComponent dependent = new EditableComponent() {
			public TemplateComponent getEntity() {
				return (TemplateComponent) component.getEntity();
			}

			public void reset() {
				control.reset();
			}

			public void setActive(boolean active) {
				control.setActive(active);
			}
		};
		return DependencyEvaluator.updateComponentState(dependent, components);
	}
}
