/*
 * Converts between text and HTML entities and provides small HTML wrapper and check helpers.
 * Encoding and decoding share two tables that initEncodeTables builds on first use: one maps
 * character to entity, the other entity to character. Both are filled pair by pair, so each named
 * entity decodes back to the character it came from. A character without a table entry is written
 * raw, as a decimal reference, or as a fallback reference, depending on its code. A separate
 * one-entry map drives replaceSmartQuotes, and a 256-entry cache supplies the Character keys for
 * these lookups.
 */
package app.clinical;

import java.util.HashMap;

public final class HtmlText {
   public static final String htmlOpen = "<HTML>";
   public static final String htmlClose = "</HTML>";
   public static final String redFontOpen = "<FONT COLOR='#FF0000'>";
   public static final String fontClose = "</FONT>";
   public static final String htmlOpenLower = htmlOpen.toLowerCase();
   public static final String breakTag = "<BR>";
   private static final String doubleEscapedLt = "&amp;lt;";
   private static final String doubleEscapedGt = "&amp;gt;";
   /**
    * Holds one Character for each code from 0 to 255, built in the static block. Lookups compare
    * by value, so the cache only avoids allocating a key per character.
    */
   private static final Character[] charCache;
   /**
    * Written as a numeric reference for the control characters that needsNumericEntity selects.
    */
   private static int fallbackEntityCode = 129;
   /**
    * Both tables stay null until the first escape or decode call; initEncodeTables assigns both
    * together.
    */
   private static HashMap encodeMap = null;
   private static HashMap decodeMap = null;
   private static HashMap smartQuoteMap = null;
   /**
    * The locks serialize table building, but the null checks run outside them. Concurrent first
    * calls may therefore each build a table, and every build gives the same content.
    */
   private static Object encodeLock = new Object();
   private static Object smartQuoteLock = new Object();

   static {
      charCache = new Character[256];

      for(int code = 0; code < charCache.length; ++code) {
         charCache[code] = new Character((char)code);
      }

   }

   /**
    * True escapes text into entities; false decodes entities back.
    */
   public static String escapeText(String text, boolean asHtml) {
      return asHtml?escapeHtml(text):unescapeHtml(text);
   }

   public static String escapeHtml(String text) {
      return escapeHtml(text, (DataList)null);
   }

   /**
    * Only encodeMap is checked here, but initEncodeTables fills decodeMap at the same time.
    */
   public static String escapeHtml(String text, DataList exceptions) {
      if(encodeMap == null) {
         initEncodeTables();
      }

      return encodeEntities(text, encodeMap, exceptions);
   }

   public static String textToHtmlWithBreaks(String text) {
      // Escaping happens first. CR and LF have no table entry and are below 128, so they come
      // through unchanged for the line-ending pass. CRLF is folded before lone CR so that it
      // yields one break, not two. Example: "a<b\r\nc" becomes "a&lt;b<BR/>c".
      return escapeHtml(text).replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<BR/>");
   }

   /**
    * Leaves s untouched when it already starts or ends with the HTML tag in any case. Otherwise it
    * optionally turns each newline into a BR tag and wraps the result. Example: "a\nb" with
    * breakifyLines gives "<HTML>a<BR>b</HTML>".
    */
   public static String wrapInHtml(String s, boolean breakifyLines) {
      String s1 = s;
      if(isNotHtmlWrapped(s)) {
         if(breakifyLines) {
            s1 = StringUtils.replaceAll(s, "\n", "<BR>");
         }

         s1 = "<HTML>" + s1 + "</HTML>";
      }

      return s1;
   }

   /**
    * Case-insensitive. It is true only when s neither starts with the opening tag nor ends with
    * the closing one, so "<html>abc" counts as wrapped.
    */
   public static boolean isNotHtmlWrapped(String s) {
      String s1 = s.toUpperCase();
      return !s1.startsWith("<HTML>") && !s1.endsWith("</HTML>");
   }

   public static String replaceSmartQuotes(String s) {
      if(smartQuoteMap == null) {
         initSmartQuoteMap();
      }

      return replaceWithSmartQuoteMap(s);
   }

