package app.clinical;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
   <p>A layout engine for compact cross tabulated displays of item scores.</p>
   
*/

public class CrosstabLayout
{
   public  static final int        MODE_DATE_TIME = 0; // Displays date and time components in separate rows
   public  static final int        MODE_CUSTOM = 1;    // Displays the field values of each item
   public  static final int        MODE_TOTAL = 2;     // Displays a single total row

   public  static final int        MIN_BAND_SIZE      = 10;   // Minimum number of columns in a band
   public  static final int        ROW_HEIGHT         = 24;   // Height of each row in a band in pixels
   public  static final int        COLUMN_WIDTH       = 36;   // Width of each column in pixels
   public  static final int        BAND_GAP           = 32;   // Gap between bands
   public  static final int        DEFAULT_SPAN      = 1;
   private static final float      OUTLINE_WIDTH      = 1.5F;
   private static final int        LABEL_INSET        = 2;
   public  static final int        FONT_SIZE          = 13;   // Size of text for table and row headings
   public  static final int        HEADER_HEIGHT      = 16;
   private static final int        GRID_COLOR         = Colour.MID_GREY;
   private static final int        TOTAL_COLOR        = Colour.WHITE;
   private static final int        HEADER_COLOR       = Colour.BLACK;
   private static final int        SHADOW_COLOR       = Colour.withAlpha(Colour.PURE_BLUE, 0.6F);
   private DataList                rowLabels          = new DataList();
   private int                     rowCount           = 0;
   private int                     columnCount        = 0;
   private int                     bandCount          = 0;
   private int                     mode               = MODE_CUSTOM;
   private ActionState             tableDef           = null;
   // Mandatory except for headers
   private ScoreDefinition              fieldDef           = null;
   private boolean                 showValues         = false; // Whether to draw values
   private DataList                bandHeights        = null;  // Sets of scored items for each row
   private KeyValueMap                   valueMap           = new KeyValueMap();
   private KeyValueMap                   annotationMap      = null;

   // Items displayed in this band, one per column
   private List                    items              = null;

   private KeyValueMap                   labelMap           = null;
   private KeyValueMap                   totalMap           = null;
   private ObjectSet           hiddenKeys         = new ObjectSet();
   private DataList                rowIndices         = new DataList();
   private KeyValueMap                   itemIndexMap       = new KeyValueMap();
   private KeyValueMap                   scoreMap           = new KeyValueMap();

   // ----------------------------------------------------------------------
   // Public Statics
   // ----------------------------------------------------------------------

   /**
      Constructs a layout from a list of columns to be displayed.

      @param    tableDef       the table definition showing item names, category, enablement
      @param    fieldDef       the field definition of the item to be charted
      @param    items          the fields of the items displayed
      @param    labelMap       a map from each scored item to its item keys
      @param    totalMap       a map from an annotation to its matching annotation
      @param    itemIndexMap   a map from item key to item
      @param    scoreMap       a map from item key to annotation
   */

   private static CrosstabLayout createBand(
         ActionState tableDef, ScoreDefinition fieldDef, List items,
         KeyValueMap labelMap, KeyValueMap totalMap, KeyValueMap itemIndexMap,
         KeyValueMap scoreMap)
   {
      // Each entry of bandHeights is a set of scored items forming one row, so the row count is
      // the number of sets.
      DataList bandHeights = ChartUtil.uniqueAnswers(fieldDef);
      DataList titles = ChartUtil.firstItemValues(bandHeights);
      // Only mandatory fields draw value lines and collect annotations.
      boolean drawValues = fieldDef.isMandatory();
      int bandSize = bandHeights.size();

      CrosstabLayout layout = new CrosstabLayout();
      layout.setMode(MODE_CUSTOM);
      layout.setBandHeights(bandHeights);
      layout.setRowLabels(titles);
      layout.setShowValues(drawValues);
      layout.setRowCount(bandSize);
      fitBandSize(items, layout);
      layout.setTableDef(tableDef);
      layout.setFieldDef(fieldDef);
      layout.setItems(items);
      layout.setLabelMap(labelMap);
      layout.setTotalMap(totalMap);
      layout.setItemIndexMap(itemIndexMap);
      layout.setScoreMap(scoreMap);
      // layoutScores reads items, the four maps and showValues, so it must run after all the
      // setters above.
      layout.layoutScores();

      return layout;
   }

   /**
      Creates a header band showing date/time.

      @param    tableDef       the table definition showing item names, category, enablement
      @param    items          the items charted
   */

   private static CrosstabLayout createHeaderBand(ActionState tableDef, List items)
   {
      CrosstabLayout layout = new CrosstabLayout();
      layout.setMode(MODE_DATE_TIME);
      // rowLabels needs one entry per row because paintRowGrid reads a colour for each. fieldDef
      // and bandHeights stay null in this mode.
      layout.setRowCount(2); // Date and time
      fitBandSize(items, layout);
      layout.setRowLabels(DataList.ofInts(new int[] { TOTAL_COLOR, TOTAL_COLOR }));
      layout.setTableDef(tableDef);
      layout.setItems(items);

      return layout;
   }

