/*
 * Shows an image for the item, loaded from the item's record text as a URL into an automatically
 * sized icon.
 */
package app.clinical;

public class ImagePlaceholderComponent extends ReadOnlyControl
{
  
  public ImagePlaceholderComponent(Image2 poValue)
  {
    super(poValue);
  }
  
  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    String sUrl = ((Image2) getEntity()).toRecord();
    ImageView2 oWidget = poScreen.newIconAuto();
    ImageFetchTask.loadImage(sUrl, oWidget, "template_image_placeholder");
    return oWidget;
  }
  
}
