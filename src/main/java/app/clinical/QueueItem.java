/*
 * Queue entries are kept here: a patient at a place, with cancelled, completed, in-queue, active
 * and called stamps held as StaffDateValue, plus a queue number, an estimated wait and a
 * last-updated time. They are read and written as short XML attribute keys under the QItem tag.
 * Absent ids read as the all-f id, and ids equal to it are not written, so defaults survive a
 * round trip. The status text shown to the patient comes from the in-queue and called stamps, the
 * queue number and the wait estimate.
 */
package app.clinical;

public class QueueItem extends BaseRecord2 {

	/**
	 * Stored under key T as a date-time; when the attribute is absent, readFields sets it to null.
	 */
	private FuzzyDate queueType = FuzzyDate.now();
	/**
	 * Read and written under key U and exposed through getQueueItemUniqueId.
	 */
	private String uniqueId = "";
	private String placeUniqueId = "";
	private String patientUniqueId = "";
	private StaffDateValue cancelledFlag = StaffDateValue.empty();
	private StaffDateValue completedFlag = StaffDateValue.empty();
	private StaffDateValue inQueueFlag = StaffDateValue.empty();
	private StaffDateValue activeFlag = StaffDateValue.empty();
	/**
	 * Written under Q on every save, unlike the wait estimate, which is omitted at its default.
	 */
	private long queueNumber = -1;
	private StaffDateValue calledFlag = StaffDateValue.empty();
	/**
	 * Any negative value is shown as an unknown wait; -1 is both the default and the value omitted
	 * when writing.
	 */
	private int estimatedWaitMinutes = -1;
	private FuzzyDate lastUpdated = FuzzyDate.now();

	@Override
	protected void readFields( XmlTag source ) {
		queueType = source.getDateTimeValueOr( "T", (FuzzyDate) null );
		// Each id falls back to the all-f id, and writeFields skips an id equal to it, so the two
		// methods must use the same default.
		uniqueId = source.getAttributeOr( "U", "ffffffffffffffff" );
		placeUniqueId = source.getAttributeOr( "Pl", "ffffffffffffffff" );
		patientUniqueId = source.getAttributeOr( "P", "ffffffffffffffff" );
		// Each stamp loads from and saves to its own key (D, C, A, S, Ca), so the keys in
		// readFields and writeFields must match.
		cancelledFlag.load( source, "D" );
		completedFlag.load( source, "C" );
		inQueueFlag.load( source, "A" );
		activeFlag.load( source, "S" );
		queueNumber = source.getLongAttributeOr( "Q", -1L );
		calledFlag.load( source, "Ca" );
		estimatedWaitMinutes = source.getIntAttribute( "E", -1 );
		lastUpdated = source.getDateTimeValueOrBlank( "Dt" );
	}

	@Override
	protected void writeFields( XmlTag rv, boolean send ) {
		rv.setDateTimeAttribute( "T", queueType );
		rv.setAttributeIfChanged( "U", uniqueId, "ffffffffffffffff" );
		rv.setAttributeIfChanged( "Pl", placeUniqueId, "ffffffffffffffff" );
		rv.setAttributeIfChanged( "P", patientUniqueId, "ffffffffffffffff" );
		cancelledFlag.save( rv, "D" );
		completedFlag.save( rv, "C" );
		inQueueFlag.save( rv, "A" );
		activeFlag.save( rv, "S" );
		rv.setLongAttribute( "Q", queueNumber );
		calledFlag.save( rv, "Ca" );
		rv.setIntAttributeIfChanged( "E", estimatedWaitMinutes, -1 );
		// Written only when not empty and read back as blank when absent.
		rv.setDateTimeIfNotEmpty( "Dt", lastUpdated );
	}

	@Override
	public String getTagName() {
		return "QItem";
	}

	public QueueItem createEmpty() {
		return new QueueItem();
	}

	public boolean isCancelled() {
		return cancelledFlag.hasDate();
	}

	public boolean isCompleted() {
		return completedFlag.hasDate();
	}

