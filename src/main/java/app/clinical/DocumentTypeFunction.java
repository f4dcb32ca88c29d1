package app.clinical;

final class DocumentTypeFunction extends Transformer {
    public String typeKey(Communication comm) {
        return comm.getTypeId();
    }

    @Override
    public Object transform(Object o) {
        Communication comm = (Communication) o;
        return typeKey(comm);
    }
}
