package app.clinical;

/**
 * Filter combination modes.
 */
public interface FilterMode
{
   /**
    * Interface fields are implicitly public static final. These values are short, not int.
    */
   short MODE_NONE = 0;
   short MODE_SOME = 1;
   short MODE_ALL = 2;
}
