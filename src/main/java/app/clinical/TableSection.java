/*
 * One table row card, either header, body or footer. The layout builds one text cell per model
 * column, keeping the text views and cell layouts in two lists indexed by column. populate then
 * fills the text and colours for a body row.
 */
package app.clinical;

class TableSection extends BaseCard
{
  private RowSection section = RowSection.BODY;
  private TableColumns model = null;

  /**
   * model and section must be set before prepareLayout, because createLayout reads both; the field
   * initializers below have already run by then.
   */
  public TableSection(MobileScreen parent, TableColumns model, RowSection section)
  {
    super(parent);

    this.model = model;
    this.section = section;

    prepareLayout();
  }

  @Override
  protected Widget createLayout(MobileScreen parent)
  {
    table = parent.createRowLayout(Orientation.HORIZONTAL);
    table.setFillWidth(true);
    table.setSpacing(Spacing.GAP);
    table.setPadding(Spacing.GAP, Spacing.GAP, Spacing.PADDING, Spacing.PADDING);

    // Header and footer rows get a transparent background.
    if (section == RowSection.HEADER || section == RowSection.FOOTER)
    {
      table.setBackgroundColour(Colours.TRANSPARENT);
    }

    // Set once any column stretches; from then on every cell is added without a weight.
    boolean has_found_fixed_content_to_the_right = false;

    // Only the first column that asks to stretch gets the spare width
    for (int idx = 0; idx < model.getColumnCount(); ++idx)
    {
      TableColumn2 column = model.getColumn(idx);
      if (column.isStretch())
      {
        if (!has_found_fixed_content_to_the_right)
        {
          has_found_fixed_content_to_the_right = true;
          // The stretch index is the column index plus one. For columns [fixed, stretch, fixed],
          // column 1 gives 2.
          table.setStretchColumn(idx + 1);
        }
        else
        {
          // A second stretching column is only logged; the first one keeps the stretch.
          Log.info("Columns " + table.getStretchColumn() + " and " + idx + " both want to stretch");
          Log.debug("More then one stretch column!");
        }
      }
    }

    for (int idx = 0; idx < model.getColumnCount(); ++idx)
    {
      TableColumn2 column = model.getColumn(idx);

      TextView text_view = parent.createTextView();

      DelegatingLayout layout = parent.createCellLayout(Orientation.VERTICAL);

      Alignment text_alignment = column.getAlignment();

      layout.setPadding(Spacing.PADDING, Spacing.CELL_PADDING, Spacing.PADDING, Spacing.CELL_PADDING);

      layout.setContent(text_view, text_alignment);

      // Header and footer cells are bold and wrapping, with text fixed now; body cells take style,
      // bold, wrap and format from the column, and their text is set later by populate.
      if (section == RowSection.HEADER)
      {
        text_view.setStyle(TextStyle.BODY_SMALL);
        text_view.setBold(true);
        text_view.setWrapping(true);
        text_view.setText(column.getHeaderText());
      }
      else if (section == RowSection.FOOTER)
      {
        text_view.setBold(true);
        text_view.setWrapping(true);
        text_view.setText(column.getFooterText());
      }
      else
      {
        // The text view keeps its default style when the column gives none.
        TextStyle style = column.getStyle();

        if (style != null)
        {
          text_view.setStyle(style);
        }

        text_view.setBold(column.isBold());
        text_view.setWrapping(column.isWrapping());
        text_view.setTextFormat(column.getTextFormat());
      }

      // Weighted cells are used only when no column stretches.
      if (has_found_fixed_content_to_the_right)
      {
        table.addCell(layout, Alignment.CENTRED);
      }
      else
      {
        int weight = column.getWeight();

        table.addWeightedCell(layout, Alignment.CENTRED, weight);
      }

      // Both lists grow in column order, so index idx in labels and row_layouts is the same
      // column.
      labels.add(text_view);
      row_layouts.add(layout);
    }

    return (table);
  }

  private RowLayout table = null;
  private DataList row_layouts = new DataList();
  private DataList labels = new DataList();

  /**
   * Needs createLayout to have run so labels and row_layouts have one entry per column. Reads cell
   * idx of the row for each model column.
   */
  public void populate(TableRow input)
  {
    for (int idx = 0; idx < model.getColumnCount(); ++idx)
    {
      String text = StringUtils.toText(input.getCell(idx));

      TextView text_view = (TextView)labels.get(idx);
      text_view.setText(text);

      DelegatingLayout layout = (DelegatingLayout)row_layouts.get(idx);

      Colours row_colour = input.getBackgroundColour(idx);

      // Missing colours fall back to a transparent background and black text.
      if (row_colour == null)
      {
        row_colour = Colours.TRANSPARENT;
      }

      layout.setBackgroundColour(row_colour);

      Colours text_colour = input.getTextColour(idx);

      if (text_colour == null)
      {
        text_colour = Colours.BLACK;
      }

      ((TextView)labels.get(idx)).setColour(text_colour);
    }
  }
}
