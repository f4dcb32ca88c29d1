/*
 * Displays the detail of one invoice under a title given by the caller. The layout is a padded
 * column of ten rows, each with item details on the left and a price at the end.
 */
package app.clinical;

public class InvoiceDetailScreen extends MobileScreen{
    private String title2 = "";

    public InvoiceDetailScreen(String title){
        this.title2 = title;
        setTitle(title2);
    }

    /**
     * Create the layout
     *
     * @return the root layout of the screen.
     */
    @Override
    protected Toggleable createLayout() {
        DelegatingLayout column = newSectionLayout(Orientation.VERTICAL);
        column.setPadded(true);

        // Builds ten rows; row i is labelled "Item i+1", so i = 0 gives "Item 1", with a caption
        // line below it.
        for(int i = 0; i < 10; i++) {
            BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
            row.setWeight(1);

            BoxLayout2 details = newFlexRow(Orientation.VERTICAL);
            details.setPadding(Spacing.SMALL);
            details.add(newLabel("Item " + (i + 1), 0));
            TextView amount = details.add(newLabel("x1 grams", 1));
            amount.setStyle(TextStyle.CAPTION_SUMMARY);
            row.add(details);

            BoxLayout2 prices = newFlexRow(Orientation.VERTICAL);
            // Alignment.END pushes the price to the end of the row, opposite the item details.
            prices.addAligned(newLabelTx("$1.00"), Alignment.END);
            row.add(prices);

            column.add(row);
        }
        return column;
    }

    public static void open(String title){
        ScreenNavigator.open( new InvoiceDetailScreen(title));
    }

}
