package app.clinical;

import java.util.Collections;
import java.util.List;

/**
   A panel of crosstab bands with a time axis header, a marker footer
   and a total row below.
*/

public class CrosstabPanel implements Layout
{
   public   static final int  PADDING                   = 5;
   public   static final int  LABEL_WIDTH               = 60;
   public   static final int  BAR_ORIGIN                = 50;
   public   static final int  TOTAL_ROW                 = 55;
   public   static final int  GAP                       = 5;
   public   static final int  INSET                     = 5;
   public   static final int  LOW_THRESHOLD             = Colour.withAlpha(Colour.WHITE, 0.7F);
   public   static final int  HIGH_THRESHOLD            = Colour.withAlpha(Colour.WHITE, 0.9F);
   public   static final int  BAR_HEIGHT                = 8;
   public   static final int  TEXT_INSET                = 5;
   public   static final int  MAX_ZOOM                  = 40;

   private  TimeAxis          headerPanel        = new TimeAxis();
   private  MarkerLayer       footerPanel        = new MarkerLayer();
   private  DataList          bandPanels         = new DataList();
   private  CursorLabel       totalPanel         = new CursorLabel();
   private  float             zoom               = MAX_ZOOM / 5;
   private  float             highlightX         = -1;
   private  float             highlightY         = -1;
   private  DataList          scores             = new DataList();

   private void setHeaderMeasures(FuzzyDate start, FuzzyDate end)
   {
      headerPanel.addTicks(start, end);
   }

   /**
      Lays out the plots in the given area.

      @param    r        the renderer to use for drawing labels, fonts etc.
      @param    bounds   the limits approved for drawing
   */

   @Override
   public void layout(Renderer r, PxRect bounds)
   {
      PxRect      b          = bounds.copy();

      b.inflate(-INSET);
      b.trimTop(headerPanel.getPreferredHeight());
      float footerHeight = footerPanel.getPreferredHeight();
      if (footerHeight > 0)
      {
         b.trimTop(PADDING);
         b.trimTop(footerHeight);
      }
      b.trimTop(PADDING);
      paintBands(r, b);
      b.trimLeft(LABEL_WIDTH + PADDING);
      paintTotal(r, b);
      // The header is placed PADDING from the top. paintHeader also records the plotting area that
      // hitTest reads, so layout must run before any hit test.
      b.setTop(PADDING);
      paintHeader(r, b);
   }

   /**
      Paints the header and footer panels above the bands.

      @param    r     the renderer to use for drawing labels, fonts etc.
      @param     bounds  the bounds of the band
   */

   private float paintHeader(Renderer r, PxRect bounds)
   {
      PxRect      b       = bounds.copy();

      // The plotting area starts TOTAL_ROW px to the right and stops PADDING short of the right
      // edge.
      b.trimLeft(TOTAL_ROW);
      b.extendRight(-PADDING);
      // highlightX holds the left edge and highlightY the width of the plotting area; both are
      // read by hitTest.
      highlightX = b.getLeft();
      highlightY = b.getWidth();
      float headerHeight = headerPanel.getPreferredHeight();
      b.setHeight(headerHeight);
      headerPanel.layout(r, b);
      float footerHeight = footerPanel.getPreferredHeight();
      if (footerHeight > 0)
      {
         b.moveY(headerHeight);
         b.moveY(PADDING);
         b.setHeight(footerHeight);
         footerPanel.layout(r, b);
         return headerHeight + PADDING + footerHeight;
      }
      else
         return headerHeight;
   }

   /**
      Paints the titles of the bands.

      @param     bounds  the bounds of the band
   */

   private void paintBands(Renderer r, PxRect bounds)
   {
      PxRect         b       = bounds.copy();
      float          height  = 0;
      BandChart      band    = null;

      b.setWidth(LABEL_WIDTH);
      
      for (int i = 0; i < bandPanels.size(); i++)
      {
         band  = (BandChart)bandPanels.get(i);
         height   = band.getPreferredHeight();
         b.setHeight(height);
         // The position advances even for bands without data so titles stay level with the bands
         // laid out by paintTotal, which steps the same way.
         if (band.hasData())
            TextRenderer.drawVerticalText(r, band.getTitle(), b, Colour.BLACK_87, 12, false, TextAlignment.CENTERED);
         b.moveY(height);
         b.moveY(PADDING);
      }
   }
   
