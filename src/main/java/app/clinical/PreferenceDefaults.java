/*
 * Holds two tables keyed by the same preference ids. STRING_DEFAULTS holds each id's default text
 * and INT_DEFAULTS holds its type constant. formatValue and parseValue look up the type and
 * convert a value to or from text: numbers go through StringUtils, lists split and join on ";",
 * formatted types are logged and give "", and other types pass through unchanged. The class
 * implements ClinicalConstants so that the TYPE_ constants can be used unqualified.
 */
package app.clinical;

import java.util.Collection;

/**
 * Utility for setting up and using default preferences.
 * Use the utility to look up the default value and the type 
 * of a preference by its id, and to convert preference values 
 * sent to and saved from mobile working.
 */
public class PreferenceDefaults implements ClinicalConstants {
   /**
    * Both tables are built once when the class loads and list the same ids, so every id with a
    * default also has a type.
    */
   private static final KeyValueMap STRING_DEFAULTS = buildStringDefaults();
   private static final KeyValueMap INT_DEFAULTS = buildIntDefaults(); 
   
   private static KeyValueMap buildStringDefaults() {
      KeyValueMap defaults = new KeyValueMap();
      defaults.putByIntKey(898,    "-2");
      defaults.putByIntKey(939,    String.valueOf(-1));
      defaults.putByIntKey(940,    String.valueOf(-1));
      defaults.putByIntKey(941,    String.valueOf(-1));
      defaults.putByIntKey(942,    "BedNumber");
      defaults.putByIntKey(943,    "PatientFullName");
      defaults.putByIntKey(3388,   "");
      defaults.putByIntKey(3389,   "");
      defaults.putByIntKey(100028, "");
      defaults.putByIntKey(100029, "");

      return defaults;
   }
   
   private static KeyValueMap buildIntDefaults() {
      KeyValueMap defaults = new KeyValueMap();
      defaults.putByIntKey(898,    ClinicalConstants.TYPE_LIST); 
      defaults.putByIntKey(939,    ClinicalConstants.TYPE_NUMBER);
      defaults.putByIntKey(940,    ClinicalConstants.TYPE_NUMBER); 
      defaults.putByIntKey(941,    ClinicalConstants.TYPE_NUMBER); 
      defaults.putByIntKey(942,    ClinicalConstants.TYPE_TEXT);  
      defaults.putByIntKey(943,    ClinicalConstants.TYPE_TEXT); 
      defaults.putByIntKey(3388,   ClinicalConstants.TYPE_LIST);
      defaults.putByIntKey(3389,   ClinicalConstants.TYPE_LIST);
      defaults.putByIntKey(100028, ClinicalConstants.TYPE_LIST);
      defaults.putByIntKey(100029, ClinicalConstants.TYPE_LIST);

      return defaults;
   }
   
   /**
    * A missing id is only logged at debug level; the lookup still runs and its result is returned
    * as it is.
    */
   public static Integer getIntDefault(int tppPrefId) {
      if (!INT_DEFAULTS.containsIntKey(tppPrefId)) {
         Log.debug("No default in PxPreferenceUtil for preference: " + tppPrefId);
      }
      return (Integer)INT_DEFAULTS.getObjectByInt(tppPrefId);
   }
   public static String getStringDefault(int tppPrefId) {
      if (!STRING_DEFAULTS.containsIntKey(tppPrefId)) {
         Log.debug("No default in PxPreferenceUtil for preference: " + tppPrefId);
      }
      return (String)STRING_DEFAULTS.getObjectByInt(tppPrefId);
   }
   /**
    * The stored default is formatted by its type. For example, id 939 has the default "-1" and
    * type TYPE_NUMBER, so Long.valueOf gives -1, which StringUtils.formatLong then renders.
    */
   public static String getPreferenceValue(int tppPrefId) {
      String defaultValue = getStringDefault(tppPrefId);
      return formatValue(tppPrefId, defaultValue);
   }
   
   /**
    * Formats a value for sending, choosing the conversion from the id's type in a fixed order:
    * number, list, formatted, then anything else. A number-type value that is not numeric, or is
    * empty, makes Long.valueOf throw NumberFormatException.
    */
   public static String formatValue(int tppPrefId, String preference) {
      String value = "";
      Integer type = getIntDefault(tppPrefId);
      if (type.equals(TYPE_NUMBER)) {
         value = StringUtils.formatLong(Long.valueOf(preference).longValue());
      } else if (type.equals(TYPE_LIST)) {
         DataList longs = parseLongList(preference);
         longs = DataList.formatLongs(longs);
         String s = DataList.join(longs, ";");
         value = s;
      } else if (type.equals(TYPE_FORMATTED)) {
         Log.debug(
            "Don't know how to handle formatted string preferences to send to mobile working");
      } else {
         value = preference;
      }
      return value;      
   }
    
   /**
    * Works in the opposite direction to formatValue, for values saved from mobile working. A
    * number goes through StringUtils.parseLong and becomes text again. A list is split on ";",
    * each item is normalized, and the items are joined back with ";".
    */
   public static String parseValue(int tppPrefId, String preference) {
      String value = "";
      Integer type = getIntDefault(tppPrefId);
      if (type.equals(TYPE_NUMBER)) {
         value = "" + StringUtils.parseLong(preference);
      } else if (type.equals(TYPE_LIST)) {
         DataList result = DataList.split(preference, ";");
         result = StringUtils.normalizeAll(result);
         String s = DataList.join(result, ";");
         value = s;
      } else if (type.equals(TYPE_FORMATTED)) {
         Log.debug(
            "Don't know how to handle formatted string preferences saved from mobile working");
      } else {
         value = preference;
      }
      return value;      
   }

   /**
    * Turns each ";"-separated token into a Long, so "1;2" gives [1L, 2L]. A token that is not
    * numeric makes new Long throw NumberFormatException.
    */
   public static DataList parseLongList(String input) {
      DataList result = new DataList();
      Tokenizer tokens = Tokenizer.of(input, ";");
      while (tokens.hasMoreTokens()) {
         result.add(new Long(tokens.nextToken()));
      }
      // Hands the tokenizer back once the loop ends; it must not be used after this call.
      tokens.recycle();
      return result;
   }
}
