/*
 * Reads JSON text with a single forward cursor, and offers static helpers that escape and unescape
 * JSON string content. The instance methods share the text, its cached length and the position of
 * the next character to read. peek and unread work by stepping that position back one after a
 * read, so any whitespace they skip stays skipped. nextValue looks at the next non-whitespace
 * character and hands off to parseString, to JsonObject.parse or JsonArray.parse (passing this
 * tokenizer so they keep consuming from the same position), or to literal parsing. Reading past
 * the end surfaces as a JsonException wrapping the index error, while escapeJson, unescapeJson and
 * containsEscape use no cursor state.
 */
package app.clinical;

public final class JsonTokenizer
{
   //---------------------------------------------------------------------------
   // Constants
   //---------------------------------------------------------------------------

   public static final char SPACE           = ' ';
   public static final char QUOTE           = '"';
   public static final char BACKSLASH       = '\\';
   public static final char SLASH           = '/';
   public static final char BACKSPACE       = '\b';
   public static final char FORM_FEED       = '\f';
   public static final char NEWLINE         = '\n';
   public static final char CARRIAGE_RETURN = '\r';
   public static final char TAB             = '\t';

   /**
    * The escape letters below are shared by escapeJson, which writes a backslash followed by one
    * of them, and unescapeJson, which maps them back to the control characters.
    */
   private static final char UNICODE_ESCAPE_CHAR = 'u';
   private static final char ESCAPE_B            = 'b';
   private static final char ESCAPE_F            = 'f';
   private static final char ESCAPE_N            = 'n';
   private static final char ESCAPE_R            = 'r';
   private static final char ESCAPE_T            = 't';

   public static final char COLON         = ':';
   public static final char COMMA         = ',';
   public static final char LEFT_BRACE    = '{';
   public static final char RIGHT_BRACE   = '}';
   public static final char LEFT_BRACKET  = '[';
   public static final char APOSTROPHE    = '\'';
   public static final char RIGHT_BRACKET = ']';

   //---------------------------------------------------------------------------
   // Variables
   //---------------------------------------------------------------------------

   private String text     = null;
   /**
    * Index of the next character nextChar will return. It moves forward on every read or skip,
    * back only through unread and reset, and may pass length, after which the next read throws.
    */
   private int    position = 0;
   private int    length   = 0;

   //---------------------------------------------------------------------------
   // Public methods
   //---------------------------------------------------------------------------

   public JsonTokenizer(String text)
   {
   // The text must be non-null, since its length is read here. The length is cached once and the
   // text is never replaced, so reset can rewind for a second pass over the same input.
   this.text   = text;
   this.length = text.length();
   }

   public void reset()
   {
   this.position = 0;
   }

   /**
    * Skips whitespace and reads one character, then steps back over only that character. The next
    * read returns the same character with the whitespace already consumed.
    */
   public char peek()
      throws JsonException
   {
   char next = nextNonWhitespace();

   unread();
   return next;
   }

   public char nextNonWhitespace()
      throws JsonException
   {
   skipWhitespace();
   return nextChar();
   }

   public char nextChar()
      throws JsonException
   {
   try
      {
      // position is incremented before charAt runs, so a failed read past the end still leaves
      // position one further along.
      return text.charAt(position++);
      }
   catch (StringIndexOutOfBoundsException e)
      {
      throw new JsonException(e);
      }
   }

   private void skipWhitespace()
       throws JsonException
   {
   try
      {
      // Only space, tab, newline and carriage return count as whitespace here, not form feed. If
      // the text ends while in whitespace, or position is already at the end, charAt throws and a
      // JsonException is raised, so peek fails at end of input rather than returning a sentinel.
      char next = text.charAt(position);

      while ((next == ' ') || (next == '\t') || (next == '\n') || (next == '\r'))
      {
      position++;
      next = text.charAt(position);
      }
      }
   catch (StringIndexOutOfBoundsException e)
      {
      throw new JsonException(e);
      }
   }

   public String nextString()
      throws JsonException
   {
   skipComma();
   return parseString();
   }

   public void skipComma()
      throws JsonException
   {
   if (peek() == COMMA)
      {
      nextChar();
      }
   }

