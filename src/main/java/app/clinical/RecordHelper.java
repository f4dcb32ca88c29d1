/*
 * Static helpers for clinical records. They find or create the patient's event for a date, turn a
 * payable request into a ClinicalEvent attached to that event, and register and notify measurement
 * listeners keyed by measure kind.
 */
package app.clinical;

public class RecordHelper
{
	/**
	 * Returns the patient's event for the given date, creating it if there is none yet.
	 * 
	 * @param _patient
	 * @param _eventDate
	 */
    public static Event findOrCreateRecord(Patient _patient, FuzzyDate _eventDate)
    {
        Event currentEpisode = _patient.getCurrentEvent();
        String currentEpisodeId = currentEpisode.getUniqueId();
        Event result = null;
        
        // A null date, or a date equal to the current event's own date, returns the current event
        // and searches no care plans.
        if (_eventDate == null || _eventDate.equals(currentEpisode.getDEvent()))
        {
            // if no event specified, OR it is already the currently-selected event
            result = currentEpisode;
        }
        else
        {
            DataList existingCarePlans = _patient.getCarePlans();
			int carePlanCount = existingCarePlans.size();
            
            for(int i = 0; i < carePlanCount; i++)
            {
				Event nextCarePlan = (Event) existingCarePlans.get(i);
                FuzzyDate dEvent = nextCarePlan.getDEvent();
                String parentEventId = nextCarePlan.getParentEventId();
                
                // A care plan matches only if its date is equal and its parent is the current
                // event. Plans with the same date under another episode are ignored.
                if (dEvent.equals(_eventDate) && currentEpisodeId.equals(parentEventId))
                {
                    result = nextCarePlan;
                    break;
                }
            }
			
            // A new event is created for the current episode with the requested date, then
            // appended to the list of care plans that was searched, so a later call with that date
            // can find it there.
            if (result == null)
            {
                // couldn't find this old episode, so create a new one
                result = Event.createForEpisode(_patient, currentEpisode);
                result.setDEvent(FuzzyDate.copyOf(_eventDate));
                existingCarePlans.add(result);
            }
        }
        return result;
    }

	/**
	 * Creates a ClinicalEvent from the request.
	 * 
	 */
	public static ClinicalEvent createFromRequest(PayableItem _request)
	{
		Patient patient = _request.getOwner();
		Event pEvent = findOrCreateRecord(patient, _request.getAccount());
		String title = _request.getNote();
		String templateCode = _request.getCode();
		String templateVersionId = _request.getName();
		long templateVersionSquenceNumber = _request.getPrice();
		long encounterId = _request.getDiscount();
		// A nonzero value marks the start time as known. This flag and the value itself are
		// applied only when the request is recurring.
		boolean startTimeKnown = encounterId != 0;
		boolean fee = _request.isRefundable();
		long transactionId = _request.getFee();
		long order = _request.getLimit();
		ClinicalEvent diagnosis = ClinicalEvent.createWithEvent(templateCode,
				title,
				patient, pEvent);
		diagnosis.setTemplateVersionUniqueId(templateVersionId);
		diagnosis.setTemplateSequenceNumber(templateVersionSquenceNumber);
		if ((_request).isRecurring())
		{
			diagnosis.setSummaryType(encounterId);
			diagnosis.setFlagEight(startTimeKnown);
		}
		diagnosis.setFlagOne(fee);
		diagnosis.setEpisodicity(transactionId);
		if ((_request).isCancelable())
		{
			// Severity is set only for cancelable requests.
			diagnosis.setSeverity(order);
		}
		return diagnosis;
	}

	public static void addBmiIfEligible(KeyValueMap _measureKindListenerMap, ManagedComponent _container,
			TemplateComponent _templateComponent)
	{
		// add to bmi listeners if appropriate
		if (_templateComponent instanceof CTV3NumericalItem)
		{
			ReadCode readCode = ReadCode.getByCode(((CTV3NumericalItem) _templateComponent).getCode());
			// Only numeric items whose read code is part of the BMI calculation are registered
			// under MeasureKind.BMI.
			if (new BmiCalculator2().containsConcept(readCode))
			{
				_measureKindListenerMap.addToList(MeasureKind.BMI, _container);
			}
		}
	}

	public static void notifyAll(KeyValueMap _measureKindListenerMap, DataList _measurements)
	{
		// notify listeners
		for (int i = 0; i < _measurements.size(); i++)
		{
			Measurable measure = (Measurable) _measurements.get(i);
			// Each measurement goes to every listener stored in the map under its kind.
			DataList listeners = _measureKindListenerMap.getList(measure.getKind());
			
			for (int j = 0; j < listeners.size(); j++)
			{
				
				((DataConnect) listeners.get(j)).onMeasurementChanged(measure);
			}
		}
	}
}
