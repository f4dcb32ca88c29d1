/*
 * Declares read access to one blood pressure reading, with Float.MAX_VALUE marking a value that is
 * not known.
 */
package app.clinical;

/**
 * A single blood pressure value
 */
public interface BloodPressureMeasurement extends EntityKeyed {

    public static final int VERSION = 1;

    float UNKNOWN_VALUE = Float.MAX_VALUE;

    float getValue();
    boolean isValid();

    FuzzyDate getUnit();

    String getLabel();

    String getSource();
}
