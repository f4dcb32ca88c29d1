/*
 * Brings the deducted flag of locally stored patients in line with a server reply listing deducted
 * patient ids. handleReply first notes which ids from the constructor's list are already deducted
 * locally. It then marks each listed id that is not yet known as deducted, and clears the flag on
 * known ones the server no longer lists. updatePatientDeducted does the store writes, skipping the
 * current patient and patients with unsaved changes.
 */
package app.clinical;

import java.util.HashSet;

public class CheckPatientsReplyHandler implements ReplyHandler
{
	private DataList patientUniqueIds = null;
	
	public CheckPatientsReplyHandler(DataList patientUniqueIds)
	{
		this.patientUniqueIds = patientUniqueIds;
	}

	@Override
	public void handleReply(XmlTag tag)
	{
		// Holds only ids from the constructor's list that are found and already deducted; for a
		// list [a, b] with only a deducted, this holds {a}.
		HashSet deductedKnown = new HashSet();
		int size = patientUniqueIds.size();
		for (int i=0; i<size; ++i)
		{
			String uid = (String) this.patientUniqueIds.get(i);
			Patient patient = Patient.find(uid);
			if (patient == null || !patient.isDeducted())
			{
				continue;
			}
			deductedKnown.add(uid);
		}

		//set all patients mentioned in this reply to be deducted
		XmlTag deductedPatientsTag = tag.getSingleChildByName("DeductedPatients");
		String deductedPatientsString = deductedPatientsTag.getText();
		DataList deductedPatientIds = StringUtils.split(deductedPatientsString, ",");
		HashSet deductedServer = new HashSet();
		int deductedSize = deductedPatientIds.size();
		for (int i=0; i<deductedSize; ++i)
		{
			String uid = (String) deductedPatientIds.get(i);
			deductedServer.add(uid);
			// Ids the server lists may lie outside the constructor's list; they are still marked
			// if the store has them.
			if (!deductedKnown.contains(uid))
			{
				updatePatientDeducted(uid, true);
			}
		}
		
		//un-set all patients that were not mentioned
		for (int i=0; i<size; ++i)
		{
			String uid = (String) this.patientUniqueIds.get(i);
			if (!deductedKnown.contains(uid))
			{
				continue;
			}
			if (!deductedServer.contains(uid))
			{
				updatePatientDeducted(uid, false);
			}
		}
	}

	private void updatePatientDeducted(String uid, boolean deducted)
	{
		if(uid.equals(PatientCache.getCurrentPatientId()))
		{
			return;
		}
		Patient patient = (Patient) EntityDatabase.getInstance().findEntity(0, uid);
		if(patient == null)
		{
			return;
		}
		
		// A patient with unsaved changes keeps its flag but is still refreshed.
		if(!patient.getDirty())
		{
			patient.setDeducted(deducted);
			EntityDatabase.getInstance().saveEntity(patient);
		}
		
		patient.refresh();
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "CheckPatientsReply";
	}

}
