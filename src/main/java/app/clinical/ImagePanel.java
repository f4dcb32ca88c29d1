package app.clinical;

/**
 * Image or icon widget made by the screen factories (newIconSized, newDivider, ...).
 */
public interface ImagePanel extends ImageView2, DisplayIcon, ImageWidget, LineWidget, StyledIconButton {
    /** The command raised when the image is pressed. */
    void setActionCommand(String command);
}
