/*
 * Shows menu actions that, when chosen, add a subtitle with the source object to the item list.
 */
package app.clinical;

public class MessagePoster extends ActionMenu
{
  private Object source = null;
  private ItemList dataSource = null;
  
  public MessagePoster(Object source, ItemList dataSource)
  {
    this.source = source;
    this.dataSource = dataSource;
  }
  
  public void postMessage(String text)
  {
    postMessage(text, text);
  }
  
  public void postMessage(String text, String subtitle)
  {
    show(new ActionItem2(dataSource, source, text, subtitle));
  }
  
  /**
   * Translates the text with no arguments and uses the untranslated text as the subtitle.
   */
  public void postText(String text)
  {
    postFormatted(text, text);
  }
  
  public void postFormatted(String text, String subtitle, Object... args)
  {
    // Only the text is translated with the arguments; the subtitle is kept as given.
    postMessage(TranslationCalls.translateWithArgs(text, args), subtitle);
  }
  
  
}
