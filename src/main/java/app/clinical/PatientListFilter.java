package app.clinical;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The patient ids of the patient list currently shown; matches tells whether a stored patient is on it.
 */
public final class PatientListFilter
{
	private static final Set<String> listedIds = new HashSet<>();

	private PatientListFilter()
	{
	}

	/** Replaces the ids of the listed patients. */
	public static synchronized void setPatientIds(Collection<String> patientIds)
	{
		listedIds.clear();
		if (patientIds != null)
			listedIds.addAll(patientIds);
	}

	public static synchronized boolean matches(String patientUid)
	{
		return patientUid != null && listedIds.contains(patientUid);
	}
}
