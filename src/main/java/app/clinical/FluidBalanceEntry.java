package app.clinical;

/**
 * Represents a fluid balance entry.
 */
public interface FluidBalanceEntry extends ConsultationRecord {

   /**
    * Values returned by getType; callers compare against these exact numbers, so keep them
    * distinct.
    */
   public static final int TYPE_NONE = 0;
   public static final int TYPE_INTAKE = 1;
   public static final int TYPE_OUTPUT = 2;

   public String getDescription();

   /**
    * The type of fluid balance. Returns TYPE_NONE, TYPE_INTAKE or TYPE_OUTPUT.
    */
   public int getType();

   /**
    * @return the category description of the fluid balance entry.
    */
   public String getCategoryDesc();

   /**
    * A whole number of millilitres, held as a long.
    */
   public long getQuantityMillilitres();

   public boolean getEstimated();

   public String getNoteText();

   public boolean isComplete();

   /**
    * Returns the ID of the category of this entry.
    */
   public String getFluidBalanceCategoryId();
}
