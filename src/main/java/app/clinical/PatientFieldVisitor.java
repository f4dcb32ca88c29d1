package app.clinical;

import java.util.Collection;

/**
 * Passes each list of a patient record to an entity visitor, skipping null and empty lists.
 */
public class PatientFieldVisitor implements CollectionVisitor
{
	private final Patient patient;
	private final EntityVisitor visitor;

	public PatientFieldVisitor(Patient patient, EntityVisitor visitor)
	{
		this.patient = patient;
		this.visitor = visitor;
	}

	public void visit(Collection list)
	{
		if (list == null || list.isEmpty())
		{
			return;
		}
		visitor.visit(list instanceof DataList ? (DataList) list : new DataList(list));
	}

	public Patient getPatient()
	{
		return patient;
	}
}
