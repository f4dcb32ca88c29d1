/*
 * Shows a message as a PhotoCard inside a vertical section layout with large insets on all sides;
 * further components can be appended to the same layout below the card.
 */
package app.clinical;

public class MessagePanel extends CompoundWidgetBase {
    private DelegatingLayout panel = null;
    private PhotoCard messageLabel = null;

    public MessagePanel(MobileScreen parentScreen) {
        super(parentScreen);
        prepareLayout();
    }

    protected ActionableLayout createLayout(MobileScreen screen) {
        panel = screen.newSectionLayout(Orientation.VERTICAL);
        panel.setInsets(Spacing.LARGE, Spacing.LARGE, Spacing.LARGE, Spacing.LARGE);

        messageLabel = new PhotoCard(screen, false, false, 
                false, false);
        messageLabel.setImageSize(IconSize.MEDIUM);
        panel.add(messageLabel);

        return panel;
    }

    public void setMessage(String aMessage) {
        // The message text goes to the card's optional image, not to a text line.
        messageLabel.setOptionalImage(aMessage);
    }
    public void setSubtitle(String aText) { 
        // setSubtitle and setEscapedMessage both write the card title, so whichever is called last
        // wins; setHint fills the card's subtitle.
        messageLabel.setTitle(aText);
    }
    public void setHint(String aHint) {
        messageLabel.setSubtitle(aHint);
    }

    public void setEscapedMessage(String escapedMessage) {
        // The text is translated before use, unlike the title set by setSubtitle.
        messageLabel.setTitle(TranslationCalls.translateText(escapedMessage));
    }

    public void setIcon(Colours icon) {
        messageLabel.setImageBackground(icon);
    }

    public void addComponent(Toggleable component) {
        panel.add(component);
    }

    public void addComponent(Toggleable component, 
            Alignment alignment) {
        panel.add(component, alignment);
    }
}
