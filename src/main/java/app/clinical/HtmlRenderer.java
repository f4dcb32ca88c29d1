/*
 * Turns a tree of XmlTag nodes into an HTML string, and offers helpers for styled text, font-size
 * conversion, HTML wrappers and plain-text extraction. renderTag is the entry point: it picks a
 * renderer from the tag's attributes and name. The table, row, paragraph and cell renderers call
 * renderTag again for each child, so output is built depth-first into one shared StringBuilder.
 * Text and attribute values pass through HtmlText for escaping. One static flag, read by
 * appendStyledText, decides for all callers whether hyperlinks are emitted.
 */
package app.clinical;

public class HtmlRenderer {
   /**
    * Shared by every caller in the process; it is set through setHyperlinksEnabled and read once
    * per appendStyledText call.
    */
   private static boolean hyperlinksEnabled = true;
   public static final String ruleTag = "<HR>";

   /**
    * Branches are tried in order, so a "table" attribute wins over any "en" value, and "en" wins
    * over the tag name. A tag that matches nothing is only logged and adds no output. Nested calls
    * pass outputHtmlTags as false, so only the outermost call can wrap the whole result in one
    * pair of HTML tags.
    */
   public static void renderTag(StringBuilder sb, XmlTag xmlTag, boolean isTable, KeyValueMap imageCache, boolean outputHtmlTags) {
      String tagType = xmlTag.getTagName();
      String table = xmlTag.getAttribute("table");
      String en = xmlTag.getAttribute("en");
      if(outputHtmlTags) {
         sb.append("<HTML>");
      }

      if(table != null) {
         renderTable(sb, xmlTag, isTable, imageCache);
      } else if(en != null && en.equals("row")) {
         renderRow(sb, xmlTag, isTable, imageCache);
      } else if(en != null && en.equals("cell") || en != null && en.equals("cellNoLines")) {
         renderCell(sb, xmlTag, isTable, imageCache);
      } else if(en != null && en.equals("Image")) {
         renderImage(sb, xmlTag, imageCache);
      } else if(tagType.equals("p")) {
         renderParagraph(sb, xmlTag, isTable, imageCache);
      } else if(tagType.equals("t")) {
         renderStyledText(sb, xmlTag);
      } else if(tagType.equals("hline")) {
         sb.append("<HR>");
      } else {
         Log.info("UNKNOWN TAG NAME " + tagType);
      }

      if(outputHtmlTags) {
         sb.append("</HTML>");
      }

   }

   /**
    * Reads the b, i and u flags plus an optional link, font, size and colour, then hands them to
    * appendStyledText with newline conversion off. A missing pxhyperlink becomes the empty string,
    * which appendStyledText treats as no link.
    */
   private static void renderStyledText(StringBuilder sb, XmlTag xmlTag) {
      boolean bold = xmlTag.isAttributeSet("b");
      boolean italic = xmlTag.isAttributeSet("i");
      boolean underline = xmlTag.isAttributeSet("u");
      String pxhyperlink = xmlTag.getAttributeOrDefault("pxhyperlink", "");
      String fnt = xmlTag.getAttribute("fnt");
      int sz = xmlTag.getIntAttribute("sz");
      String fg = xmlTag.getAttribute("fg");
      String htmlFontSize = null;
      String htmlFontColour = null;
      // Only a non-negative size is mapped. For example, sz 11 becomes HTML size "2", and sz 0 is
      // raised to 8 and becomes "1".
      if(sz > -1) {
         htmlFontSize = sizeToHtmlIndex(sz);
      }

      if(fg != null) {
         // The first four characters of fg are dropped and "#" is put in front, so fg must be at
         // least four characters long.
         htmlFontColour = "#" + fg.substring(4);
      }

      String text = xmlTag.getText();
      appendStyledText(sb, text, bold, italic, underline, pxhyperlink, fnt, htmlFontSize, htmlFontColour, false);
   }

