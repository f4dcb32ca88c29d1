package app.clinical;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Basic details (name, birth date, gender, NHS number) of the patients the user has seen in lists,
 * kept in memory by patient unique id and fetched from the server when missing.
 */
public final class PatientDetailsCache
{
	/**
	 * The table the server keeps patients in.
	 */
	private static final int PATIENT_TABLE = 0;

	private static final HashMap detailsById = new HashMap();

	private PatientDetailsCache()
	{
	}

	/**
	 * Keeps the basic details of each patient of the list under its unique id, replacing what was
	 * held. A copy is kept, so a record later unlinked or disposed leaves its details intact.
	 */
	public static void storeDetails(DataList patients)
	{
		synchronized (detailsById)
		{
			for (int i = 0; i < patients.size(); i++)
			{
				Patient patient = (Patient) patients.get(i);
				Patient details = new Patient();
				details.fromData((XmlTag) patient.toSummaryXml());
				detailsById.put(patient.getUniqueId(), details);
			}
		}
	}

	/**
	 * The patient held for the id, or null.
	 */
	public static Patient getDetails(String patientUniqueId)
	{
		synchronized (detailsById)
		{
			return (Patient) detailsById.get(patientUniqueId);
		}
	}

	/**
	 * True when details are held for every id of the collection (an empty one included).
	 */
	public static boolean isValid(Collection patientIds)
	{
		synchronized (detailsById)
		{
			for (Iterator it = patientIds.iterator(); it.hasNext();)
			{
				if (!detailsById.containsKey(it.next()))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Asks the server for the patients and stores those it sends back.
	 */
	public static ServerCallResult validatePatients(DataList patientIds)
	{
		return ApiRequests.sendRequest(new PatientIdsMessage(new DataList(patientIds), PATIENT_TABLE));
	}

	/**
	 * Fetches the details missing for the receivers, then gives each receiver its patient's
	 * details. False when the fetch failed or a patient is still unknown; receivers are given
	 * details only when all are known.
	 */
	public static boolean refreshDetails(Collection receivers)
	{
		DataList missing = new DataList();
		for (Iterator it = receivers.iterator(); it.hasNext();)
		{
			String uid = ((PatientDetailsReceiver) it.next()).getPatientUniqueId();
			if (getDetails(uid) == null && !missing.contains(uid))
			{
				missing.add(uid);
			}
		}
		if (!missing.isEmpty())
		{
			ServerCallResult result = validatePatients(missing);
			if (result == null || !result.isSuccess())
			{
				return false;
			}
			Object payload = result.getPayload();
			if (payload instanceof RefreshReplyHandler)
			{
				storeDetails(((RefreshReplyHandler) payload).getResults());
			}
			if (!isValid(missing))
			{
				return false;
			}
		}
		for (Iterator it = receivers.iterator(); it.hasNext();)
		{
			PatientDetailsReceiver receiver = (PatientDetailsReceiver) it.next();
			receiver.setDetails(PatientDetails.fromSummary(getDetails(receiver.getPatientUniqueId()).toPatientSummary()));
		}
		return true;
	}
}
