package app.clinical;

/**
 * Special component for arbitrary collections of widgets. Because they don't
 * represent a recorded entry, these components have no business logic.
 * 
 */
public abstract class WidgetComponent extends Component2 {
	
	/**
	 * Creates a new system widget for the specified entity
	 * 
	 * @param product
	 *        The product being recorded
	 */
	public WidgetComponent(Entity product) {
		super(product);
	}
	
	/**
	 * These widgets contain no value
	 * 
	 * @return Widget components have no value, so return false
	 */
	@Override
	public final boolean hasValue() {
		// Final, so no subclass can report a value or record an entry. loadValue stays
		// overridable.
		return false;
	}
	
	/**
	 * Special components have no values to be recorded, so this is a null
	 * operation
	 */
	@Override
	public final void addToEvent(Patient patient) {
	
	}
	
	/**
	 * This component has no value, so it is never loaded
	 */
	@Override
	public void loadValue(Patient patient) {

	}

}
