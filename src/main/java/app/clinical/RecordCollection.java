/*
 * RecordCollection is an indexed collection of Records with a membership test.
 */
package app.clinical;

public interface RecordCollection {

	boolean containsRecord(Record record);

	int size();

	Record getRecord(int i);

}
