/*
 * Groups numeric constants for stock item fields by kind: field numbers, bit flags, modes,
 * weights, levels, shorts, steps, priorities and long counters, followed by field label strings.
 * Several groups repeat the same small numbers. A few constants are defined from others, so
 * changing one value can change another.
 */
package app.clinical;

/**
 * Constants used in relation to the fields shown for a stocked item.
 */
public interface StockItemFields {

   /**
    * FIELD_ONE to FIELD_TEN run 1 to 10 without gaps; nothing here links them to the labels below.
    */
   public static final int FIELD_ONE = 1;
   public static final int FIELD_TWO = 2;
   public static final int FIELD_THREE = 3;
   public static final int FIELD_FOUR = 4;
   public static final int FIELD_FIVE = 5;
   public static final int FIELD_SIX = 6;
   public static final int FIELD_SEVEN = 7;
   public static final int FIELD_EIGHT = 8;
   public static final int FIELD_NINE = 9;
   public static final int FIELD_TEN = 10;

   /**
    * Each flag after FLAG_NONE is a distinct power of two held in a long, so flags combine with |
    * and are tested with &. For example, FLAG_TWO | FLAG_EIGHT is 10, and 10 & FLAG_EIGHT is 8,
    * which is non-zero, so that flag is set. FLAG_NONE (0) changes nothing when combined.
    */
   public static final long FLAG_NONE = 0;
   public static final long FLAG_ONE = 1;
   public static final long FLAG_TWO = 2;
   public static final long FLAG_FOUR = 4;
   public static final long FLAG_EIGHT = 8;
   public static final long FLAG_SIXTEEN = 16;
   public static final long FLAG_THIRTY_TWO = 32;
   public static final long FLAG_SIXTY_FOUR = 64;
   public static final long FLAG_ONE_TWENTY_EIGHT = 128;
   public static final long FLAG_TWO_FIFTY_SIX = 256;
   public static final long FLAG_FIVE_TWELVE = 512;
   public static final long FLAG_ONE_THOUSAND_TWENTY_FOUR = 1024;
   public static final long FLAG_TWO_THOUSAND_FORTY_EIGHT = 2048;
   public static final long FLAG_FOUR_THOUSAND_NINETY_SIX = 4096;
   public static final long FLAG_EIGHT_THOUSAND_ONE_NINETY_TWO = 8192;
   public static final long FLAG_SIXTEEN_THOUSAND_THREE_EIGHTY_FOUR = 16384;
   public static final long FLAG_THIRTY_TWO_THOUSAND_SEVEN_SIXTY_EIGHT = 32768;
   public static final long FLAG_SIXTY_FIVE_THOUSAND_FIVE_THIRTY_SIX = 65536;
   /**
    * The largest flag is 2 to the 17th, 131072; all eighteen flags OR-ed together give 262143,
    * well inside a long.
    */
   public static final long FLAG_ONE_HUNDRED_THIRTY_ONE_THOUSAND_SEVENTY_TWO = 131072;

   public static final int MODE_ZERO = 0;
   public static final int MODE_ONE = 1;
   public static final int MODE_TWO = 2;
   public static final int MODE_THREE = 3;
   public static final int MODE_FOUR = 4;
   public static final int MODE_FIVE = 5;
   public static final int MODE_SIX = 6;
   public static final int MODE_SEVEN = 7;
   public static final int MODE_EIGHT = 8;
   public static final int MODE_NINE = 9;
   /**
    * The mode numbers skip 10: MODE_NINE is followed by MODE_ELEVEN.
    */
   public static final int MODE_ELEVEN = 11;
   public static final int MODE_TWELVE = 12;
   public static final int MODE_THIRTEEN = 13;
   public static final int MODE_FOURTEEN = 14;
   public static final int MODE_FIFTEEN = 15;
   public static final int MODE_SIXTEEN = 16;

   /**
    * The _ALT modes repeat the values of MODE_ZERO, MODE_TWO and MODE_THREE exactly, so either
    * name yields the same int and a switch cannot list both.
    */
   public static final int MODE_ZERO_ALT = 0;
   public static final int MODE_TWO_ALT = 2;
   public static final int MODE_THREE_ALT = 3;

   public static final long WEIGHT_ONE = 1;
   public static final long WEIGHT_TWO = 2;
   /**
    * WEIGHT_FOUR and WEIGHT_EIGHT are taken from FIELD_FOUR and FIELD_EIGHT and widened to long,
    * so changing either field number changes the matching weight too.
    */
   public static final long WEIGHT_FOUR = FIELD_FOUR;
   public static final long WEIGHT_EIGHT = FIELD_EIGHT;

   public static final int LEVEL_ZERO = 0;
   public static final int LEVEL_ONE = 1;
   public static final int LEVEL_TWO = 2;
   public static final int LEVEL_THREE = 3;

   /**
    * The short constants have no value 2.
    */
   public static final short SHORT_ONE = 1;
   public static final short SHORT_THREE = 3;
   /**
    * Narrowed from FIELD_FOUR with a cast. If FIELD_FOUR were set above 32767 the short would
    * wrap; for example, 32768 would become -32768.
    */
   public static final short SHORT_FOUR = (short) FIELD_FOUR;
   public static final short SHORT_FIVE = 5;
   public static final short SHORT_SIX = 6;
   public static final short SHORT_SEVEN = 7;
   public static final short SHORT_EIGHT = 8;
   public static final short SHORT_NINE = 9;
   public static final short SHORT_TEN = 10;

   public static final int FIFTY = 50;

   public static final int STEP_ONE = 1;
   public static final int STEP_TWO = 2;
   public static final int STEP_THREE = 3;
   public static final int STEP_FOUR = 4;
   public static final int STEP_FIVE = 5;
   public static final int STEP_SIX = 6;
   public static final int STEP_SEVEN = 7;
   public static final int STEP_EIGHT = 8;
   public static final int STEP_NINE = 9;
   public static final int STEP_TEN = 10;

   public static final int PRIORITY_ONE = 1;
   /**
    * PRIORITY_ONE_ALT equals PRIORITY_ONE, so both names give 1.
    */
   public static final int PRIORITY_ONE_ALT = 1;
   public static final int PRIORITY_TWO = 2;
   public static final int PRIORITY_THREE = 3;

   public static final long ZERO_LONG = 0;
   public static final long ONE_LONG = 1;
   public static final long TWO_LONG = 2;
   public static final long THREE_LONG = 3;

   //the labels for the fields of a stock item
   public static final String ITEM_NAME_LABEL = "Item Name";
   public static final String ITEM_CATEGORY_LABEL = "Item Category";
   public static final String PACK_SIZE_LABEL = "Pack Size";
   public static final String PACK_UNIT_LABEL = "Pack Unit";
   public static final String DIVISIBLE_LABEL = "Divisible";
   public static final String PACK_CODE_LABEL = "Pack Code";
   public static final String PACK_QUANTITY_LABEL = "Pack Quantity";
   public static final String SEPARATE_QUANTITY_LABEL = "Separate Quantity";
   public static final String PLACE_LABEL = "Place";
   public static final String WHOLESALE_PRICE_LABEL = "Wholesale Price";
   public static final String DEFAULT_SUPPLIER_LABEL = "Default Supplier";
   public static final String BATCH_NUMBER_LABEL = "Batch Number";
   public static final String MANUFACTURED_DATE_LABEL = "Manufactured Date";
   public static final String EXPIRY_DATE_LABEL = "Expiry Date";
   public static final String COST_CATEGORY_LABEL = "Cost of Goods Category";
}
