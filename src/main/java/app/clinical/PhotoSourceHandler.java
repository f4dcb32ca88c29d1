/*
 * Second step when attaching a photo: once the filing flags are known, it wraps them in an image
 * handler and opens the picker for the stored source, passing allowGallery through as the picker's
 * last argument.
 */
package app.clinical;

class PhotoSourceHandler implements Callback<Pair>
{
  final TaskConversationScreen tcs;
  final AttachmentSource fileSource;
  final boolean allowGallery;

  PhotoSourceHandler(TaskConversationScreen tcs, AttachmentSource fileSource, boolean allowGallery)
  {
    this.tcs = tcs;
    this.fileSource = fileSource;
    this.allowGallery = allowGallery;
  }

  @Override
  public void accept(Pair flags)
  {
    Boolean notifyEmail = (Boolean)flags.getFirstValue();
    Boolean notifyPost = (Boolean)flags.getSecondValue();
    Callback fileHandler = tcs.createFilingCallback(notifyEmail, notifyPost);
    CacheFacade.getStore().pickFiles(fileHandler, fileSource, 1000, allowGallery);
  }
}
