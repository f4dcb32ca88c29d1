package app.clinical;

/**
 * List of the drawing palette's colours in a colour selector: each shown with the selector's
 * label for it; choosing one hands its id to the selector.
 */
public class ColourSelectorList extends ItemList<PhotoCard, String> {
    private final ColourSelector selector;

    public ColourSelectorList(ColourSelector selector) {
        super(selector, MedicalDrawing.getColourPalette());
        this.selector = selector;
    }

    @Override
    public PhotoCard createItem(MobileScreen screen, int cellType) {
        PhotoCard button = new PhotoCard(screen, false, true, true);
        button.setImage("drawing_colour");
        return button;
    }

    @Override
    public void bindItem(PhotoCard card, String id) {
        card.setTitle(selector.getOptionLabel(id));
    }

    @Override
    public String getItemLabel(String id) {
        return selector.getOptionLabel(id);
    }

    @Override
    public void onItemSelected(String id) {
        selector.onItemSelected(id);
    }

    @Override
    public String getGhostText() {
        return null;
    }
}
