package app.clinical;

/**
 * Base component for simple widgets on tasks, which mirror data elsewhere in
 * the patient record.
 * 
 * 
 */
public abstract class TaskComponent extends Component2
		implements SelectionAware {
	
	/*
	 * Model for widget
	 */
	private AbstractClinicalEntry value = null;
	
	/*
	 * Widget used to choose value
	 */
	private DrawingWidget widget = null;
	
	/**
	 * Creates a task component for the specified entity
	 * 
	 * @param product
	 *        entity which is recorded
	 */
	public TaskComponent(Entity product) {
		super(product);
		// createValue runs during construction, before any subclass field initialisers, so
		// implementations must not depend on their own instance fields. The value must also be a
		// EventLinked, because newWidget casts it.
		this.value = createValue((TemplateComponent) product);
	}
	
	/**
	 * @return Returns the entry managed by this component
	 */
	protected abstract AbstractClinicalEntry createValue(TemplateComponent product);
	
	/**
	 * @return Returns the list of entries corresponding to this component
	 */
	protected abstract DataList getCodeList(Patient patient);
	
	/**
	 * @return Flag passed when creating the read-only widget
	 */
	protected abstract boolean isRequired();
	
	/**
	 * Creates a standard widget for this entity
	 * 
	 * @return Returns the newly created widget
	 */
	@Override
	protected Widget2 newWidget(MobileScreen screen) {
		// The widget is kept here as well as in Component2 for hasValue, reset, setActive and
		// loadValue. All of these need buildWidget to have run first.
		this.widget = 
			DrawingWidget.createReadOnly(screen, (EventLinked) this.value,isRequired());
		this.widget.setMandatory(isEntityMandatory()); 
		return this.widget;
	}
   
    /**
     * Evaluates whether this entity is mandatory or not
     * 
     * @return true if mandatory
     */
    private boolean isEntityMandatory() {
       return getEntity().isMandatory();   
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasValue() {
		return this.widget.hasContent();
	}
	
	/**
	 * Adds the entry recorded by this component to the patient's current
	 * event.
	 * 
	 * @param patient
	 *        patient being updated
	 */
	@Override
	public void addToEvent(Patient patient) {
		Event event = patient.getCurrentEvent();
		// The event is attached before the entry is added to the list returned by getCodeList.
		this.value.setEvent(event);
		DataList list = getCodeList(patient);
		list.add(this.value); 
	}
	
	/**
	 * Loads the entry for this component from the current state of the
	 * patient record.
	 * 
	 * @param patient
	 *        patient being updated
	 */
	@Override
	public void loadValue(Patient patient) {
        AbstractClinicalEntry saved = (AbstractClinicalEntry) patient.findMatch(
                    getCodeList(patient), getEntity(), true).getSingle();

		// With no saved match, the current value and widget stay as they are. Otherwise the result
		// of replaceDrawing becomes the new value.
		if (saved != null) {
			// repaint the widget with the value we've got
			this.value = this.widget.replaceDrawing(saved);
		}
	}
	
	/**
	 * Refreshes the widget of this component
	 */
	@Override
	public void reset() {
		this.widget.refreshCanvas();
	}
	
	/**
	 * Sets the widget's enabled state to the opposite of the given flag.
	 * 
	 * @param active
	 *        true disables the widget
	 */
	@Override
	public void setActive(boolean active) {
		this.widget.setPxEnabled(!active);
	}
	
	/**
	 * Returns the entry being set by this component
	 * 
	 * @return entry being edited
	 */
	protected final AbstractClinicalEntry getValue() {
		return this.value;
	}
}
