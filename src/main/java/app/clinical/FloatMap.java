package app.clinical;

/**
 * A map from each key, such as a questionnaire section, to a running number total.
 */
public class FloatMap extends KeyValueMap<Object, Object> {
}
