/*
 * Builds a screen with tabs along the top, one DevelopmentalFirstsTabScreen for each id from
 * DevelopmentalFirstType.getTypeIds, in that order; open pushes a fresh instance onto the
 * navigator.
 */
package app.clinical;

/**
 * Side scrolling container for tab list screen
 */
public class DevelopmentalFirstsScreen extends MobileScreen
{
   public DevelopmentalFirstsScreen()
   {
      setTitleTx2("Developmental Firsts");
   }
   
   @Override
   public Toggleable createLayout()
   {      
      TabHost tabs = newGroup(TabStyle.TABS_TOP);
      
      int[] types = DevelopmentalFirstType.getTypeIds();

      for (int i = 0; i < types.length; i++)
      {            
         int type = types[i];
         // The id becomes the tab's category, which decides which record types that tab lists.
         tabs.addTab(new DevelopmentalFirstsTabScreen(type), null);
      }
        
      return tabs;
   }
   
   static public void open()
   {
      ScreenNavigator.push(new DevelopmentalFirstsScreen());
   }
   
}
