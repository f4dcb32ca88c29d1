/*
 * Callback that passes a DataList result to AppStorage.showAttachment and, when an attachment
 * comes back, saves its data in the cache store under the attachment's file name.
 */
package app.clinical;

class RecallNotificationHandler implements Callback {
    final DocumentDownloadScreen source;

    RecallNotificationHandler(DocumentDownloadScreen source) {
        this.source = source;
    }

    public void handleResult(DataList dataList) {
        FileAttachment showAttachment = AppStorage.showAttachment(dataList);
        if (showAttachment != null) {
            CacheFacade.getStore().save(showAttachment.getFileName(), showAttachment.getData());
        }
    }

    @Override
    public void accept(Object t) {
        handleResult((DataList) t);
    }
}
