package app.clinical;

/**
 * Check box with rich text beside it, as newAlert makes; it also serves as a text label.
 */
public interface CheckBoxWidget extends Choice, TextWidget, TextView {
}
