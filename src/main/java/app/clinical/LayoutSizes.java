package app.clinical;

/**
 * Layout size constants.
 *
 */
public interface LayoutSizes
{
   // Component sizes
   int SIZE_SMALL = 70;
   /**
    * Several sizes share a value, for example small, medium and compact are all 70. Each constant
    * still changes on its own.
    */
   int SIZE_LARGE = 175;
   int SIZE_MEDIUM = 70;
   int SIZE_COMPACT = 70;

   // Spacing values
   int SPACING_SMALL = 20;
   /**
    * Large, medium and wide spacing are all 100. Changing one does not change the others.
    */
   int SPACING_LARGE = 100;
   int SPACING_MEDIUM = 100;
   int SPACING_WIDE = 100;

   // Padding values
   int PADDING_HALF = 50;
   int PADDING_SMALL = 20;
   int PADDING_TINY = 20;
   int PADDING_MINIMAL = 5;

}