   /**
      Creates a total band.

      @param    tableDef       the table definition showing item names, category, enablement
      @param    items          the items charted
   */

   private static CrosstabLayout createTotalBand(ActionState tableDef, List items)
   {
      CrosstabLayout layout = new CrosstabLayout();
      layout.setMode(MODE_TOTAL);
      // The total band has a single row. Like the header band, it keeps fieldDef null and
      // showValues false.
      layout.setRowCount(1);
      fitBandSize(items, layout);
      layout.setRowLabels(DataList.ofInts(new int[] { TOTAL_COLOR }));
      layout.setTableDef(tableDef);
      layout.setItems(items);

      return layout;
   }

   /**
      Sets the column and band counts for the items.
   */

   private static void fitBandSize(List items, CrosstabLayout layout)
   {
      int itemSize = items.size();
      int bandWidth;

      if (itemSize < MIN_BAND_SIZE)
         bandWidth = MIN_BAND_SIZE;
      else
         bandWidth = itemSize;

      layout.setColumnCount(bandWidth);
      // The column count and band count differ: the grid always shows at least MIN_BAND_SIZE
      // columns, but only the first items.size() columns are read and filled. With 4 items the
      // grid is 10 columns (360 px) wide and 4 columns are filled. With no items an empty grid is
      // drawn.
      layout.setBandCount(items.size());
   }

   /**
      Paints the grid and texts.

      @param    bounds      the limits of the grid we draw
   */

   public void paint(Renderer r, PxRect bounds)
   {
      PxRect b = bounds.copy();     // Active draw area
      
      // For example, 10 columns and 2 rows give a 360 by 48 px area whatever the size of the
      // bounds passed in.
      b.setWidth(getTotalWidth());   // Trim to fit exactly
      b.setHeight(getTotalHeight());

      // Order matters: the grid first, then cell texts, and the column labels last so they cover
      // the cells of ChartItem columns.
      paintRowGrid(r, b);
      paintHighlights(r, b);
      paintRowLabels(r, b);
   }

   private void paintRowGrid(Renderer r, PxRect bounds)
   {
      PxRect cell = bounds.copy();  // Current cell being drawn

      cell.setHeight(ROW_HEIGHT);

      for (int i = 0; i < rowCount; i++)
      {
         // rowLabels must hold an int for every row; each row's outline is drawn in that colour.
         r.drawRect(rowLabels.getInt(i), cell);
         cell.moveY(ROW_HEIGHT);
      }

      // Horizontal

      r.fillRect(GRID_COLOR, bounds);    // Rectangle to hold drawing

      float left = bounds.getLeft();
      float top = bounds.getTop();
      float width = bounds.getWidth();
      float height = bounds.getHeight();

      PointF start = new PointF(left, top + ROW_HEIGHT);

      PointF end = new PointF(left + width, top + ROW_HEIGHT);

      // Only inner lines are drawn: rowCount - 1 horizontal lines starting one row down, and
      // below, columnCount - 1 vertical lines starting one column in.
      for (int i = 0; i < rowCount - 1; i++)
      {
         r.drawPath(GRID_COLOR, start, end, null, 1);

         start.offsetY(ROW_HEIGHT);
         end.offsetY(ROW_HEIGHT);
      }

      // Vertical

      start = new PointF(left + COLUMN_WIDTH, top);
      end = new PointF(left + COLUMN_WIDTH, top + height);

      for (int i = 0; i < columnCount - 1; i++)
      {
         r.drawPath(GRID_COLOR, start, end, null, 1);

         start.offsetX(COLUMN_WIDTH);
         end.offsetX(COLUMN_WIDTH);
      }
   }

   private void paintHighlights(Renderer r, PxRect bounds)
   {
      if (annotationMap != null)
      {
         paintCells(r, bounds, annotationMap, SHADOW_COLOR);
         paintScores(r, annotationMap, SHADOW_COLOR, bounds);
         paintAnnotations(r, SHADOW_COLOR, bounds);
      }

      paintCells(r, bounds, valueMap, HEADER_COLOR);
      paintScores(r, valueMap, HEADER_COLOR, bounds);
   }

   /**
      Draws the labels of the chart item columns.
   */
   
