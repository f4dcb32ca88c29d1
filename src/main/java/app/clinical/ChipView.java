package app.clinical;

/**
 * <p>
 * Compound Chip with field for text and image displays
 * </p>
 */
public class ChipView extends CompoundWidgetBase implements TextOutput, TextOutputView, DeletableLabel {
  /**
   * Creates the chip and builds its layout.
   * 
   * @param context the screen that owns the chip
   */
  public ChipView(MobileScreen context) {
    // prepareLayout builds the views that the other methods read and write.
    super(context);
    prepareLayout();
  }

  /**
   * Creates the basic layout to structure the widget.
   */
  @Override
  protected ActionableLayout createLayout(MobileScreen context) {
    // Outline area
    container = context.newSectionLayout(Orientation.HORIZONTAL);
    container.setMargins(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL,
        Spacing.SMALL);
    container.setWeight(1);
    container.setGravity(CENTER_GRAVITY);

    // Layout for field and image
    BoxLayout2 layout = context.newFlexRow(Orientation.HORIZONTAL);
    layout.setMargins(Spacing.LARGE, Spacing.MEDIUM, Spacing.LARGE,
        Spacing.MEDIUM);
    container.add(layout, Alignment.CENTRED);

    // The field for display
    label = context.newBodyLabel();
    label.setMaxLines(0);
    layout.add(label, Alignment.CENTRED);

    // The layout for the image
    deleteIcon = context.newFlexRow(Orientation.VERTICAL);
    // The delete icon starts hidden, because deletable is false until setHeading gets a non-empty
    // title.
    ImageView2 deleteButton = context.newImageIconSized(24, 24,
        "chip_delete_button");
    deleteButton.setTint(Colours.DARK_SHADOW);
    deleteIcon.add(deleteButton);
    deleteIcon.setMargins(Spacing.TINY, Spacing.TINY, Spacing.TINY,
        Spacing.TINY);
    container.add(deleteIcon, Alignment.CENTRED);

    return container;
  }

  private DelegatingLayout container = null;
  private TextView label = null;
  private BoxLayout2 deleteIcon = null;

  /**
   * By the time this object has performed initialization, then at least the
   * UI-based structures have been assigned.
   */
  @Override
  public void initialise() {
    // Colours and icon visibility are applied only after super.initialise, since they style the
    // views built by the layout.
    super.initialise();
    updateColours();
    updateDeleteIcon();
  }

  @Override
  public void appendText(CharSequence moreText) {
    // Replaces the label text rather than adding to it.
    label.setText(moreText);
  }

  @Override
  public void appendText(String moreText) {
    appendText((CharSequence) moreText);
  }

  /** Sets the shown text, replacing what was there. */
  @Override
  public void setText(CharSequence text) {
    label.setText(text);
  }

  /** The delete icon raises this command; an empty command hides the icon. */
  public void setRemoveCommand(String command) {
    setHeading(command);
  }

  /** Same as setRemoveCommand. */
  public void setDeleteCommand(String command) {
    setRemoveCommand(command);
  }

  @Override
  public void setDeleteAction(String command) {
    setRemoveCommand(command);
  }

  public String getText() {
    CharSequence sequence = label.getText();
    return sequence.toString();
  }

  @Override
  public void setHeading(String title) {
    // The title doubles as the delete icon's action command, and an empty title hides the icon.
    // Before initialisation only the flag is stored, and initialise applies it.
    deleteIcon.setActionCommand(title);
    deletable = !StringUtils.isEmpty(title);
    if (isInitialised()) {
      updateDeleteIcon();
    }
  }

  private void updateDeleteIcon() {
    deleteIcon.setVisible(deletable);
  }

  @Override
  public void setActionCommand(String delegate) {
    container.setActionCommand(delegate);
    container.refresh();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    updateColours();
  }

  private void updateColours() {
    // Change colour based on state
    if (!getPxEnabled()) {
      container.setColour(Colours.SNOW);
      label.setStyle(TextStyle.BODY_GREY);
      return;
    }
    if (selected) {
      container.setColour(Colours.SLATE_BLUE);
      label.setStyle(TextStyle.BODY_INVERTED);
    } else {
      container.setColour(Colours.PALE_GREY);
      label.setStyle(TextStyle.BODY);
    }
  }

  @Override
  public void setPxEnabled(boolean active) {
    super.setPxEnabled(active);
    updateColours();
  }

  /**
   * The shown text is translated, but the action command keeps the untranslated label, so handlers
   * match the raw text.
   */
  public static ChipView createChip(MobileScreen context, String label) {
    ChipView ret = new ChipView(context);
    ret.appendText((CharSequence) TranslationCalls.translateText(label));
    ret.setActionCommand(label);
    return ret;
  }

  private static final int CENTER_GRAVITY = 17;

  private boolean selected = false;
  private boolean deletable = false;
}
