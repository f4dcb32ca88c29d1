/*
 * Keys clinical entries by their joined note text, with one CRLF between notes.
 */
package app.clinical;

final class NoteTextKey extends FieldComparator {
    public Comparable getNoteText(AbstractClinicalEntry entry) {
        return entry.getNoteText();
    }

    @Override
    public Comparable getKey(Object o) {
        return getNoteText((AbstractClinicalEntry) o);
    }
}
