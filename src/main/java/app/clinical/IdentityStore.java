package app.clinical;

import java.util.HashMap;

/**
 * The identities known on this device, by patient unique id, in the order they were added.
 */
public final class IdentityStore
{
	private static final HashMap byPatient = new HashMap();

	private IdentityStore()
	{
	}

	public static void add(Identity identity)
	{
		synchronized (byPatient)
		{
			DataList list = (DataList) byPatient.get(identity.getPatientUniqueId());
			if (list == null)
			{
				list = new DataList();
				byPatient.put(identity.getPatientUniqueId(), list);
			}
			list.add(identity);
		}
	}

	/**
	 * The identities of the patient, first added first; an empty list when there are none.
	 */
	public static DataList findForPatient(String patientUniqueId)
	{
		synchronized (byPatient)
		{
			DataList list = (DataList) byPatient.get(patientUniqueId);
			return list == null ? new DataList() : new DataList(list);
		}
	}
}
