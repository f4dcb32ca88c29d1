package app.clinical;

/**
 * A schedule slot an administration is given against: its hospital order and its dose.
 */
public interface AdministrationSlot
{
	HospitalMedication getMedicationRef();

	ObservationTarget getDoseByMeasurement();

	double getDose();

	String getUniqueId();
}
