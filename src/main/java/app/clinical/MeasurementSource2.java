package app.clinical;

/**
 * A record that observations can be measured against (such as a ward stay).
 */
public interface MeasurementSource2
{
}
