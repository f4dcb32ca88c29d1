/*
 * Builds a list-row widget that holds two image icons, an alert-style title and a validated item,
 * and sets the title's hint to HTML detail text. The constructor stores the int it receives before
 * preparing the layout, and createContent uses that value to choose the container.
 */
package app.clinical;

public class ItemDetailWidget extends CompoundWidgetBase {

  private Choice titleLabel = null;
  private ImageView2 firstButton = null;
  private ImageView2 secondButton = null;
  private int itemPosition = 0;

  public ItemDetailWidget(MobileScreen owner, int pos) {
    super(owner);

    itemPosition = pos;

    prepareLayout();
  }

  @Override protected ActionableLayout createContent(MobileScreen owner) {
    BoxLayout2 container = owner.newFlexRow(Orientation.HORIZONTAL);

    // Only the value 1 keeps the flex row; any other value swaps in a section layout.
    if (itemPosition != 1) {
      container = owner.newSectionLayout(Orientation.HORIZONTAL);
    }
    container.setSpacing(3);

    firstButton = owner.newImageIconById(64, "appointments");
    container.add(firstButton);

    secondButton = owner.newImageIconSized(16, 16, "pat_home");
    container.add(secondButton);

    titleLabel = owner.newAlert();
    container.add(titleLabel);

    container.add(owner.newValidatedItem("", "Hello", owner.newImageIconSized(16, 16, "pat_home"), false));

    return container;
  }

  public void setDetailText(String text) {
    String text2 = "<a href=\"https://www.google.com/\">Link to Google should still work in a list</a>";
    // The text 1 replaces the link with plain text. The given text is HTML-escaped before it goes
    // into the markup.
    if (text.equals("1")) {
      text2 = "No link here.";
    }
    titleLabel.setHint("<html><b>Label text: </b> " + HtmlText.escapeHtml(
      text) + "<br>" + text2 + "</html>");
  }


}