   public String parseString()
      throws JsonException
   {
   // position - 1 in the message is the index of the character just read, which is the offending
   // one.
   if (nextNonWhitespace() != QUOTE)
      {
      throw new JsonException("String does not start with \" at position " + (position - 1));
      }

   StringBuilder buffer      = TempBuffers.borrowBuilder();
   boolean       done        = false;
   boolean       isEscaped   = false;
   char          next        = nextChar();

   // Ends at the first quote not preceded by an unescaped backslash, or once the cursor reaches
   // the end of the text. The closing quote is consumed but not appended, and escape sequences
   // stay raw in the buffer until unescapeJson decodes them.
   while (!done && (position < length))
      {
      if ((next == QUOTE) && !isEscaped)
         {
         done = true;
         }
      else
         {
         // Trace for body characters a, \, \ then a quote: the first backslash sets isEscaped, the
         // second clears it, so that quote closes the string and the buffer a\\ unescapes to a\.
         // With a, \, quote instead, the quote is appended, and \" later becomes a plain quote.
         buffer.append(next);

         // don't treat an escaped escape char (i.e. \\) as the start of an escaped char
         isEscaped = !isEscaped && (next == BACKSLASH);

         next = nextChar();
         }
      }

   String unescaped = unescapeJson(buffer);

   // The pooled buffer goes back only after unescapeJson has finished reading it.
   TempBuffers.returnBuilder(buffer);
   return unescaped;
   }

   public static String escapeJson(CharSequence rawString)
   {
   // Text with only printable ASCII, other than quote and backslash, is returned as it is without
   // borrowing a buffer.
   if (!needsEscape(rawString))
      {
      return rawString.toString();
      }

   StringBuilder builder = TempBuffers.borrowBuilder();
   int           len     = rawString.length();

   for (int n = 0; n < len; n++)
      {
      char nextChar = rawString.charAt(n);

      switch (nextChar)
         {
         case BACKSPACE:
            {
            builder.append(BACKSLASH);
            builder.append(ESCAPE_B);
            break;
            }

         case TAB:
            {
            builder.append(BACKSLASH);
            builder.append(ESCAPE_T);
            break;
            }

         case NEWLINE:
            {
            builder.append(BACKSLASH);
            builder.append(ESCAPE_N);
            break;
            }

         case FORM_FEED:
            {
            builder.append(BACKSLASH);
            builder.append(ESCAPE_F);
            break;
            }

         case CARRIAGE_RETURN:
            {
            builder.append(BACKSLASH);
            builder.append(ESCAPE_R);
            break;
            }

         case QUOTE:
            {
            builder.append(BACKSLASH);
            builder.append(QUOTE);
            break;
            }

         case BACKSLASH:
            {
            builder.append(BACKSLASH);
            builder.append(BACKSLASH);
            break;
            }

         default:
            {
            if ((nextChar <= 127) && ! Character.isISOControl(nextChar))
               {
               builder.append(nextChar);
               }
            else
               {
               builder.append(BACKSLASH);
               builder.append(UNICODE_ESCAPE_CHAR);
               StringUtils.appendHex(builder, (int) nextChar, 4);
               }

            break;
            }
         }
      }

   return TempBuffers.finishBuilder(builder);
   }


   /**
    * Checks the same cases escapeJson rewrites: quote, backslash, chars above 127 and ISO control
    * characters. Slash is left out on both sides, so it is never escaped on output.
    */
   private static boolean needsEscape(CharSequence rawString)
   {
   int len = rawString.length();

   for (int n = 0; n < len; n++)
      {
      char nextChar = rawString.charAt(n);

      if (nextChar == QUOTE)     { return true; }
      if (nextChar == BACKSLASH) { return true; }
      if (nextChar > 127)        { return true; }
      if (Character.isISOControl(nextChar)) { return true; }
      }

   return false;
   }

   public static String unescapeJson(CharSequence escapedString)
   {
   // Without any backslash there is nothing to decode, so the input is only converted to a String.
   if (!containsEscape(escapedString))
      return escapedString.toString();

   try
   {
   StringBuilder buffer = TempBuffers.borrowBuilder();
   int           length = escapedString.length();

   for (int n = 0; n < length; n++)
      {
      char nextChar = escapedString.charAt(n);

      if (nextChar != BACKSLASH)
         {
         buffer.append(nextChar);
         }
      else
         {
         // After a backslash the index moves onto the escape letter. A backslash at the very end
         // makes charAt throw StringIndexOutOfBoundsException, which the catch below logs and
         // rethrows as is, not as a JsonException.
         n++;
         nextChar = escapedString.charAt(n);

         switch (nextChar)
            {
            case UNICODE_ESCAPE_CHAR:
               {
               CharSequence hex = escapedString.subSequence(n + 1, n + 5);
               int lastIndex = n + 4;

               n = lastIndex;
               buffer.appendCodePoint(Integer.parseInt(hex.toString(), 16));
               break;
               }

            case SLASH      : buffer.append(SLASH);         break;
            case QUOTE      : buffer.append(QUOTE);         break;
            case BACKSLASH  : buffer.append(BACKSLASH);     break;
            case ESCAPE_B   : buffer.append(BACKSPACE);     break;
            case ESCAPE_N   : buffer.append(NEWLINE);       break;
            case ESCAPE_T   : buffer.append(TAB);           break;
            case ESCAPE_F   : buffer.append(FORM_FEED);     break;
            case ESCAPE_R   : buffer.append(CARRIAGE_RETURN); break;

            // Unknown escapes are logged and kept as backslash plus character, so \x stays \x.
            default:
               {
               Log.debug("Invalid escaped character '" + nextChar + "', index " + n + " in string '" + escapedString + "'");
               buffer.append(BACKSLASH);
               buffer.append(nextChar);
               }
            }
         }
      }

   return TempBuffers.finishBuilder(buffer);
   }
   catch (StringIndexOutOfBoundsException e)
   {
   Log.info("Error trying to decode '" + escapedString + "'");
   throw e;
   }
   }

