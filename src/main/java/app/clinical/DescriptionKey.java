/*
 * Turns each CommunicationRecord into its type id, which is used as the key value. The owning
 * DocumentFolder is kept in a field.
 */
package app.clinical;

class DescriptionKey extends Transformer {
    final DocumentFolder owner;

    DescriptionKey(DocumentFolder owner) {
        super();
        this.owner = owner;
    }

    public String descriptionOf(CommunicationRecord communication) {
        return communication.getTypeId();
    }

    @Override
    public Object transform(Object o) {
        return descriptionOf((CommunicationRecord) o);
    }
}
