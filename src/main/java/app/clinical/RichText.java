/*
 * Holds an HTML fragment without the outer HTML tags and grows it only by appending. Text added
 * through setServer or configure is escaped, with newlines turned into breaks, while fromHtml and
 * appendRich add markup as is. getToken returns the fragment wrapped in HTML tags. getServer and
 * toString return plain text in which breaks and paragraph ends become newlines.
 */
package app.clinical;

public class RichText implements Session3 {
   private StringBuilder body = new StringBuilder();

   public static RichText fromText(String text) {
      RichText richText = new RichText();
      richText.setServer(text);
      return richText;
   }

   public static RichText fromHtml(String html) {
      String content = HtmlRenderer.stripHtmlWrapper(html);
      RichText richText = new RichText();
      richText.body.append(content);
      return richText;
   }

   @Override
   public String toString() {
      return this.getServer();
   }

   @Override
   public String getToken() {
      StringBuilder token = TempBuffers.borrowBuilder();
      token.append("<HTML>");
      token.append(this.body);
      token.append("</HTML>");
      return TempBuffers.finishBuilder(token);
   }

   @Override
   public String getServer() {
      return HtmlRenderer.htmlToText(this.body.toString(), true, true);
   }

   @Override
   public boolean isAuthenticated() {
      // True when nothing has been appended.
      return this.body.length() == 0;
   }

   @Override
   public void copyFrom(Session3 other) {
      this.appendRich((RichText)other);
   }

   public void appendRich(RichText richText) {
      StringBuilder otherBody = richText.body;
      this.body.append(otherBody);
   }

   public void appendHtmlText(String text) {
      this.setServer(TranslationCalls.translateText(text));
   }

   @Override
   public void setServer(String text) {
      // Appends rather than replaces: plain, unstyled text with no colour.
      this.configure(text, false, false, false, -1);
   }

   @Override
   public void clear() {
      // Appends a horizontal rule; it does not empty the body.
      this.body.append("<HR>");
   }

   @Override
   public void configure(String text, boolean bold, boolean italic, boolean underline, int color) {
      if(!StringUtils.isEmpty(text)) {
         String colorValue = null;
         if(color != -1) {
            colorValue = StringUtils.toHexColour(app.clinical.Colour.red(color), app.clinical.Colour.green(color), app.clinical.Colour.blue(color));
         }

         HtmlRenderer.appendStyledText(this.body, text, bold, italic, underline, null, null, null, colorValue, true);
      }

   }

   @Override
   public void setRetryCount(int retryCount) {
      HtmlRenderer.appendLineBreaks(this.body, retryCount);
   }

   public StringBuilder getBuilder() {
      // Returns the live builder, so appends by the caller change this object.
      return this.body;
   }}