   /**
    * Tags open in the order link, B, I, U, font and close in reverse, so the nesting stays valid.
    * Attribute values are escaped, which turns '"' into &quot; so a value cannot end its attribute
    * early. When isAiPhResponse is set, newlines in text become <BR/>.
    */
   public static void appendStyledText(StringBuilder sb, String text, boolean bold, boolean italic, boolean underline, String hyperlink, String font, String htmlFontSize, String htmlFontColour, boolean isAiPhResponse) {
      // Read once into a local so that the opening and closing anchor decisions use the same flag
      // value.
      boolean linksEnabled = isHyperlinksEnabled();
      if(linksEnabled && !StringUtils.isBlank(hyperlink)) {
         sb.append("<a href=\"");
         // The link is normalized before it is escaped, and the closing check further down tests
         // the normalized value.
         hyperlink = StringUtils.normalizeHyperlink(hyperlink);
         sb.append(HtmlText.escapeHtml(hyperlink));
         sb.append("\">");
      }

      if(bold) {
         sb.append("<B>");
      }

      if(italic) {
         sb.append("<I>");
      }

      if(underline) {
         sb.append("<U>");
      }

      // The same three-way condition guards the closing font tag below; both must stay identical
      // or the tags will not pair.
      if(font != null || htmlFontSize != null || htmlFontColour != null) {
         sb.append("<font");
         if(font != null) {
            sb.append(" face=\"");
            sb.append(HtmlText.escapeHtml(font));
            sb.append("\"");
         }

         if(htmlFontSize != null) {
            sb.append(" size=\"");
            sb.append(HtmlText.escapeHtml(htmlFontSize));
            sb.append("\"");
         }

         if(htmlFontColour != null) {
            sb.append(" color=\"");
            sb.append(HtmlText.escapeHtml(htmlFontColour));
            sb.append("\"");
         }

         sb.append(">");
      }

      String encodedText;
      // Both paths entity-escape the text; the break path also turns each line ending into a BR
      // tag.
      if(isAiPhResponse) {
         encodedText = HtmlText.textToHtmlWithBreaks(text);
      } else {
         encodedText = HtmlText.escapeHtml(text);
      }

      sb.append(encodedText);
      if(font != null || htmlFontSize != null || htmlFontColour != null) {
         sb.append("</font>");
      }

      if(underline) {
         sb.append("</U>");
      }

      if(italic) {
         sb.append("</I>");
      }

      if(bold) {
         sb.append("</B>");
      }

      if(linksEnabled && !StringUtils.isBlank(hyperlink)) {
         sb.append("</a>");
      }

   }

   public static boolean startsWithParagraph(String html) {
      return StringUtils.startsWithIgnoreCase(html, "<p");
   }

   /**
    * Maps a point size to the HTML font index 1 to 7. Sizes below 8 are raised to 8. The anchor
    * sizes 8, 10, 12, 14, 18, 24 and 36 map directly, and any other size steps down by one
    * recursively until it reaches an anchor. Examples: 13 goes to 12 and gives "3"; 20 goes
    * through 19 to 18 and gives "5"; 40 steps down to 36 and gives "7".
    */
   public static String sizeToHtmlIndex(int size) {
      if(size < 8) {
         size = 8;
      }

      String htmlSize;
      // The listed case labels share the default branch, so adding or removing one of them changes
      // nothing; only the anchor cases assign a value.
      switch(size) {
      case 8:
         htmlSize = "1";
         break;
      case 9:
      case 11:
      case 13:
      case 15:
      case 16:
      case 17:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      default:
         htmlSize = sizeToHtmlIndex(size - 1);
         break;
      case 10:
         htmlSize = "2";
         break;
      case 12:
         htmlSize = "3";
         break;
      case 14:
         htmlSize = "4";
         break;
      case 18:
         htmlSize = "5";
         break;
      case 24:
         htmlSize = "6";
         break;
      case 36:
         htmlSize = "7";
      }

      return htmlSize;
   }

   /**
    * Inverse of sizeToHtmlIndex for the indexes 1 to 7; any other value logs at debug level and
    * falls back to 12. Round trip: 13 maps to "3", and 3 maps back to 12, so sizes that are not
    * anchors are not preserved.
    */
   public static int htmlIndexToSize(int htmlFontSize) {
      switch(htmlFontSize) {
      case 1:
         return 8;
      case 2:
         return 10;
      case 3:
         return 12;
      case 4:
         return 14;
      case 5:
         return 18;
      case 6:
         return 24;
      case 7:
         return 36;
      default:
         Log.debug("Unexpected htmlFontSize [" + htmlFontSize + "]. Going to use the default.");
         return 12;
      }
   }