   /**
      Paints the bands and the total panel below them.
   */

   private void paintTotal(Renderer r, PxRect bounds)
   {
      PxRect         b          = bounds.copy();
      BandChart      band       = null;
      float          height     = 0;

      for (int i = 0; i < bandPanels.size(); i++)
      {
         band  = (BandChart)bandPanels.get(i);
         height = band.getPreferredHeight();
         b.setHeight(height);
         band.layout(r, b);
         b.moveY(height);
         b.moveY(PADDING);
      }

      b.setHeight(totalPanel.getPreferredHeight());
      totalPanel.layout(r, b);
   }

   /**
      Returns the preferred height of the panel.
   */

   @Override
   public float getPreferredHeight()
   {
      float height = PADDING + headerPanel.getPreferredHeight();
      float footerHeight = footerPanel.getPreferredHeight();
      if (footerHeight > 0)
         height += footerHeight + PADDING;
      // This sum must follow the trims in layout. With a header of 20, no footer, two bands of 40
      // and a total of 30, it gives 5 + 20 + 5 + 45 + 45 + 35 = 155.
      height += PADDING; // Padding between header and band
      for (int i = 0; i < bandPanels.size(); i++)
      {
         BandChart band = (BandChart)bandPanels.get(i);
         height += band.getPreferredHeight() + PADDING;
      }
      height += totalPanel.getPreferredHeight() + PADDING;

      return height;
   }
   
   @Override
   public float getPreferredWidth()
   {
      return 0;
   }

   private void addBandPanel(BandChart band)
   {
      bandPanels.add(band);
      band.setBandHeight(zoom);
      // All bands share the one positions list, so computeScores must fill it before bands are
      // added.
      band.setColumnOffsets(scores);
   }
   
   private void setupFooter(
         Patient details,
         ActionState table)
   {
      // This reads the header's start and span, so the ticks must be set first.
      long start = headerPanel.getStart();
      long span = headerPanel.getSpan();
      footerPanel.addMarkers(details, table, start, span);
   }

   /**
      Computes the position of each item along the header's time span.

      @param items the items to position
   */

   private void computeScores(DataList items)
   {
      long start = headerPanel.getStart();
      long span = headerPanel.getSpan();

      if (!items.isEmpty())
         for (int i = 0; i < items.size(); i++)
         {
            ActionContext row= (ActionContext)items.get(i);
            // With start 1000, span 4000 and a date at 3000, the position is 0.5. Each call
            // appends to scores.
            float   left  = scoreFraction(row.getDate(), start, span);

            scores.add(Float.valueOf(left));
         }
   }

   private void setupTotals(DataList items, ActionState table)
   {
      totalPanel.setPositions(scores);
      totalPanel.addKeys(items, table);
   }

   public void setZoom(float days)
   {
      // Zoom is clamped to 5 to 40; the default, MAX_ZOOM / 5, is 8.
      days = MathUtils.clampFloat(days, 5F, MAX_ZOOM);
      zoom = days;

      for (int i = 0; i < bandPanels.size(); i++)
         ((BandChart)bandPanels.get(i)).setBandHeight(zoom);
   }

   public float getZoom()
   {
      return zoom;
   }

   /**
      Sets the highlight for the given position, either in the footer or
      in the header and bands.

      @param    x  the horizontal position, or -1 for none
      @param    y  the vertical position, or -1 for none
   */
   
   public void hitTest(float x, float y)
   {
      if (x == -1 || y == -1)
      {
         setHighlight(-1);
         footerPanel.setHoverX(-1);

         return;
      }

      // This is the fraction across the plotting area: left 120, width 400 and x 320 give 0.5.
      float fraction = (x - highlightX) / highlightY;

      if (fraction < 0)
         fraction = -1;

      float footerHeight = footerPanel.getPreferredHeight();
      if (footerHeight > 0)
      {
         float footerTop = PADDING + headerPanel.getPreferredHeight() + PADDING;
         // Inside the footer strip the unclipped fraction, possibly above 1, goes to the markers
         // and the band highlight is cleared. footerTop is measured from the panel's top.
         if (y >= footerTop && y <= footerTop + footerHeight)
         {
            setHighlight(-1);
            footerPanel.setHoverX(fraction);
            return;
         }
      }
      
      // Outside the footer, anything right of the area counts as no highlight.
      if (fraction > 1)
         fraction = -1;

      setHighlight(fraction);
      footerPanel.setHoverX(-1);
   }
   