   private void paintRowLabels(Renderer r, PxRect bounds)
   {
      PxRect labelRect = null;
      String label = null;
      int rowIndex = 0;
      
      for (int i = 0; i < rowIndices.size(); i++)
      {
         rowIndex = rowIndices.getInt(i);
         labelRect = cellBoundsAt(rowIndex, 0, bounds);
         // The label rect starts in row 0 and runs to the bottom of the band, so it covers every
         // row of that column.
         labelRect.setHeight(bounds.getHeight() - 1);

         ChartItem lineItem = (ChartItem)items.get(rowIndex);
         label = lineItem.getLabel();
         // Draw the background before text overlays it
         r.drawRect(lineItem.getColour(), labelRect);

         final boolean vertical = labelRect.isTall();
         // Tall labels are drawn rotated. The -90 set here is reversed by +90 after the text, and
         // the two must stay paired or later drawing stays rotated.
         if (vertical)
         {
            r.setScale(-90);   // Rotate for vertical text
            labelRect.rotate();
         }
         
         TextRenderer.drawText(
            r,
            label,
            labelRect,
            Colour.BLACK, 
            (float)FONT_SIZE,
            false,
            TextAlignment.CENTERED);
         
         if (vertical)
            r.setScale(+90);

      }
   }

   /**
      Draws a set of texts. These might be the annotation texts or the value
      texts.

      @param    r           the renderer to draw on
      @param    bounds      a set of bounds around the whole draw area
      @param    values      the set of label texts keyed by grid reference
      @param    color       the colour to draw each text
   */

   private void paintCells(Renderer r, PxRect bounds, KeyValueMap values, int color)
   {
      Pair      grid       = Pair.of(0, 0);
      String   text       = null;
      PxRect      cellRect   = null;

      for (int band = 0; band < bandCount; band++)
         for (int row = 0; row < rowCount; row++)
         {
            grid.setBoth(band, row);
            text = cellText(grid, values);
            cellRect = cellBounds(grid, bounds);
            TextRenderer.drawText(r, text, cellRect, color, FONT_SIZE, true, TextAlignment.CENTERED);
         }
   }

   /**
      Returns the text for a cell in the grid. This depends on the display mode.

      @param    grid  the grid reference for this cell
      @param    values   the map of texts keyed by grid reference to draw
      @return   the display text
   */

   private String cellText(Pair grid, KeyValueMap values)
   {
      String      text   = null;
      int         column = grid.getFirstInt();

      if (mode == MODE_DATE_TIME)
      {
         // Row 0 shows the date and row 1 the time of the column's item. The value map is not used
         // in this mode.
         if (grid.getSecondInt() == 0)
            text = primaryText(column);
         else
            text = secondaryText(column);

      } else if (mode == MODE_CUSTOM)
      {
         text = (String) values.get(grid);
         if (text == null)
            text = "";
      } else if (mode == MODE_TOTAL)
         text = totalText(column);
      else
      {
         Log.debug("Unhandled mode: " + mode);
         text = "";
      }

      return text;
   }

   /**
      Returns the date of the item in a column.
   */
   
   private FuzzyDate getItem(int column)
   {
      ActionContext item = (ActionContext)items.get(column);
      if (item == null)
         return null;
      return item.getDate();
   }
   
   /**
      Returns the text for the first date/time row of a column.

      @param    column   the column index that we want the row text for
      @return   the text for the reference
   */

   private String primaryText(int column)
   {
      FuzzyDate item = getItem(column);
      if (item == null)
         return "";
      return item.getDateText();
   }

   /**
      Returns the text for the second date/time row of a column.

      @param    column   the column index that we want the row text for
      @return   the text for the reference
   */

   private String secondaryText(int column)
   {
      FuzzyDate item = getItem(column);
      if (item == null)
         return "";
      return item.getTimeText();
   }

   /**
      Returns the total text for a column.
   */
   
   private String totalText(int column)
   {
      ActionContext item = (ActionContext)items.get(column);
      if (item == null)
         return "";
      return item.getName();
   }

   /**
      Returns the rectangular bounds for a given grid cell.

      @param    grid     the grid reference for a cell
      @param    bounds      the limits of the area we draw to
      @return   the rectangle area for that item
   */

   private PxRect cellBounds(Pair grid, PxRect bounds)
   {
      int   row = grid.getSecondInt();
      int   column = grid.getFirstInt();

      return cellBoundsAt(column, row, bounds);
   }

   private PxRect cellBoundsAt(int column, int row, PxRect bounds)
   {
      int   originX  = (int)bounds.getLeft();
      int   originY  = (int)bounds.getTop();
      int   cellX    = originX + column * COLUMN_WIDTH;
      int   cellY    = originY + row * ROW_HEIGHT;

      // The cell is shifted and shrunk by one pixel so the grid lines on its left and top stay
      // visible. Column 2, row 1 at origin (0, 0) gives a 35 by 23 rect at (73, 25).
      return new PxRect(cellX + 1, cellY + 1, COLUMN_WIDTH - 1, ROW_HEIGHT - 1);
   }

   /**
      Paints the value paths for the data series indicated in the map.

      @param    r        the renderer to draw to
      @param    color    the color to draw in
   */

   private void paintScores(Renderer r, KeyValueMap values, int color, PxRect bounds)
   {
      // The short circuit keeps fieldDef from being read in header and total bands, where fieldDef
      // stays null and showValues stays false. Bit 16 of the maximum score must also be set.
      if (showValues && values != null && MathUtils.intersectsBits(fieldDef.getMaxScore(), 16L))
      {
         DataList     rects = scoreRects(values, bounds);

         // The segments are turned into joins between neighbouring columns. n value cells give n -
         // 1 lines, each from the right end of one cell's segment to the left end of the next.
         rects = pairUpBands(rects);
         TextRenderer.drawSegments(r, rects, false, color, OUTLINE_WIDTH);
      }
   }