   /**
    * Border choice: cell lines found down the first-child chain give border 4. Otherwise a
    * tableBorder attribute gives a boxed frame with no inner rules, and failing that there is no
    * border. Each child must be an XmlTag and goes back through renderTag with the wrapper off.
    * The isTable flag passes down unchanged from the top call; no renderer here sets it.
    */
   private static void renderTable(StringBuilder sb, XmlTag table, boolean isTable, KeyValueMap imageCache) {
      DataList children = table.getChildren2();
      boolean hasCells = usesCellLines(table);
      boolean tableBorder = table.isAttributeSet("tableBorder");
      sb.append("<table ");
      if(hasCells) {
         sb.append("border=\"4\" ");
      } else if(tableBorder) {
         sb.append("border=\"4\" rules=\"none\" frame=\"box\"");
      } else {
         sb.append("border=\"0\" ");
      }

      sb.append("width=\"100%\">");

      for(int i = 0; i < children.size(); ++i) {
         XmlTag row = (XmlTag)children.get(i);
         renderTag(sb, row, isTable, imageCache, false);
      }

      sb.append("</table>");
   }

   /**
    * Walks down first children. An en of "cell" answers true and "cellNoLines" answers false; any
    * other en, or none, moves on to the first child. A node with no first child answers true.
    * Example: a table whose first row's first cell is "cellNoLines" gives false.
    */
   private static boolean usesCellLines(XmlTag row) {
      String en = row.getAttribute("en");
      if(en != null) {
         if(en.equals("cell")) {
            return true;
         }

         if(en.equals("cellNoLines")) {
            return false;
         }
      }

      XmlTag firstChild = (XmlTag)row.getChildren2().getFirst();
      return firstChild != null?usesCellLines(firstChild):true;
   }

   /**
    * Wraps the children in a table row; each child goes back through renderTag, so cells are
    * recognised by their en attribute.
    */
   private static void renderRow(StringBuilder sb, XmlTag row, boolean isTable, KeyValueMap imageCache) {
      sb.append("<TR>");
      DataList children = row.getChildren2();

      for(int i = 0; i < children.size(); ++i) {
         XmlTag cell = (XmlTag)children.get(i);
         renderTag(sb, cell, isTable, imageCache, false);
      }

      sb.append("</TR>");
   }

   /**
    * Alignment "1" gives centre and "2" gives right. With any other alignment value, or none, an
    * li attribute opens a blockquote around the paragraph.
    */
   private static void renderParagraph(StringBuilder sb, XmlTag paragraph, boolean parentIsTable, KeyValueMap imageCache) {
      String al = paragraph.getAttribute("al");
      String li = paragraph.getAttribute("li");
      if(al != null && al.equals("1")) {
         sb.append("<P align=\"center\">");
      } else if(al != null && al.equals("2")) {
         sb.append("<P align=\"right\">");
      } else {
         if(li != null) {
            sb.append("<BLOCKQUOTE>");
         }

         sb.append("<P>");
      }

      DataList children = paragraph.getChildren2();

      for(int i = 0; i < children.size(); ++i) {
         XmlTag xmlTag = (XmlTag)children.get(i);
         renderTag(sb, xmlTag, parentIsTable, imageCache, false);
      }

      // Inside a table, an empty paragraph still gets a line break, so it emits a line rather than
      // nothing.
      if(parentIsTable && DataList.isNullOrEmpty(children)) {
         sb.append("<BR />");
      }

      sb.append("</P>");
      if(li != null) {
         sb.append("</BLOCKQUOTE>");
      }

   }

   /**
    * Emits the HTML stored in imageCache under the keyuserimage value, boxed as a Long key. The
    * markup is appended as is, without escaping, and a missing entry adds nothing.
    */
   private static void renderImage(StringBuilder sb, XmlTag imageTag, KeyValueMap imageCache) {
      long imageKey = imageTag.getLongAttribute("keyuserimage");
      String imageData = (String)imageCache.get(new Long(imageKey));
      if(imageData != null) {
         sb.append(imageData);
      }

   }

   /**
    * Wraps the children in a table cell, rendering each through renderTag with the caller's flag
    * unchanged.
    */
   private static void renderCell(StringBuilder sb, XmlTag cell, boolean parentIsTable, KeyValueMap imageCache) {
      sb.append("<TD>");
      DataList children = cell.getChildren2();

      for(int i = 0; i < children.size(); ++i) {
         XmlTag xmlTag = (XmlTag)children.get(i);
         renderTag(sb, xmlTag, parentIsTable, imageCache, false);
      }

      sb.append("</TD>");
   }

   public static void appendLineBreak(StringBuilder sb) {
      sb.append("<BR/>");
   }

   /**
    * Appends num breaks; zero or a negative num appends none.
    */
   public static void appendLineBreaks(StringBuilder sb, int num) {
      for(int i = 0; i < num; ++i) {
         appendLineBreak(sb);
      }

   }