	public String getStatusText() {
		// The queue status and the wait text are joined by a carriage return and line feed.
		return StringUtils.join( "\r\n",
			new String[] {
			getQueueStatusText(),
			getWaitTimeText()
			} );
	}

	public String getQueueStatusText() {
		// Checked in order: not in the queue, then not yet called, then called; e.g. in the queue,
		// not called, with number 12 gives "Please wait for number 12 to be called."
		if( !inQueueFlag.hasDate() )
			return TranslationCalls.translate( "Not currently in queue." );

		if( !calledFlag.hasDate() )
			return TranslationCalls.translateWithLong(
				"Please wait for number {0} to be called.", queueNumber );

		return TranslationCalls.translate(
			"Your queue number has been called. Please go to the appointment location." );
	}

	public String getWaitTimeText() {
		// Once the number has been called, no wait text is shown; otherwise, e.g. 15 gives
		// "Estimated wait time: 15 minutes".
		if( calledFlag.hasDate() )
			return "";

		if( estimatedWaitMinutes < 0 )
			return TranslationCalls.translate( "Estimated wait time unknown." );

		return TranslationCalls.translateWithInt(
			"Estimated wait time: {0} minutes", estimatedWaitMinutes );
	}

	public String getLastUpdatedText() {
		return TranslationCalls.translateWithArg( "Last updated: {0}", lastUpdated );
	}

	public Location4 getPlace() {
		// Looks up the place by id on each call; getPlaceName uses the result directly.
		return Location4.findLocation( placeUniqueId );
	}

	public String getPlaceName() {
		return getPlace().getDescription();
	}

	public FuzzyDate getQueueType() {
		return queueType;
	}

	public void setQueueType( FuzzyDate queueType ) {
		this.queueType = queueType;
	}

	public String getQueueItemUniqueId() {
		return uniqueId;
	}

	public void setQueueItemUniqueId( String uniqueId ) {
		this.uniqueId = uniqueId;
	}

	public String getPlaceUniqueId() {
		return placeUniqueId;
	}

	public void setPlaceUniqueId( String placeUniqueId ) {
		this.placeUniqueId = placeUniqueId;
	}

	public String getPatientId() {
		return patientUniqueId;
	}

	public void setPatientId( String patientUniqueId ) {
		this.patientUniqueId = patientUniqueId;
	}

	public StaffDateValue getCancelledFlag() {
		return cancelledFlag;
	}

	public void setCancelledFlag( StaffDateValue cancelledFlag ) {
		this.cancelledFlag = cancelledFlag;
	}

	public StaffDateValue getCompletedFlag() {
		return completedFlag;
	}

	public void setCompletedFlag( StaffDateValue completedFlag ) {
		this.completedFlag = completedFlag;
	}

	public StaffDateValue getInQueueFlag() {
		return inQueueFlag;
	}

	public void setInQueueFlag( StaffDateValue inQueueFlag ) {
		this.inQueueFlag = inQueueFlag;
	}

	public StaffDateValue getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag( StaffDateValue activeFlag ) {
		this.activeFlag = activeFlag;
	}

	public long getQueueNumber() {
		return queueNumber;
	}

	public void setQueueNumber( long queueNumber ) {
		this.queueNumber = queueNumber;
	}

	public StaffDateValue getCalledFlag() {
		return calledFlag;
	}

	public void setCalledFlag( StaffDateValue calledFlag ) {
		this.calledFlag = calledFlag;
	}

	public int getEstimatedWaitMinutes() {
		return estimatedWaitMinutes;
	}

	public void setEstimatedWaitMinutes( int estimatedWaitMinutes ) {
		this.estimatedWaitMinutes = estimatedWaitMinutes;
	}

	public FuzzyDate getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated( FuzzyDate lastUpdated ) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public BaseRecord2 newInstance() {
		// Delegates to createEmpty, so both return a fresh item with default fields.
		return createEmpty();
	}


	/** Reads the item from its XML, as fromData. */
	public void loadFromXml(XmlTag tag) {
		fromData(tag);
	}
}
