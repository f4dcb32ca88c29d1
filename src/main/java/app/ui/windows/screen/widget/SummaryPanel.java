/*
 * Shows a scrollable vertical stack of graph rows, one per data list. Each row has a title on the
 * left, a bold value above the graph and the shared axis title below it. populateRows removes any
 * previous rows and computes the x range across all lists together, so every graph shares the same
 * minimum and range. It then builds and adds one row per list. list, titles and centreLabels are
 * read at the same index for each row, so they must be aligned.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.clinical.ColumnWrapLayout;
import app.clinical.DataList;

public final class SummaryPanel extends BasePanel {

  public SummaryPanel() {
    buildLayout();
  }

  private void buildLayout() {

    setLayout(new BorderLayout());
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(footer, BorderLayout.WEST);
    rowsPanel.setLayout(new ColumnWrapLayout());
  }

  private final BasePanel rowsPanel = new BasePanel();
  private final AnimatedScrollPane scrollPane =
      new AnimatedScrollPane(rowsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  private final BasePanel footer = new BasePanel();

  public void populateRows(DataList list, DataList titles, String yAxisTitle, DataList centreLabels) {

    // Old rows are uninitialised and removed first, so calling populateRows again replaces the
    // rows rather than adding to them.
    rowsPanel.unInitAndRemoveAll();

    // work out highest values and lowest values throughout the whole group of points.
    // this is so the graphs can be aligned...
    DataList groups = new DataList();
    int limit = list.size();
    for (int i = 0; i < limit; i++) {
      // Each element of list must itself be a DataList of points; they are all merged so the
      // bounds cover every graph.
      groups.addAll((DataList) list.get(i));
    }
    PointBounds pb = new PointBounds(groups);
    Double maxX = pb.getMaxX();
    Double minX = pb.getMinX();
    // For example, points spanning x 3 to 11 across all lists give minX 3 and a range of 8 for
    // every graph.
    Double xAxisRange = maxX - minX;

    DataList graphPanels = new DataList();

    for (int i = 0; i < limit; i++) {

      DataList points = (DataList) list.get(i);
      // Every graph shares minX and xAxisRange, so equal x values line up vertically across rows.
      GraphPanel graph = new GraphPanel(null, null, null, minX, xAxisRange, true);
      // Preferred height is 300 per graph; in the centre region the width stretches to fill the
      // row.
      graph.setPreferredSize(new Dimension(50, 300));
      graph.setData(points);

      // now add a row holding the graph and its labels.
      BasePanel row = new BasePanel();
      row.setLayout(new BorderLayout());

      // titles and centreLabels are indexed by i, so each needs at least as many entries as list.
      String title = (String) titles.get(i);
      String value = (String) centreLabels.get(i);
      VerticalLabel label1 = new VerticalLabel("");
      ReusableLabel label2 = new ReusableLabel();
      ReusableLabel label3 = new ReusableLabel(yAxisTitle);
      label3.setHorizontalAlignment(SwingConstants.CENTER);
      label2.setRawHtml("<b>" + value + "</b>");
      label2.setHorizontalAlignment(SwingConstants.CENTER);
      label1.setLabel(title, 100);
      label1.setAlignment(0);
      row.add(label1, BorderLayout.WEST);
      row.add(label2, BorderLayout.NORTH);
      row.add(graph, BorderLayout.CENTER);
      row.add(label3, BorderLayout.SOUTH);
      // Rows after the first get edgeBorder(true, false, false, false); the first row has no
      // border.
      if (i > 0) {
        row.setBorder(WidgetUtils.edgeBorder(true, false, false, false));
      }
      graphPanels.add(graph);
      rowsPanel.add(row);
    }
    // Revalidated once, after all rows have been added.
    rowsPanel.invalidate();
    rowsPanel.validate();
  }
}