   /**
      Returns the itemScore values for this summary converted to a vector of shapes
      drawn up in the rectangles.

      @return    the vector of shapes to draw
   */

   private DataList scoreRects(KeyValueMap values, PxRect bounds)
   {
      DataList         vector   = new DataList();
      PxRect           cellRect = null;
      Pair        grid   = Pair.of(0, 0);
      String            value    = null;
      boolean           clear    = true;

      for (int column = 0; column < bandCount; column++)
      {
         clear = true;

         for (int row = 0; row < rowCount; row++)
         {
            // Only the topmost visible value of each column yields a segment. Once one is found,
            // the rest of that column is skipped.
            if (clear)
            {
               grid.setBoth(column, row);
               cellRect = cellBounds(grid, bounds);

               if (hasValue(grid, values))
               {
                  value = (String)values.get(grid);
                  vector.add(textCell(value, cellRect));
                  clear = false;
               }
            }
         }
      }

      return vector;
   }

   public boolean hasValue(Pair key, KeyValueMap values)
   {
      String text = (String) values.get(key);
      // The first value of a grid Pair is the Integer column index, matching the Integers stored
      // in hiddenKeys.
      Integer index = (Integer) key.getFirstValue();
      return (text != null && !hiddenKeys.contains(index));
   }

   /**
      Returns a pair of points representing the start and end of a line drawn to
      indicate a text itemScore value.

      @param    text     the text inside the rectangle
      @param    r        the rectangle to draw a line in
      @return   the value cell
   */

   private Pair textCell(String text, PxRect r)
   {
      int inset = 2;
      int length = text.length();

      // Shorter texts get a wider inset. In a 35 px cell a one-character text leaves a 15 px
      // segment, two characters leave 23 px, and anything longer leaves 31 px.
      if (length == 1)
         inset = 10;
      else if (length == 2)
         inset = 6;

      float   middle = r.getCenterY();
      float   left = r.getLeft();
      float   right = r.getRight();
      PointF   start = new PointF(left + inset, middle);
      PointF   end = new PointF(right - inset, middle);

      return new Pair(start, end);
   }

   /**
      Builds the segments joining individual pairs representing itemScore lines,
      each running from the end of one pair to the start of the next.

      @param    pairs    the vector of pairs representing itemScoreLines to pair up
      @return   a new vector of pairs joining consecutive pairs
   */

   private DataList pairUpBands(DataList pairs)
   {
      DataList     newVector      = new DataList();
      PointF         first       = null;
      PointF         last        = null;
      Pair      pairStart   = null;
      Pair      pairEnd     = null;
      int            vectorSize  = 0;

      // Zero or one segment gives no joins.
      if (pairs.size() == 0)
         return newVector;

      vectorSize = pairs.size() - 1;

      for (int i = 0; i < vectorSize; i++)
      {
         pairStart   = (Pair) pairs.get(i);
         pairEnd     = (Pair) pairs.get(i + 1);
         first       = (PointF)pairStart.getSecondValue();
         last        = (PointF)pairEnd.getFirstValue();
         newVector.add(new Pair(first, last));
      }

      return newVector;
   }

   /**
      Draws lines from each value cell down to the annotation cells below it.
   */
   
   private void paintAnnotations(Renderer r, int color, PxRect bounds)
   {
      if (showValues && annotationMap != null)
      {
         DataList rects = annotationRects(bounds);
         TextRenderer.drawSegments(r, rects, true, color, OUTLINE_WIDTH);
      }
   }
   
   private DataList annotationRects(PxRect bounds)
   {
      DataList shapes = new DataList();
      Pair key = Pair.of(0, 0);
      
      for (int band = 0; band < bandCount; band++)
      {
         PointF startPoint = null;
         
         for (int row = 0; row < rowCount; row++)
         {
            key.setBoth(band, row);
            PxRect cellRect = cellBounds(key, bounds);
            
            // In each column, the first visible value row sets the start point, 2 px above that
            // cell's bottom. Every later row with a visible annotation gets a line from there to 2
            // px below its own top. Annotations at or above the value row are not joined.
            if (startPoint == null)
            {
               if (hasValue(key, valueMap))
               {
                  float x = cellRect.getCenterX();
                  float y = cellRect.getBottom() - 2;
                  startPoint = new PointF(x, y);
               }
            }
            else if (hasValue(key, annotationMap))
            {
               float x = cellRect.getCenterX();
               float y = cellRect.getTop() + 2;
               PointF endPoint = new PointF(x, y);
               shapes.add(new Pair(startPoint, endPoint));
            }
         }
      }
      
      return shapes;
   }
   
