package app.clinical;

/**
 * A template component bound to a patient record, covering its answer, read codes, audit, notes,
 * date and status.
 */
public interface ManagedComponent extends DependentComponent, NotesHolder {
  /**
   * Instructs the container to be ready to be populated based on the passed
   * data.
   * 
   * @param entity the data item we're connected to
   */
  void attachTo(TemplateComponent entity, Patient patientDiary);

  /**
   * Checks numerous aspects on the nested widgets for input and entered data
   * 
   * @return if anything has been entered
   */
  boolean isAnswered();

  /** Checks whether the component is required. */
  boolean isRequired();

  /** Extract the set of rcodes associated with this holder's value/validation */
  DataList getReadCodes();

  /** Writes persistent records showing the changes in information. */
  void recordAudit(Patient activeSession);

  /** Peels away all heavy attachments to this object. */
  void releaseAll();

  /** Checks if the component is set to be read only */
  boolean isReadOnly();

  /**
   * Notes are redeclared from NotesHolder so the full contract of a managed component sits in one
   * place.
   */
  @Override
  String getNotes();

  @Override
  void setNotes(String notes);

  /** Determines if the user can manually change the data. */
  boolean canEditManually();

  /** Determines if this is a component that only refers to existing data. */
  boolean isReferenceOnly();

  /** Change of context to access the last date on the entity data. */
  FuzzyDate getDEvent();

  /** Alters the meaning and usage of the component. */
  void setDEvent(FuzzyDate date);

  /**
   * Whether a past event date may be entered. A component with no dated entity allows none;
   * entity-backed widgets answer from their entity.
   */
  default boolean isAllowPast() {
    return false;
  }

  /** Whether a future event date may be entered; see isAllowPast. */
  default boolean isAllowFuture() {
    return false;
  }

  /** Provides the description from the definition of its appearance. */
  @Override
  String getComponentDescription();

  /** Reports the status of the component. */
  int getStatus();

  boolean hasValue();
}
