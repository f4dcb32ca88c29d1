/*
 * Places one growth chart widget in a vertical section layout with px handling and interactivity
 * turned off, so the chart is display-only.
 */
package app.clinical;

public class MedicalDrawingPanel extends CompoundWidgetBase
{
   private GrowthChartWidget drawingPanel=null;

   public MedicalDrawingPanel(MobileScreen content)
   {
      super(content);
      prepareLayout();
   }

   @Override
   protected ActionableLayout buildLayout(MobileScreen content)
   {
      DelegatingLayout p=content.newSectionLayout(Orientation.VERTICAL);

      drawingPanel=new GrowthChartWidget(content);
      p.setContent(drawingPanel);
      drawingPanel.getPlatformWidget().setPxEnabled(false);
      drawingPanel.setInteractive(false);

      return p;
   }

   public GrowthChartWidget getDrawingPanel()
   {
      // Null until buildLayout has run.
      return drawingPanel;
   }
}
