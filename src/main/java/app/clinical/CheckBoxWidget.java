package app.clinical;

/**
 * Check box with rich text beside it, as newAlert makes.
 */
public interface CheckBoxWidget extends Choice, TextWidget {
}
