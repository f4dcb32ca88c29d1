package app.clinical;

/**
 * Values kept under their keys, such as the answers chosen for each question.
 */
public class KeyedCollection extends KeyValueMap<Object, Object> {
}
