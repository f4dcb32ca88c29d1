package app.clinical;

/**
 * Base of the template components that only show their entity: they hold no value, load nothing
 * from the patient's record and add nothing to the event.
 */
public abstract class ReadOnlyControl extends Component2 {

	public ReadOnlyControl(Entity entity) {
		super(entity);
	}

	/**
	 * Nothing to load: the widget shows the entity only.
	 */
	@Override
	public void loadValue(Patient patient) {
	}

	/**
	 * A read-only control never has a value.
	 */
	@Override
	public boolean hasValue() {
		return false;
	}

	/**
	 * Nothing is recorded from a read-only control.
	 */
	@Override
	public void addToEvent(Patient patient) {
	}
}
