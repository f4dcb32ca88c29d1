package app.clinical;

class ImageSelectionHandler implements Callback<DataList>
{
  final TaskConversationScreen tcs;
  final Boolean notifyEmail;
  final Boolean notifyPost;

  ImageSelectionHandler(TaskConversationScreen tcs, Boolean notifyEmail, Boolean notifyPost)
  {
    this.tcs = tcs;
    this.notifyEmail = notifyEmail;
    this.notifyPost = notifyPost;
  }

  @Override
  public void accept(DataList images)
  {
    // An empty selection does nothing. A failed validation stops before attachments are replaced.
    if (!DataList.isNullOrEmpty(images))
    {
      if (!tcs.validateAttachments(images))
      {
        return;
      }

		    /* Construct the attachment items */
      tcs.attachments = new DataList();

      for (int i = 0; i < images.size(); i++)
      {
        // Names follow selection order: the first image is IMG_001.jpg and the second IMG_002.jpg.
        String imageName = "IMG_00" + (i + 1) + ".jpg";
        TrackedItem ai = FileLimits.createAttachmentInfo((SelectedFile)images.get(i), imageName);
        tcs.attachments.add(ai);
      }

      /* Now save the task with attachment. */
      tcs.sendWithConflictCheck("", notifyEmail, notifyPost);
    }
  }
}
