package app.clinical;

/**
 * Label whose text has a style.
 */
public interface StyledLabel extends TextView {
}
