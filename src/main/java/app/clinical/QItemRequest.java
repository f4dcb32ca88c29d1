/*
 * Sends the queue item through QItemMessage under the "RetrieveQItem" tag.
 */
package app.clinical;

public class QItemRequest extends QItemMessage {

    public QItemRequest(QueueItem queueItem) {
        super(queueItem);
    }

    @Override
    public String getTagName() {
        return "RetrieveQItem";
    }
}
