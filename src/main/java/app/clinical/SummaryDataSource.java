/*
 * Producer that, on each produce call, returns the document list of the DocumentDownloadScreen it
 * was built with.
 */
package app.clinical;

class SummaryDataSource implements Producer {
    final DocumentDownloadScreen source;

    SummaryDataSource(DocumentDownloadScreen source) {
        this.source = source;
    }

    public DataList getList() {
        return source.getDocumentList();
    }

    @Override
    public Object produce() {
        return getList();
    }
}