   /**
    * Copies text character by character, replacing each one that has a map entry; empty input is
    * returned as is. smartQuoteMap must already be built, as replaceSmartQuotes ensures.
    */
   private static String replaceWithSmartQuoteMap(String text) {
      if(StringUtils.isEmpty(text)) {
         return text;
      } else {
         StringBuilder builder = new StringBuilder();
         int length = text.length();

         for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            Character charKey = cachedCharacter(ch);
            String mapped = (String)smartQuoteMap.get(charKey);
            if(mapped == null) {
               builder.append(ch);
            } else {
               builder.append(mapped);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Each character is resolved in this order: the table entity, then the raw character if it is
    * listed in exceptions, then the fallback entity for control characters, then the raw character
    * for the rest of ASCII, then a decimal reference for anything else. Example: U+20AC (8364)
    * becomes "&#8364;". Exceptions are consulted only when the table has no entry, so characters
    * such as '<' are always encoded.
    */
   private static String encodeEntities(String text, HashMap lookupMap, DataList exceptions) {
      if(StringUtils.isEmpty(text)) {
         return text;
      } else {
         StringBuilder builder = new StringBuilder();
         int length = text.length();

         for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            Character charKey = cachedCharacter(ch);
            String entity = (String)lookupMap.get(charKey);
            // Exceptions matter only for characters with no table entry. In effect they keep raw
            // the non-whitespace control characters, codes 128 to 159, and codes above 255.
            // Example: with '€' listed, it stays '€' rather than becoming a numeric reference.
            if(entity == null && exceptions != null && exceptions.contains(charKey)) {
               builder.append(ch);
            } else if(entity == null) {
               // Control characters other than whitespace are written as the fallback entity
               if(needsNumericEntity(ch)) {
                  builder.append('&');
                  builder.append('#');
                  builder.append(fallbackEntityCode);
                  builder.append(';');
               } else if(ch < 128) {
                  builder.append(ch);
               } else {
                  builder.append('&');
                  builder.append('#');
                  builder.append((int)ch);
                  builder.append(';');
               }
            } else {
               builder.append(entity);
            }
         }

         return builder.toString();
      }
   }

   /**
    * Only codes below 32 qualify. Tab (9), line feed (10), form feed (12) and carriage return (13)
    * are excluded, so they stay raw.
    */
   private static boolean needsNumericEntity(char ch) {
      if(ch >= 32) {
         return false;
      } else {
         return ch == 9 || ch == 10 || ch == 13 || ch == 12?false:true;
      }
   }

   public static String unescapeHtml(String encoded) {
      return decodeEntities(encoded, true);
   }

   /**
    * logOnFailure only controls the log line when decoding aborts; the exception is rethrown
    * either way.
    */
   public static String decodeEntities(String encoded, boolean logOnFailure) {
      if(decodeMap == null) {
         initEncodeTables();
      }

      return decodeWithEntityMap(encoded, decodeMap, logOnFailure);
   }

   /**
    * Each '&' is matched with the next ';' in the text. The span between them is tried first as a
    * named entity, then as a decimal or "x"-prefixed hex reference. Examples: "&#65;" and "&#x41;"
    * both become "A". Spans that match neither, such as "&foo;", keep the '&', and scanning
    * resumes at the next character, so the span is copied through as text.
    */
   private static String decodeWithEntityMap(String text, HashMap lookupMap, boolean logOnFailure) {
      if(StringUtils.isEmpty(text)) {
         return text;
      } else {
         try {
            int length = text.length();
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < length; ++i) {
               char ch = text.charAt(i);
               // 38 is '&' and 59 is ';' as char codes; any other character is copied unchanged.
               if(ch != 38) {
                  builder.append(ch);
               } else {
                  // The search runs from this '&' to the next ';' anywhere later, even across
                  // spaces or another '&'. Example: "&a &amp;" first tries "&a &amp;", which
                  // fails, so the '&' is kept; the second '&' then decodes, giving "&a &".
                  int semicolon = text.indexOf(59, i);
                  // With no later ';', the '&' is copied as text.
                  if(semicolon == -1) {
                     builder.append(ch);
                  } else {
                     String entity = text.substring(i, semicolon + 1);
                     Character charValue = (Character)lookupMap.get(entity);
                     if(charValue != null) {
                        builder.append(charValue.charValue());
                        // Jumping to the ';' lets the loop's increment resume right after the
                        // entity.
                        i = semicolon;
                     } else {
                        try {
                           if(entity.startsWith("&#")) {
                              String entityValue = entity.substring(2, entity.length() - 1);
                              int radix = 10;
                              if(entityValue.startsWith("x")) {
                                 radix = 16;
                                 entityValue = entityValue.substring(1);
                              }

                              // The cast keeps only the low 16 bits. Example: "&#65601;" gives
                              // 65601 − 65536 = 65, which is "A".
                              ch = (char)Integer.parseInt(entityValue, radix);
                              i = semicolon;
                           }
                        } catch (Throwable ex) {
                           Log.info("Entity = " + entity);
                           Log.error(ex);
                        }

                        builder.append(ch);
                     }
                  }
               }
            }

            return builder.toString();
         } catch (StringIndexOutOfBoundsException e) {
            if(logOnFailure) {
               Log.info("Error trying to decode " + text + "");
            }

            throw e;
         }
      }
   }

   /**
    * Builds both tables in locals and assigns the fields only at the end. Named entries cover '&',
    * '<', '>', '"', '/' and codes 160 to 255.
    */
   private static void initEncodeTables() {
      synchronized(encodeLock) {
         HashMap forwardMap = new HashMap(200);
         HashMap reverseMap = new HashMap(200);
         putEntity(forwardMap, reverseMap, 38, "&amp;");
         putEntity(forwardMap, reverseMap, 60, "&lt;");
         putEntity(forwardMap, reverseMap, 62, "&gt;");
         putEntity(forwardMap, reverseMap, 34, "&quot;");
         // Only the reverse entry is added. "&apos;" decodes to an apostrophe, but an apostrophe
         // is encoded as itself because it is ASCII.
         reverseMap.put("&apos;", new Character('\''));
         // '/' has a table entry, so the encoder always writes it as "&#47;".
         putEntity(forwardMap, reverseMap, 47, "&#47;");
         putEntity(forwardMap, reverseMap, 160, "&nbsp;");
         putEntity(forwardMap, reverseMap, 161, "&iexcl;");
         putEntity(forwardMap, reverseMap, 162, "&cent;");
         putEntity(forwardMap, reverseMap, 163, "&pound;");
         putEntity(forwardMap, reverseMap, 164, "&curren;");
         putEntity(forwardMap, reverseMap, 165, "&yen;");
         putEntity(forwardMap, reverseMap, 166, "&brvbar;");
         putEntity(forwardMap, reverseMap, 167, "&sect;");
         putEntity(forwardMap, reverseMap, 168, "&uml;");
         putEntity(forwardMap, reverseMap, 169, "&copy;");
         putEntity(forwardMap, reverseMap, 170, "&ordf;");
         putEntity(forwardMap, reverseMap, 171, "&laquo;");
         putEntity(forwardMap, reverseMap, 172, "&not;");
         putEntity(forwardMap, reverseMap, 173, "&shy;");
         putEntity(forwardMap, reverseMap, 174, "&reg;");
         putEntity(forwardMap, reverseMap, 175, "&macr;");
         putEntity(forwardMap, reverseMap, 176, "&deg;");
         putEntity(forwardMap, reverseMap, 177, "&plusmn;");
         putEntity(forwardMap, reverseMap, 178, "&sup2;");
         putEntity(forwardMap, reverseMap, 179, "&sup3;");
         putEntity(forwardMap, reverseMap, 180, "&acute;");
         putEntity(forwardMap, reverseMap, 181, "&micro;");
         putEntity(forwardMap, reverseMap, 182, "&para;");
         putEntity(forwardMap, reverseMap, 183, "&middot;");
         putEntity(forwardMap, reverseMap, 184, "&cedil;");
         putEntity(forwardMap, reverseMap, 185, "&sup1;");
         putEntity(forwardMap, reverseMap, 186, "&ordm;");
         putEntity(forwardMap, reverseMap, 187, "&raquo;");
         putEntity(forwardMap, reverseMap, 188, "&frac14;");
         putEntity(forwardMap, reverseMap, 189, "&frac12;");
         putEntity(forwardMap, reverseMap, 190, "&frac34;");
         putEntity(forwardMap, reverseMap, 191, "&iquest;");
         putEntity(forwardMap, reverseMap, 192, "&Agrave;");
         putEntity(forwardMap, reverseMap, 193, "&Aacute;");
         putEntity(forwardMap, reverseMap, 194, "&Acirc;");
         putEntity(forwardMap, reverseMap, 195, "&Atilde;");
         putEntity(forwardMap, reverseMap, 196, "&Auml;");
         putEntity(forwardMap, reverseMap, 197, "&Aring;");
         putEntity(forwardMap, reverseMap, 198, "&AElig;");
         putEntity(forwardMap, reverseMap, 199, "&Ccedil;");
         putEntity(forwardMap, reverseMap, 200, "&Egrave;");
         putEntity(forwardMap, reverseMap, 201, "&Eacute;");
         putEntity(forwardMap, reverseMap, 202, "&Ecirc;");
         putEntity(forwardMap, reverseMap, 203, "&Euml;");
         putEntity(forwardMap, reverseMap, 204, "&Igrave;");
         putEntity(forwardMap, reverseMap, 205, "&Iacute;");
         putEntity(forwardMap, reverseMap, 206, "&Icirc;");
         putEntity(forwardMap, reverseMap, 207, "&Iuml;");
         putEntity(forwardMap, reverseMap, 208, "&ETH;");
         putEntity(forwardMap, reverseMap, 209, "&Ntilde;");
         putEntity(forwardMap, reverseMap, 210, "&Ograve;");
         putEntity(forwardMap, reverseMap, 211, "&Oacute;");
         putEntity(forwardMap, reverseMap, 212, "&Ocirc;");
         putEntity(forwardMap, reverseMap, 213, "&Otilde;");
         putEntity(forwardMap, reverseMap, 214, "&Ouml;");
         putEntity(forwardMap, reverseMap, 215, "&times;");
         putEntity(forwardMap, reverseMap, 216, "&Oslash;");
         putEntity(forwardMap, reverseMap, 217, "&Ugrave;");
         putEntity(forwardMap, reverseMap, 218, "&Uacute;");
         putEntity(forwardMap, reverseMap, 219, "&Ucirc;");
         putEntity(forwardMap, reverseMap, 220, "&Uuml;");
         putEntity(forwardMap, reverseMap, 221, "&Yacute;");
         putEntity(forwardMap, reverseMap, 222, "&THORN;");
         putEntity(forwardMap, reverseMap, 223, "&szlig;");
         putEntity(forwardMap, reverseMap, 224, "&agrave;");
         putEntity(forwardMap, reverseMap, 225, "&aacute;");
         putEntity(forwardMap, reverseMap, 226, "&acirc;");
         putEntity(forwardMap, reverseMap, 227, "&atilde;");
         putEntity(forwardMap, reverseMap, 228, "&auml;");
         putEntity(forwardMap, reverseMap, 229, "&aring;");
         putEntity(forwardMap, reverseMap, 230, "&aelig;");
         putEntity(forwardMap, reverseMap, 231, "&ccedil;");
         putEntity(forwardMap, reverseMap, 232, "&egrave;");
         putEntity(forwardMap, reverseMap, 233, "&eacute;");
         putEntity(forwardMap, reverseMap, 234, "&ecirc;");
         putEntity(forwardMap, reverseMap, 235, "&euml;");
         putEntity(forwardMap, reverseMap, 236, "&igrave;");
         putEntity(forwardMap, reverseMap, 237, "&iacute;");
         putEntity(forwardMap, reverseMap, 238, "&icirc;");
         putEntity(forwardMap, reverseMap, 239, "&iuml;");
         putEntity(forwardMap, reverseMap, 240, "&eth;");
         putEntity(forwardMap, reverseMap, 241, "&ntilde;");
         putEntity(forwardMap, reverseMap, 242, "&ograve;");
         putEntity(forwardMap, reverseMap, 243, "&oacute;");
         putEntity(forwardMap, reverseMap, 244, "&ocirc;");
         putEntity(forwardMap, reverseMap, 245, "&otilde;");
         putEntity(forwardMap, reverseMap, 246, "&ouml;");
         putEntity(forwardMap, reverseMap, 247, "&divide;");
         putEntity(forwardMap, reverseMap, 248, "&oslash;");
         putEntity(forwardMap, reverseMap, 249, "&ugrave;");
         putEntity(forwardMap, reverseMap, 250, "&uacute;");
         putEntity(forwardMap, reverseMap, 251, "&ucirc;");
         putEntity(forwardMap, reverseMap, 252, "&uuml;");
         putEntity(forwardMap, reverseMap, 253, "&yacute;");
         putEntity(forwardMap, reverseMap, 254, "&thorn;");
         putEntity(forwardMap, reverseMap, 255, "&yuml;");
         encodeMap = forwardMap;
         decodeMap = reverseMap;
      }
   }

   /**
    * Adds the pair in both directions, so the encoder and decoder stay inverse for every named
    * entity.
    */
   private static void putEntity(HashMap forwardMap, HashMap reverseMap, int code, String entity) {
      putEntityPair(forwardMap, reverseMap, new Character((char)code), entity);
   }

   private static void putEntityPair(HashMap forwardMap, HashMap reverseMap, Character ch, String entity) {
      forwardMap.put(ch, entity);
      reverseMap.put(entity, ch);
   }

   /**
    * Maps only char code 146, to an apostrophe.
    */
   private static void initSmartQuoteMap() {
      synchronized(smartQuoteLock) {
         HashMap forwardMap = new HashMap(10);
         HashMap reverseMap = new HashMap(10);
         putSmartQuote(forwardMap, reverseMap, 146, "\'");
         smartQuoteMap = forwardMap;
      }
   }

   private static void putSmartQuote(HashMap forwardMap, HashMap reverseMap, int code, String replacement) {
      putSmartQuotePair(forwardMap, reverseMap, cachedCharacter((char)code), replacement);
   }

   private static void putSmartQuotePair(HashMap forwardMap, HashMap reverseMap, Character ch, String replacement) {
      forwardMap.put(ch, replacement);
      reverseMap.put(replacement, ch);
   }

   /**
    * Codes 0 to 255 reuse cached keys; higher codes get a new Character, which still matches map
    * keys by value.
    */
   private static Character cachedCharacter(char c) {
      return c < charCache.length?charCache[c]:new Character(c);
   }

   /**
    * Plain text, meaning text with no HTML wrapper at either end, is escaped when escapeIfPlain is
    * set and then wrapped. Every newline then becomes a BR tag, whether or not the input was
    * wrapped, and the result is checked for suspicious encoding. Example: "a<b\nc" with escaping
    * gives "<HTML>a&lt;b<BR>c</HTML>".
    */
   public static String formatForDisplay(String html, boolean escapeIfPlain) {
      String processed = html;
      if(isNotHtmlWrapped(html)) {
         if(escapeIfPlain) {
            processed = escapeHtml(html);
         }

         processed = wrapInHtml(processed, false);
      }

      processed = StringUtils.replaceAll(processed, "\n", "<BR>");
      warnIfMalformed(processed);
      return processed;
   }

   /**
    * Only logs at debug level and never changes text. Text that already contains its own warning
    * phrase is skipped, so a logged warning is not reported again.
    */
   public static void warnIfMalformed(String text) {
      if(text != null) {
         if(text.contains("Rendering HTML string which looks like it contains")) {
            return;
         }

         // A doubly encoded '<' or '>' shows text that was escaped twice.
         if(text.contains("&amp;lt;") || text.contains("&amp;gt;")) {
            Log.debug("Rendering HTML string which looks like it contains double-encoded text [" + text + "]");
         }

         // Unequal counts point to a raw '<' or '>' in the text; for example, "a < b" has one '<'
         // and no '>'.
         if(StringUtils.countOccurrences(text, "<") != StringUtils.countOccurrences(text, ">")) {
            Log.debug("Rendering HTML string which looks like it contains text that hasn\'t been encoded [" + text + "]");
         }
      }

   }

   /**
    * Returns a new list in which each item has passed through unescapeHtml, so its entities are
    * decoded; null or empty input gives an empty list. Items must be Strings.
    */
   public static DataList escapeAll(DataList items) {
      if(DataList.isNullOrEmpty(items)) {
         return new DataList();
      } else {
         DataList result = new DataList();

         for(int i = 0; i < items.size(); ++i) {
            String text = (String)items.get(i);
            result.add(unescapeHtml(text));
         }

         return result;
      }
   }
}
