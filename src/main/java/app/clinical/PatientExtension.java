package app.clinical;

/**
 * Extra data a Patient keeps per extension class. Patient.getOrCreateExtension creates one through
 * its public no-argument constructor, and Patient.findExtension finds it by class.
 */
public interface PatientExtension {
}
