package app.clinical;

final class DocumentTypeFunction extends Transformer {
    public String typeKey(Communication3 comm) {
        return comm.getTypeId();
    }

    @Override
    public Object transform(Object o) {
        Communication3 comm = (Communication3) o;
        return typeKey(comm);
    }
}