   // ----------------------------------------------------------------------
   // Public instance methods - property access methods
   // ----------------------------------------------------------------------

   public int getTotalHeight()   { return rowCount * ROW_HEIGHT;    }
   public int getTotalWidth()    { return columnCount * COLUMN_WIDTH; }

   /**
      Returns a vector of strings describing the rows of the band.
   */

   public DataList getColumnHeaders()
   {
      DataList    headers = null;

      // In custom mode there is one header per row set. The other modes give fixed translated
      // headings matching their row count.
      if (mode == MODE_CUSTOM)
         headers = ChartUtil.itemTexts(bandHeights);
      else if (mode == MODE_DATE_TIME)
         headers = DataList.of(new String[]
         {
            TranslationCalls.translate("Date"), TranslationCalls.translate("Time")
         });
      else if (mode == MODE_TOTAL)
         headers = DataList.singleton(TranslationCalls.translate("Total"));
      else
      {
         Log.debug("Unexpected mode [" + mode + "]");
         headers = null;
      }

      return headers;
   }

   /**
      Returns the row heading of the first row describing the band of items.
   */
   
   public String getTitle()
   {
      String      table    = null;

      // Only custom mode reads fieldDef, which must be set there.
      if (mode == MODE_CUSTOM)
         table = fieldDef.getSummary();
      else if (mode == MODE_DATE_TIME)
         table = "";
      else if (mode == MODE_TOTAL)
         table = TranslationCalls.translate("Total");
      else
      {
         Log.debug("Unexpected mode [" + mode + "]");
         table = null;
      }

      return table;
   }

   public DataList getRowLabels() {
      return rowLabels;
   }

   public void setRowLabels(DataList rowLabels) {
      this.rowLabels = rowLabels;
   }
   
   public int getRowCount() {
      return rowCount;
   }

   public void setRowCount(int rowCount) {
      this.rowCount = rowCount;
   }

   public int getColumnCount() {
      return columnCount;
   }

   public void setColumnCount(int columnCount) {
      this.columnCount = columnCount;
   }

   public int getBandCount() {
      return bandCount;
   }

   public void setBandCount(int bandCount) {
      this.bandCount = bandCount;
   }

