package app.clinical;

/**
 * UI controls used to create rendering from an entity. Components are the
 * editor objects for each entity, behaving like the MVC pattern: the
 * {@link Entity} defines the model, the {@link Widget2} define the view and
 * the Component acts as the controller.
 * 
 */
public abstract class Component2 implements Renderable, Bindable {

	/*
	 * The entity being controlled by this component
	 */
	private Entity entity = null;
	
	/*
	 * The widget being controlled by this component
	 */
	private Widget2 widget = null;
	
	/**
	 * Creates a new component for the specified entity.
	 * 
	 * @param entity
	 *        The entity being controlled.
	 */
	public Component2(Entity entity) {
		this.entity = entity;
	}
	
	/**
	 * Creates the widget used to render this component
	 * 
	 * @param screen
	 *        Screen that the new widget will later be added to.
	 * @return A new {@link Widget2} model for the Component
	 */
	public final Widget2 buildWidget(MobileScreen screen) {
		// The widget is stored so getWidget can return it. Before this call getWidget is null and
		// propagateSelection does nothing.
		this.widget = newWidget(screen);
		return this.widget;
	}
	
	/**
	 * Creates the widget used to render this component.
	 * 
	 * @param screen
	 *        Screen that the new widget will later be added to.
	 * @return A new {@link Widget2} model for the Component
	 */
	protected abstract Widget2 newWidget(MobileScreen screen);
	
	/**
	 * Updates the widget managed by this component with the last relevant value
	 * in the patient's record.
	 * 
	 * @param patient
	 *        patient being displayed
	 */
	public abstract void loadValue(Patient patient);
	
	/**
	 * Tests whether the UI widget rendered by this component has been updated
	 * 
	 * @return True if the user has updated the UI widget for this component
	 */
	public abstract boolean hasValue();
	
	/**
	 * Adds the clinical entries made in this component to the patient's current
	 * working set of entries
	 * 
	 * @param patient
	 *        The patient record to update
	 */
	public abstract void addToEvent(Patient patient);
	
	/**
	 * By default, components are enabled.
	 * 
	 * @return True if the user is allowed to interact with this component, false
	 *         if it should be read-only.
	 */
	public boolean isEnabled() {
		// A subclass overrides this to make the component read-only.
		return true;
	}
	
	/**
	 * Creates an unchecked alert check box on the screen
	 * 
	 * @param label
	 *        The label for this component
	 * @return Returns the new check box widget
	 */
	protected CheckBoxWidget newCheckBox(MobileScreen screen, String label) {
		// The check box is explicitly unchecked.
		CheckBoxWidget widget = screen.newAlertTx(label);
		widget.setChecked(false);
		return widget;
	}

	/**
	 * A label showing the component's prompt text, on as many lines as it needs.
	 */
	protected TextView createLabel(MobileScreen screen, String text) {
		return screen.newLabel(text, 0);
	}
	
	/**
	 * Passes the selected items of a linked component on to this one, if this
	 * component is selection aware and has a widget.
	 */
	public void propagateSelection(Component2 component,
			DataList selectedItems) {
		// All three conditions must hold. A component with no widget, or one not linked to the
		// sender, ignores the selection.
		if (this instanceof SelectionAware && getWidget() != null 
				&& isLinkedTo(component)) {
			SelectionPropagator.updateComponentState(
					(SelectionAware) this,selectedItems);
		}
	}
	
	/**
	 * A component is linked to another one if the other component has this
	 * one in its component dependencies list.
	 * 
	 * @param component Is this component linked to this one
	 * @return True if the other component is mentioned in this one's
	 * fill-link dependencies
	 */
	private boolean isLinkedTo(Component2 component) {
		// Links are matched by sequence number only: this entity lists a dependency whose sequence
		// number equals the other entity's.
		Long seq = ((TemplateComponent) component.getEntity()).getSequenceNumber();
		DataList dependencies = ((TemplateComponent) this.getEntity()).getDependencies();
		// sizeSafe lets a missing dependency list count as empty, which gives false.
		int sz = DataList.sizeSafe(dependencies);
		for (int i = 0; i < sz; i++){
			ComponentDependency dep = (ComponentDependency) dependencies.get(i);
			if (seq.longValue() == dep.getSequenceNumber()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return the entity
	 */
	@Override
	public Entity getEntity() {
		return this.entity;
	}

	/**
	 * @param entity the entity to set
	 */
	public void setEntity(final Entity entity) {
		this.entity = entity;
	}

	/**
	 * Widget currently being managed by this component
	 * 
	 * @return Returns the widget.
	 */
	public Widget2 getWidget() {
		return this.widget;
	}
	
	
	/**
	 * @return the entity's sequence number as a string
	 */
	public String getShadowMapKey() {
	    // A sequence number of 42 gives the key "42".
	    return String.valueOf(((TemplateComponent) this.entity).getSequenceNumber()); 
	}
}