   private void setHighlight(float x)
   {
      headerPanel.setCursorX(x);
      for (int i = 0; i < bandPanels.size(); i++)
         ((BandChart)bandPanels.get(i)).setCursorX(x);
      totalPanel.setSelectedFraction(x);
   }

   /**
      Determines which entry a fraction falls within: the last entry whose
      start is at or below the fraction and whose next entry is above it.

      @param    fraction     the fraction to locate
      @param    dataSet      the set of start positions in the range

      @return   the index of the matching entry, or -1 if there is none.
   */
   
   public static int findBand(float fraction, DataList dataSet)
   {
      int               size        = dataSet.size();
      int               entryStart  = 0;
      int               entryEnd    = 0;
      float             bandStart   = 0F;
      float             bandEnd     = 0F;

      // Starts are read in ascending order. With {0.1, 0.4, 0.7}, 0.5 gives 1, 0.9 gives 2 and
      // 0.05 gives -1. A fraction of -1 returns -1 at once.
      if (fraction > -1)
         for (int i = 0; i < size; i++)
         {
            entryStart     = i;
            entryEnd       = i + 1;
            bandStart      = dataSet.getFloat(entryStart);
            
            if (bandStart <= fraction)
            {
               bandEnd     = Float.MAX_VALUE;   // Allow for last value

               if (entryEnd < size)
                  bandEnd  = dataSet.getFloat(entryEnd);

               if (bandEnd > fraction)
                  return entryStart;
            }
         }

      return -1;
   }

   public static float scoreFraction(FuzzyDate date, long start, long span)
   {
      // A zero span gives an infinite or NaN fraction rather than an exception, because the
      // division is done in float.
      return (date.getTime() - start) / (float)span;
   }

   /**
      Creates a crosstab panel from a list of episodes and their itemScores.
      
      @param    table       the table definition
      @param    sequence    the set of episodes to draw results on
      @param    itemScores     the itemScores associated with the episodes
      @param    totalMap    the mapping from total itemScores to itemScores in the fields
      @param    details     the details merged into the table fields
      @param    start       the start of the range
      @param    end         the end of the range
   */

   public static CrosstabPanel create(
         ActionState        table,
         ExtendedList      sequence,      // Each episode represents a cross against the rows
         ExtendedList         itemScores,
         KeyValueMap               totalMap,      // Mapping of total itemScores to itemScores in the field scores
         Patient         details,
         FuzzyDate            start,         // Start of measured range
         FuzzyDate            end)           // End of range
   {
      DataList         dataSet           = new DataList(sequence);
      // Sorting by date makes positions, totals and band columns all follow the same order.
      Collections.sort(dataSet, EscalationRules.obsDateComparator);
      KeyValueMap        fieldScoreMap     = ChartUtil.indexScores(itemScores);
      KeyValueMap        scoreFieldMap     = ChartUtil.indexDetails(itemScores);
      KeyValueMap       fieldBandMap      = EscalationRules.indexByItemKey((List) itemScores);
      BandChart         band              = null;
      ExtendedList      fields            = ChartUtil.mergeItems(table, details);
      CrosstabPanel      panel             = new CrosstabPanel();

      // Date ticks in the header
      panel.setHeaderMeasures(start, end);
      // Markers in the footer
      panel.setupFooter(details, table);
      // Positions of the episodes in the data set
      panel.computeScores(dataSet);
      // Total row
      panel.setupTotals(dataSet, table);
      // One band for each field

      for (int i = 0; i < fields.size(); i++)
      {
         ScoreDefinition      fieldDef    = (ScoreDefinition)fields.get(i);
         
         band  = BandChart.create(
               table,
               fieldDef,
               dataSet,          // Each episode represents a cross against the rows
               fieldBandMap,
               totalMap,         // Mapping of total itemScores to itemScores in the field scores
               fieldScoreMap,
               scoreFieldMap);

         panel.addBandPanel(band);
      }

      return panel;
   }
}
