/*
 * Maps a communication record to its type id; buildFolders makes one folder per distinct id.
 */
package app.clinical;

final class DocumentTypeFunction extends Transformer {
    public String typeKey(CommunicationRecord comm) {
        return comm.getTypeId();
    }

    @Override
    public Object transform(Object o) {
        CommunicationRecord comm = (CommunicationRecord) o;
        return typeKey(comm);
    }
}