   /**
    * True only when the string starts with the exact lowercase or uppercase html opening tag and
    * ends with either closing tag. The two ends are checked separately, so "<HTML>x</html>" passes
    * while "<Html>x</Html>" fails.
    */
   public static boolean isHtmlDocument(String html) {
      if(html.startsWith("<") && html.endsWith(">")) {
         if(!html.startsWith("<html>") && !html.startsWith("<HTML>")) {
            return false;
         } else {
            return !html.endsWith("</html>") && !html.endsWith("</HTML>")?false:true;
         }
      } else {
         return false;
      }
   }

   /**
    * Each wrapper tag is removed on its own, matched in lower or upper case; both cases have the
    * same length, so one length serves. Example: "<HTML>abc" gives "abc", and a string with
    * neither tag comes back unchanged.
    */
   public static String stripHtmlWrapper(String html) {
      int start = 0;
      int end = html.length();
      if(html.startsWith("<html>") || html.startsWith("<HTML>")) {
         start = "<html>".length();
      }

      if(html.endsWith("</html>") || html.endsWith("</HTML>")) {
         end -= "</html>".length();
      }

      return html.substring(start, end);
   }

   /**
    * Builds a full document: doctype, a head holding the style block, then body inserted as given,
    * so body must already be HTML. The borrowed builder goes through TempBuffers.finishBuilder,
    * whose result is returned.
    */
   public static String buildDocument(String body, String fontSize, String fontFamily, boolean interactive) {
      StringBuilder sb = TempBuffers.borrowBuilder();
      sb.append("<!doctype html><html><head>");
      appendStyleBlock(sb, fontSize, fontFamily, interactive);
      sb.append("</head><body>");
      sb.append(body);
      sb.append("</body></html>");
      return TempBuffers.finishBuilder(sb);
   }

   /**
    * fontSize and fontFamily are written into the CSS unescaped, so they must already be CSS
    * values such as "12px". When not interactive, overflow is hidden.
    */
   public static void appendStyleBlock(StringBuilder sb, String fontSize, String fontFamily, boolean interactive) {
      sb.append("<style type=\"text/css\">body { font-family: ");
      sb.append(fontFamily);
      sb.append("; font-size: ");
      sb.append(fontSize);
      sb.append("; margins: 0; padding: 0; ");
      if(!interactive) {
         sb.append("overflow: hidden; ");
      }

      sb.append("}</style>");
   }

   /**
    * Translation comes first, so the escaping also covers any markup in the translated text.
    */
   public static String toEscapedHtml(String input) {
      String escapedHtml = TranslationCalls.translate(input);
      escapedHtml = HtmlText.escapeHtml(escapedHtml);
      return escapedHtml;
   }

   /**
    * Paragraph ends are not turned into newlines here, so text from adjacent paragraphs runs
    * together; entities are decoded.
    */
   public static String toPlainTextForDisplay(String html) {
      return htmlToText(html, false, true);
   }

   /**
    * Breaks become newlines before tags are stripped; otherwise they would be removed. Entities
    * are decoded after stripping, so "&lt;b&gt;" survives as the literal text "<b>". The
    * non-greedy pattern removes each tag on its own. Example: "a<BR>b</p>" with keepCloseParagraph
    * set becomes "a\nb" after the trim.
    */
   public static String htmlToText(String html, boolean keepCloseParagraph, boolean decodeEntities) {
      String plainText = html.replaceAll("<[Bb][Rr]/?>", "\n");
      if(keepCloseParagraph) {
         plainText = plainText.replaceAll("</[Pp]>", "\n");
      }

      plainText = plainText.replaceAll("<.*?>", "");
      if(decodeEntities) {
         plainText = HtmlText.unescapeHtml(plainText);
      }

      plainText = plainText.trim();
      return plainText;
   }

   /**
    * Formats, then strips. Example: plain "a<b" is escaped to "a&lt;b" and wrapped in HTML tags;
    * the tags are then removed and the entity decoded, giving "a<b" again. Newlines become BR tags
    * and then newlines again, except that the final trim drops any at the ends.
    */
   public static String toDisplayText(String text) {
      String formatted = HtmlText.formatForDisplay(text, true);
      return toPlainTextForDisplay(formatted);
   }

   public static boolean isHyperlinksEnabled() {
      return hyperlinksEnabled;
   }

   /**
    * Any positive value enables hyperlinks; zero or a negative value disables them for every later
    * appendStyledText call.
    */
   public static void setHyperlinksEnabled(int value) {
      hyperlinksEnabled = value > 0;
   }
}
