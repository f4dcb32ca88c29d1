package app.clinical;

/**
 * Root of the constant interfaces (LisApiConstants extends it).
 */
public interface BaseConstants {
}
