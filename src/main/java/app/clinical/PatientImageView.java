package app.clinical;

/**
 * View that shows a patient's photo, loaded through Patient.loadImageInto.
 */
public interface PatientImageView extends ImageView {
}