   public static boolean containsEscape(CharSequence escapedString)
   {
   int length = escapedString.length();

   for (int n = 0; n < length; n++)
      {
      char nextChar = escapedString.charAt(n);

      if (nextChar == BACKSLASH)
         {
         return true;
         }
      }

   return false;
   }

   public void unread()
   {
   // Steps back exactly one character with no bounds check. It is meaningful only right after a
   // read, as in peek and after the literal loops in nextValue.
   position--;
   }


   public Object nextValue()
      throws JsonException
   {
   // The next non-whitespace character picks the kind of value but is not consumed, so parseString
   // and the object and array parsers read it themselves.
   char next = peek();

   switch (next)
      {
      case QUOTE:       return parseString();
      case LEFT_BRACE:  return JsonObject.parse(this);
      case LEFT_BRACKET: return JsonArray.parse(this);
      case RIGHT_BRACE: throw new JsonException("Expected next value but got object terminating character '}'");

      // The opening apostrophe is consumed, then either a nested string, object or array is
      // parsed, or a raw literal is read up to an apostrophe, comma, '}' or ']'. For 'true' the
      // literal is true and parseLiteral gives Boolean true. The stop character is unread so the
      // closing-apostrophe check below can see it, and a missing closing apostrophe is only
      // logged.
      case APOSTROPHE: // 'value'
         {
         nextChar(); // skip '
         char first = peek();
         Object value;

         if ((first == QUOTE) || (first == LEFT_BRACE) || (first == LEFT_BRACKET))
            {
            value = nextValue();
            }
         else
            {
            StringBuilder literal = TempBuffers.borrowBuilder();
            char c = nextChar();

            while ((c != APOSTROPHE) && (c != COMMA) && (c != RIGHT_BRACE) && (c != RIGHT_BRACKET))
               {
               literal.append(c);
               c = nextChar();
               }

            unread();
            value = parseLiteral(TempBuffers.finishBuilder(literal));
            }

         if (peek() == APOSTROPHE)
         {
         // skip '
         nextChar();
         }
         else
         {
         Log.debug("Expected single end quote, not found one but continuing. We may have incorrectly parsed this Json - " + text);
         }

         return value;
         }

      default:
      {     // other characters
         // Unquoted values run until a comma, '}' or ']'. That terminator is unread so the
         // enclosing object or array parser reads it, and trailing whitespace is stripped later by
         // parseLiteral. Running out of text first raises JsonException from nextChar.
         StringBuilder builder = TempBuffers.borrowBuilder();
         char c = nextChar();

         while ((c != COMMA) && (c != RIGHT_BRACE) && (c != RIGHT_BRACKET))
            {
            builder.append(c);
            c = nextChar();
            }

         unread();

         String value = TempBuffers.finishBuilder(builder);
         return parseLiteral(value);
         }
      }
   }

   private Object parseLiteral(String value)
   {
   // After trimming, exact lowercase true, false and null become Boolean values or null. Text that
   // StringUtils.isNumeric accepts becomes a Double if it contains '.', 'e' or 'E' and a Long
   // otherwise, so 12 gives Long 12 and 1.5 gives Double 1.5. A whole number beyond long range
   // makes Long.valueOf throw NumberFormatException, and anything else, such as abc, is returned
   // as the trimmed String.
   value = value.trim();

   if (value.equals("true"))
      return new Boolean(true);

   if (value.equals("false"))
         return new Boolean(false);

   if (value.equals("null"))
   return null;

   // is it numeric?
   if (StringUtils.isNumeric(value))
      {
      // does it have a '.' or "e" or "E" in it?
      if ((value.indexOf('.') > -1) || (value.indexOf('e') > -1) || (value.indexOf('E') > -1))
         {
         return Double.valueOf(value);
         }

      // return as a long
      return Long.valueOf(value);
      }

   // strings which are not quoted are allowed and are recorded as a String
   return value;
   }
}
