/*
 * A callback that receives a DataList and forwards notes to the sink. The whole list is forwarded
 * when its first element is a ResultCallback; when the list holds clinical entries, each entry's
 * own notes list is forwarded instead.
 */
package app.clinical;

/**
 * Passes lists of notes, and the notes of lists of entries, on to a sink
 */
class NoteCollector
  implements Callback
{
  final NoteSink sink;
  final PatientRecord context;

  NoteCollector(PatientRecord patient, NoteSink target) {
    super();
    context = patient;
    sink = target;
  }

  public void collectNotes(DataList v) {
    // A null list is ignored.
    if (v == null) return;
    // The kind of the list is judged by its first element alone, and both checks run, so a list
    // passing both is forwarded both ways.
    if (v.firstElement() instanceof ResultCallback) {
      sink.collectNotes(v);
    }
    if (v.firstElement() instanceof AbstractClinicalEntry) {
      for (int i = 0; i < v.size(); i++) {
        AbstractClinicalEntry entry = (AbstractClinicalEntry)v.get(i);
        DataList childV = entry.getNotes();
        sink.collectNotes(childV);
      }
    }
  }

  @Override
  public void accept(Object arg) {
    collectNotes((DataList)arg);
  }
}