   public int getMode() {
      return mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public ActionState getTableDef() {
      return tableDef;
   }

   public void setTableDef(ActionState tableDef) {
      this.tableDef = tableDef;
   }

   public ScoreDefinition getFieldDef() {
      return fieldDef;
   }

   public void setFieldDef(ScoreDefinition fieldDef) {
      this.fieldDef = fieldDef;
   }

   public boolean isShowValues() {
      return showValues;
   }

   public void setShowValues(boolean showValues) {
      this.showValues = showValues;
   }

   public DataList getBandHeights() {
      return bandHeights;
   }

   public void setBandHeights(DataList bandHeights) {
      this.bandHeights = bandHeights;
   }

   public List getItems() {
      return items;
   }

   public void setItems(List items) {
      this.items = items;
   }

   public KeyValueMap getLabelMap() {
      return labelMap;
   }

   public void setLabelMap(KeyValueMap labelMap) {
      this.labelMap = labelMap;
   }

   public KeyValueMap getTotalMap() {
      return totalMap;
   }

   public void setTotalMap(KeyValueMap totalMap) {
      this.totalMap = totalMap;
   }

   public KeyValueMap getItemIndexMap() {
      return itemIndexMap;
   }

   public void setItemIndexMap(KeyValueMap itemIndexMap) {
      this.itemIndexMap = itemIndexMap;
   }

   public KeyValueMap getScoreMap() {
      return scoreMap;
   }

   public void setScoreMap(KeyValueMap scoreMap) {
      this.scoreMap = scoreMap;
   }
   
   public static int totalHeight(DataList layouts)
   {
      int height = 0;
      
      for (int i = 0; i < layouts.size(); i++)
      {
         CrosstabLayout band = (CrosstabLayout)layouts.get(i);
         // The gap goes only between bands. Three bands of 2, 3 and 1 rows give 48 + 32 + 72 + 32
         // + 24 = 208 px, and an empty list gives 0.
         if (i > 0)
            height += BAND_GAP;
         height += band.getTotalHeight();
      }
      
      return height;
   }

   /**
      Fills the value texts for each scored item of the field, marks annotations
      and collects the columns holding chart items.
   */

   private void layoutScores()
   {
      List    typeItems   = fieldDef.getItems();

      for (int i = 0; i < typeItems.size(); i++)
      {
         ScoredItem2     typeItem    = (ScoredItem2)typeItems.get(i);
         DataList          inputs      = (DataList)labelMap.get(typeItem);

         if (inputs != null)
         {
            // findBandRow returns -1 when no row set holds the item. The cell is then stored under
            // row -1, which the paint loops, starting at row 0, never read.
            int      heading     = findBandRow(typeItem);
            Pair grid = null; // set in inner loop

            for (int j = 0; j < inputs.size(); j++)
            {
               SortKeyProvider itemKey   = (SortKeyProvider) inputs.get(j);
               int          index    = findItemIndex(itemKey);
               // The key's item may not be among this band's items, for example when splitPages
               // gives each page a subset. Such inputs are skipped.
               if (index != -1)
               {
                  // A new Pair is made for every stored cell so that map keys never change after
                  // insertion. The paint loops only read the map, using one reused Pair.
                  grid = Pair.of(index, heading);
                  Annotation groupItem = (Annotation)scoreMap.get(itemKey);
                  String c = ChartUtil.displayScore(groupItem, typeItem);
                  String existingValue = (String) valueMap.get(grid);

                  boolean hasNote = false;
                  // A trailing "*" marks a cell with a note. It is stripped before the texts are
                  // compared and appended once at the end, so "2*" merged with "3" gives "23*",
                  // and "2" merged with "2" stays "2".
                  if (existingValue != null && existingValue.endsWith("*"))
                  {
                     hasNote = true;
                     existingValue = existingValue.substring(0, existingValue.length()-1);
                  }

                  if (existingValue != null && !c.equals(existingValue))
                     existingValue += c;
                  else
                     existingValue = c;

                  if (hasNote || ChartUtil.hasNote(groupItem))
                     existingValue += "*";
                  valueMap.put(grid, existingValue);
                  // Annotations are collected only when values are shown, which is also the only
                  // case in which paintAnnotations draws them.
                  if (showValues && groupItem != null)
                     markAnnotations(typeItems, groupItem, index, totalMap);
                  // A column whose annotation has a non-blank subtitle is added to hiddenKeys, so
                  // hasValue rejects it and neither value lines nor annotation lines use that
                  // column.
                  if (groupItem != null && !StringUtils.isBlankOrDefault(groupItem.getSubtitle(), false))
                     hiddenKeys.add(new Integer(index));
               }
            }
         }
      }

      // Columns whose item is a ChartItem get a full-height label drawn over them by
      // paintRowLabels.
      for (int i = 0; i < items.size(); i++)
         if ((ActionContext)items.get(i) instanceof ChartItem)
            rowIndices.addInt(i);
   }

   /**
      Returns the row holding the given scored item, or -1 if there is none.
   */

   private int findBandRow(ScoredItem2 itemScore)
   {
      int          bandSize    = bandHeights.size();
      DataList      rowSet;

      // The first row set holding the item wins.
      for (int i = 0; i < bandSize; i++)
      {
         rowSet = (DataList)bandHeights.get(i);

         if (rowSet.contains(itemScore))
            return i;
      }
      
      Log.debug("Asked to find a row for an itemScore that isn't in our bands vector.");
      return -1;
   }

   private int findItemIndex(SortKeyProvider key)
   {
      ActionContext item = (ActionContext)itemIndexMap.get(key);
      // Returns -1 when the key maps to no item or to one outside this band's items.
      return items.indexOf(item);
   }

   /**
      Marks the appearance of an annotation in this table. If a scored item
      of the field holds the matching annotation, the column is flagged in
      that item's row; otherwise the row of the scored item found for the
      matching annotation is flagged with its display text.
      
      @param typeItems   the list of scored items of the field
      @param groupItem   the annotation of the cell
      @param position    the column of the cell
      @param totalMap    the map from an annotation to its matching annotation
   */

   private void markAnnotations(
            List      typeItems,
            Annotation     groupItem,
            int            position,
            KeyValueMap      totalMap)
   {
      // totalMap gives the annotation matched with this one. Without a match, nothing is marked.
      Annotation            matchItem   = (Annotation)totalMap.get(groupItem);

      if (matchItem != null)
      {
         for (int i = 0; i < typeItems.size(); i++)
         {
            ScoredItem2         aItem       = (ScoredItem2)typeItems.get(i);
            DataList          values      = (DataList)labelMap.get(aItem);

            for (int j = 0; j < DataList.sizeSafe(values); j++)
            {
               SortKeyProvider    itemKey  = (SortKeyProvider) values.get(j);
               Annotation           obsField    = (Annotation)scoreMap.get(itemKey);

               // The first scored item with an input scored by the matching annotation gets an
               // empty-text mark in this column, and the search stops there.
               if (obsField != null && obsField.equals(matchItem))
               {
                  addAnnotation(position, aItem, "");
                  return;
               }
            }
         }

         // No scored item holds the matching annotation, so look up the scored
         // item for it and index the annotation under that.

         ScoredItem2       itemScore   = EscalationRules.findScoreForDiagnosis(
            matchItem,
            groupItem,
            fieldDef.getItems());
         
         // When no scored item is found for the matching annotation, the column is left unmarked.
         if (itemScore == null)
            return;

         String      value = ChartUtil.displayScore(matchItem, null);
         addAnnotation(position, itemScore, value);
      }
   }

   public void addAnnotation(int index, ScoredItem2 itemScore, String value)
   {   
      Pair grid = Pair.of(index, findBandRow(itemScore));

      // The map is created on first use, so a null annotationMap means the band has no annotations
      // and paintHighlights skips them.
      if (annotationMap == null)
         annotationMap = new KeyValueMap();

      String existingValue = (String) annotationMap.get(grid);
      String text = value;
      // Differing texts are concatenated and equal ones kept once: "" then "4" gives "4", and "4"
      // then "5" gives "45".
      if (existingValue != null && !value.equals(existingValue))
         text = existingValue + value;
      annotationMap.put(grid, text);
   }
   
   /**
      Returns a list of itemScore/obsField mappings. This is a list of all the occurrences
      of each obsField in the itemScores of the chart, matched with the corresponding
      itemScore. Might be an empty vector.

      @param     itemScores   a vector of all the annotations found in this chart
      @param     table        the table definition holding the fields
      @return    the list of itemScore/obsField mappings
   */
   public static DataList buildScoreItems(
         List           itemScores,
         ActionState     table)
   {
      DataList            items           = new DataList(); // containerOf ItemScores
      int              numScores       = itemScores.size();
      KeyValueMap            enabledFields   = mapEnabledFields(table);
      // Map annotations by title
      KeyValueMap            categories      = buildNameMap(itemScores);
      // Get the bands of the fields without a category
      DataList          rootBands       = collectCompactBands(enabledFields, 1L);
      DataList          compactBands    = collectCompactBands(enabledFields, 0L);
      // Delete all fields without a category from the field map
      removeTimeFields(enabledFields);
      
      for (int i = 0; i < numScores; i++)
      {
         Annotation     itemScore      = (Annotation)itemScores.get(i);
         DataList       plotBands      = collectFieldBands(enabledFields, itemScore, categories, 1L);
         DataList       formBands      = collectFieldBands(enabledFields, itemScore, categories, 0L);
         
         // The uncategorised bands are added to every annotation's bands, each list to the bands
         // of the same count.
         plotBands.addAll(rootBands);
         formBands.addAll(compactBands);
         
         // Find the scored items matching the annotation in the bands
         DataList          scores   = EscalationRules.matchScores(itemScore, itemScore, plotBands, 1L);
         // Supplement with the matches from the other bands
         scores.addAllIfAbsent(EscalationRules.matchScores(itemScore, itemScore, formBands, 0L));

         // Map this itemScore to the returned itemScore in the vector of itemScore/field values
         // (omitting any without itemScores found)
         for (int j = 0; j < scores.size(); j++)
         {
            ScoredItem2  s = (ScoredItem2)scores.get(j);
            // Null matches are dropped, so an annotation with no scored item adds nothing.
            if (s != null)
               items.add(new ReadingContext(itemScore, s));
         }
      }
      
      return items;
   }
   
   private static KeyValueMap buildNameMap(Collection itemScores)
   {
      return KeyValueMap.groupBy(itemScores, new ItemNameMapper());
   }
   
   /**
      Returns the bands of the fields with the given count whose category holds
      an annotation matching the given one.

      @param     table          the map of fields to their bands
      @param     itemScore      the annotation itemScore to check for matches
      @param     itemBandMap    the map of annotations grouped by name
      @param     enableCount    the count the fields must have
      @return    a vector of itemScore levels
   */
   
   private static DataList collectFieldBands(
         KeyValueMap        table,
         Annotation        itemScore,
         KeyValueMap        itemBandMap,      // Maps item to its bands
         long           enableCount)
   {
      DataList          bands          = new DataList();
      Iterator          i              = table.keySet().iterator();
      
      while (i.hasNext())
      {
         ScoreDefinition     fieldDef             = (ScoreDefinition)i.next();
         String         fieldName      = fieldDef.getCategory();
         
         // The count must equal enableCount exactly, so 1L and 0L split the fields into two
         // separate passes.
         if (fieldDef.getCount() == enableCount)
         {
            // Look through the annotations with the name of the field's category
            // for one matching the annotation we are charting.
            
            DataList       itemList    = (DataList)itemBandMap.getOrElse(fieldName, new DataList());
            
            for (int j = 0; j < itemList.size(); j++)
            {
               Annotation  candidate   = (Annotation)itemList.get(j);
               
               // Once we match the annotation, we keep the band.
               if (candidate.isSameAs(itemScore))
               {
                  bands.addAll((List)table.get(fieldDef));
                  // One matching annotation is enough. The break keeps the field's bands from
                  // being added more than once.
                  break;
               }
            }
         }
      }
      
      return bands;
   }
   
   /**
      Returns the bands of the fields with no category.

      @param     table          the map of fields to their bands
      @param     enableCount    the count the fields must have
      @return    a vector of itemScore levels
   */
   
   private static DataList collectCompactBands(KeyValueMap table, long enableCount)
   {
      DataList         bands          = new DataList();
      Iterator         i              = table.keySet().iterator();
      
      while (i.hasNext())
      {
         ScoreDefinition    fieldDef    = (ScoreDefinition)i.next();
         String        fieldName   = fieldDef.getCategory();
         
         if (fieldDef.getCount() == enableCount && StringUtils.isBlank(fieldName))
            bands.addAll((List)table.get(fieldDef));
      }
      
      return bands;
   }

   /**
      Removes all fields without a category.
   */

   private static void removeTimeFields(KeyValueMap table)
   {
      Iterator          i              = table.keySet().iterator();

      while (i.hasNext())
      {
         ScoreDefinition            fieldDef    = (ScoreDefinition)i.next();
         String                fieldName   = fieldDef.getCategory();

         if (StringUtils.isBlank(fieldName))
            i.remove();
      }
   }

   /**
      Returns a map of field to items that contains only the fields whose maxScore
      enabled bit is set.

      @param     table    the table containing itemScore objects
      @return   a map of itemScores enabled via a bit mask
   */

   private static KeyValueMap mapEnabledFields(ActionState table)
   {
      List          fields      = table.getSecondarySchedule();
      ScoreDefinition         fieldDef;
      KeyValueMap         values      = new KeyValueMap();
      int               fieldSize   = fields.size();

      for (int i = 0; i < fieldSize; i++)
      {
         fieldDef = (ScoreDefinition)fields.get(i);

         // Only fields whose maximum score has bit 1 set are kept, each mapped to its items.
         if (MathUtils.intersectsBits(fieldDef.getMaxScore(), 1L))
            values.put(fieldDef, fieldDef.getItems());
      }

      return values;
   }
   
   /**
      Splits out the items into bands fitting a given width.

      @param limit the width available for each band
      @return the list of bands
   */

   public DataList splitPages(int limit)
   {
      DataList ordered = new DataList();

      // Each page holds limit / COLUMN_WIDTH items, so a limit of 400 px gives 11 columns per
      // page.
      int pageSize = limit / COLUMN_WIDTH;
      DataList source = DataList.partition(new DataList(items), pageSize);
      for (int i = 0; i < source.size(); i++)
      {
         DataList pageItems = (DataList)source.get(i);
         CrosstabLayout band = null;
         if (mode == MODE_DATE_TIME)
            band = createHeaderBand(tableDef, pageItems);
         else if (mode == MODE_CUSTOM)
            band = createBand(tableDef, fieldDef, pageItems, labelMap, totalMap, itemIndexMap, scoreMap);
         else if (mode == MODE_TOTAL)
            band = createTotalBand(tableDef, pageItems);
         else
            Log.debug("Unexpected mode: [" + mode + "]");
         ordered.addNonNull(band);
      }

      return ordered;
   }
   
   public ActionContext getItemAt(int x)
   {
      // Math.floor rounds down, so any negative x gives a negative column and returns null, where
      // integer division would give column 0 for x from -35 to -1. x = 80 gives column 2.
      int column = (int)Math.floor(x / (double)COLUMN_WIDTH);
      if (items.size() > column && column >= 0)
         return (ActionContext)items.get(column);
      return null;
   }

   /**
       Builds the set of summary bands for a given itemScore summary definition,
       table def and item list.

       @param table  the object describing the row layout
       @param items  the list of items positioned on the horizontal axis for this summary
       @param summary  the inputs to the bands
       @param totalMap the map from an annotation to its matching annotation
       @param maxCount the number of items to keep, if positive
       @param scoreItems the details merged into the table fields
       @return the ordered bands
   */

   public static DataList buildBands(
         ActionState table,
         ExtendedList items,
         ExtendedList summary,   // containerOf itemScores
         KeyValueMap totalMap,
         int maxCount,
         Patient scoreItems)
   {
      DataList ordered = new DataList(items);
      Collections.sort(ordered, EscalationRules.obsDateComparator);

      if (maxCount > 0)
         ordered = ordered.tail(maxCount);

      KeyValueMap itemScoreToItemValuesMap = ChartUtil.indexScores(summary);
      KeyValueMap itemScoreToObservationMap = ChartUtil.indexDetails(summary);
      KeyValueMap fieldToItemsMap          = EscalationRules.indexByItemKey((List) summary);
      ExtendedList fields     = ChartUtil.mergeItems(table, scoreItems);

      DataList result = new DataList();

      result.add(createHeaderBand(table, ordered));

      for (int i = 0; i < fields.size(); i++)
      {
         ScoreDefinition fieldDef = (ScoreDefinition)fields.get(i);
         // Argument order matters: fieldToItemsMap is the label map, itemScoreToItemValuesMap the
         // item index map and itemScoreToObservationMap the score map.
         CrosstabLayout band = createBand(
               table, fieldDef, ordered, fieldToItemsMap, totalMap,
               itemScoreToItemValuesMap, itemScoreToObservationMap);
         result.add(band);
      }

      // The header band always comes first and one band per merged field follows. The total band
      // comes last, and only for tables that are not hidden.
      if (!table.isHidden())
         result.add(createTotalBand(table, ordered));

      return result;
   }
}
