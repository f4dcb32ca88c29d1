/*
 * Holds what a showcase points at: the target object, its tag, its description, a highlight flag
 * and, for list targets, a row position. Construction also checks the target. For targets that may
 * not highlight well it only logs a debug warning and never refuses them.
 */
package app.clinical;

/** Which element to showcase, the tag and description. */
public final class ShowcaseSpec {
  /** Showcases the target without a row position. */
  public ShowcaseSpec(Object theTarget, String theTag, String theDescription,
      boolean theHighlight) {
    // A position of -1 marks no row.
    this(theTarget, theTag, theDescription, theHighlight, -1);
  }

  /** Parameter describes a row within an ItemList. */
  public ShowcaseSpec(Object theTarget, String theTag, String theDescription,
      boolean theHighlight, int theRowPosition) {
    target = theTarget;
    tag = theTag;
    description = theDescription;
    highlighted = theHighlight;
    position = theRowPosition;

    // Runs after the fields are set because the list check reads position.
    checkTarget(theTarget);
  }

  private void checkTarget(Object theTarget) {
    // Helpful warning for developers
    if (!(theTarget instanceof TextView)) {
      if (theTarget instanceof ListWidget) {
        ItemList list = ((ListWidget) theTarget).getLayout();
        MobileScreen screen = list.getScreen();
        RowView hostListRowView = list.findItemView(screen, position);
        // Warns only when the row is not an item type of the screen and has no background at that
        // position.
        if (!MobileScreen.hasItemTypes(screen, hostListRowView)
            && list.getBackgroundAt(position) == null) {
          Log.debug(
              "Trying to add a showcase on a list item, but it isn't a card and doesn't have a background. It won't look right on iOS (the background won't be highlighted)");
        }
      }
    } else {
      Log.debug(
          "Trying to add a showcase on a label, but it won't look right on iOS (the background won't be highlighted)");
    }
  }

  public String getTag() {
    return tag;
  }

  public Object getTarget() {
    return target;
  }

  public String getDescription() {
    return description;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public int getPosition() {
    return position;
  }

  private String tag = "";
  private Object target = null;
  private String description = "";
  private boolean highlighted = false;
  private int position = -1;
}
