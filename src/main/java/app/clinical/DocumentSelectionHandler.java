/*
 * Turns the documents returned by the document picker into attachment items on the conversation
 * screen and sends them as an update with an empty message, passing on the flags fixed before
 * picking began.
 */
package app.clinical;

class DocumentSelectionHandler implements Callback<DataList>
{
  final TaskConversationScreen tcs;
  final Boolean notifyEmail;
  final Boolean notifyPost;

  DocumentSelectionHandler(TaskConversationScreen tcs, Boolean notifyEmail, Boolean notifyPost)
  {
    this.tcs = tcs;
    this.notifyEmail = notifyEmail;
    this.notifyPost = notifyPost;
  }

  @Override
  public void accept(DataList documents)
  {
    // A null or empty selection does nothing, and so does one that fails validation, which shows
    // its own message first.
    if (!DataList.isNullOrEmpty(documents) && tcs.validateAttachments(documents))
    {
		    /* Construct the attachment items */
      tcs.attachments = new DataList();

      for (int i = 0; i < documents.size(); i++)
      {
        SelectedFile file = (SelectedFile)documents.get(i);
        // The attachment name joins the picked name and its extension, e.g. report and pdf give
        // report.pdf.
        TrackedItem ai = FileLimits.createAttachmentInfo(file, file.getFileName() + "." + file.getFileExtension());
        tcs.attachments.add(ai);
      }

      /* Now save the task with attachment. */
      tcs.sendWithConflictCheck("", notifyEmail, notifyPost);
    }
  }
}
