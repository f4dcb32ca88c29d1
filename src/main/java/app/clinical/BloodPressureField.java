package app.clinical;

/**
 * Field entering a blood pressure as one value; its inner fields are not walked as separate
 * fields of a template section.
 */
public interface BloodPressureField extends Widget2 {
}
