/*
 * Persists one serialized content object per object type and version as a type-41 record whose
 * third column holds the content's bytes. Saving serializes the content through writeTo into a
 * byte array. Loading reads the type and version first, because the type decides which list class
 * newContent builds before readFrom fills it from the stream. The latest version of each type is
 * not stored here but read from EntityValueMapping under a key chosen by codeForType. loadContent
 * and deleteObjects treat that count as the highest version.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;

public class StoredObject extends BaseRecord {

    /**
     * Types 0, 1 and 2 select the content class in newContent and the version key in codeForType;
     * any other type is logged as unexpected.
     */
    public static final int OBJECT_TYPE_ZERO = 0;
    public static final int OBJECT_TYPE_ONE = 1;
    public static final int OBJECT_TYPE_TWO = 2;

    ///////////////////////////////////////////////////////////////
    // Configuration
    ///////////////////////////////////////////////////////////////

	@Override
	public int getTypeCode() {
		return 41;
	}

	@Override
	public DataList getColumns(){
		// Uses the same order as getValues and load: type, version, content bytes. The type and
		// version form the key.
		DataList y = new DataList();

        y.add(new ColumnDefinition("ObjectType", 3));
        y.add(new ColumnDefinition("ObjectVersion", 3));
        y.add(new ColumnDefinition("Externalizable", 8));

		return y;
	}

	@Override
	public HashMap getKeyValues() {
        HashMap y = new HashMap();
        y.put("ObjectType", objectType);
        y.put("ObjectVersion", objectVersion);
		return y;
	}

    public StringListHolder getKeyColumns() {

        StringListHolder y = new StringListHolder();

        y.add("ObjectType");
        y.add("ObjectVersion");

        return y;
    }

    @Override
    public DataList getIndexColumns() {
        return null;
    }

	@Override
	public void load(RecordReader rs) throws IOException, SQLException {

		// The type must be set before readContent, since newContent picks the content class from
		// it.
		objectType = rs.readInt();
        objectVersion = rs.readInt();
        readContent(rs);

	}

    private void readContent(RecordReader rs) throws IOException, SQLException {

        InputStream stream = rs.readStream();
        // The content stream is read through a buffer of 5242880 bytes (5 MiB).
        DataInputStream dis = new DataInputStream(new BufferedInputStream(stream, 5242880));
        content = newContent();
        content.readFrom(dis);
    }

    /**
     * Logs and returns null for a type other than 0, 1 or 2.
     */
    private StreamSerializable newContent() {
        StreamSerializable y = null;

        if(objectType == OBJECT_TYPE_ZERO) {
            y = new LookupEntryList();
        }
        else if(objectType == OBJECT_TYPE_ONE) {
            y = new ReadCodeList();
        }
        else if(objectType == OBJECT_TYPE_TWO) {
            y = new CodeHierarchyEntryList();
        }
        else {
            DiagnosticLog.logErrorMessage("Unexpected objectType " + objectType);
        }

        return y;
    }

	@Override
	public DataList getValues() {
		DataList y = new DataList();
        y.add(objectType);
        y.add(objectVersion);
        addContentBytes(y);
		return y;
	}

    private void addContentBytes(DataList y) {
        // The byte array starts with a capacity of 5 MiB and grows as writeTo needs.
        ByteArrayOutputStream out = new ByteArrayOutputStream(5242880);
        writeContent(new DataOutputStream(out));
        y.add(out.toByteArray());
    }

    /**
     * writeTo's IOException is rethrown unchecked because getValues declares no checked
     * exceptions.
     */
    private void writeContent(DataOutputStream out) {
        try {
            content.writeTo(out);
        }
        catch(IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    ///////////////////////////////////////////////////////////////
    // Public
    ///////////////////////////////////////////////////////////////

    private Integer objectType = null;
    private Integer objectVersion = null;
    private StreamSerializable content = null;

    /**
     * Matches the key against string forms of the type and version, and takes the first record
     * found.
     */
    public static StoredObject loadObject(long objectType, int objectVersion) {

        HashMap map = new HashMap();
        map.put("ObjectType", "" + objectType);
        map.put("ObjectVersion", "" + objectVersion);

        return (StoredObject)(CodeRepository.getInstance().queryEntities(41, map).first());
    }

    /**
     * Builds a fresh record and saves it through CodeRepository, logging before and after. The
     * result is saveEntity's success flag.
     */
    public static boolean saveObject(int objectType, int objectVersion, StreamSerializable content) {

        StoredObject object = new StoredObject();
        object.setObjectType(objectType);
        object.setObjectVersion(objectVersion);
        object.setContent(content);

        DiagnosticLog.logWithHeader("Saving to object " + objectType + ", " + objectVersion);

        boolean result = CodeRepository.getInstance().saveEntity(object);

        DiagnosticLog.logWithHeader("Finished saving object " + result + ", " + objectType + ", " + objectVersion);

        return result;
    }

    // Maps an object type to the key whose value holds that type's latest version
    private static int codeForType(long objectType, boolean enhanced) {

        // Types 0, 1 and 2 map to keys 40, 7 and 10; any other type gives -1 and is logged only
        // when enhanced is true.
        int code = -1;

        if(objectType == (long)OBJECT_TYPE_ZERO){
            code = 40;
        }else if(objectType == OBJECT_TYPE_ONE){
            code = 7;
        }else if(objectType == OBJECT_TYPE_TWO){
            code = 10;
        }
        else {
            if(enhanced) {
                DiagnosticLog.logErrorMessage("Unexpected objectType " + objectType);
            }
        }

        return code;
    }

    /**
     * Walks versions from the current count down to 1; for example, count 3 gives versions 3, 2
     * and 1. For each version, updateEntity is handed a record that carries only the type and
     * version, with no content.
     */
    public static void deleteObjects(long objectType) {

        int count = countObjects(objectType);

        while(count > 0) {

            StoredObject object = new StoredObject();

            object.setObjectType((int)objectType);
            object.setObjectVersion(count);

            CodeRepository.getInstance().updateEntity(object);

            --count;
        }
    }

    /**
     * The count doubles as the latest version number, so with count 4 the record of version 4 is
     * loaded. A count of 0 or less, or no such record, gives null.
     */
    public static StreamSerializable loadContent(long objectType) {

        int count = countObjects(objectType);

        if(count > 0) {

            StoredObject record = StoredObject.loadObject(objectType, count);

            if(record != null) {
                return record.getContent();
            }
        }

        return null;
    }

    /**
     * Builds objects from raw rows using only the first two columns, so every returned object has
     * a type and version but no content, and nothing is deserialized. Both columns must hold
     * Integer values for the casts.
     */
    public static DataList listObjects(){
        DataList s = CodeRepository.getInstance().getAllEntityRows(41);

        int size = s.size();

        DataList m = new DataList(size);

        for(int i=0; i<size; i++){
            DataList row = (DataList)s.get(i);

            int objectType = (Integer)row.get(0);
            int objectVersion = (Integer)row.get(1);

            StoredObject obj = new StoredObject();
            obj.setObjectType(objectType);
            obj.setObjectVersion(objectVersion);

            m.add(obj);
        }

        return m;
    }

    /**
     * Same as countObjectsByType with logging of unknown types switched on.
     */
    public static int countObjects(long objectType) {
        return countObjectsByType(objectType, true);
    }

    /**
     * An unknown type maps to key -1, which is still passed to EntityValueMapping.get; with
     * enhanced false, that case is not logged.
     */
    public static int countObjectsByType(long objectType, boolean enhanced) {
        int code = codeForType(objectType, enhanced);
        return EntityValueMapping.get(code);
    }

	public Integer getObjectType() {
		return objectType;
	}

	public void setObjectType(Integer objectType) {
		this.objectType = objectType;
	}

	public Integer getObjectVersion() {
		return objectVersion;
	}

	public void setObjectVersion(Integer objectVersion) {
		this.objectVersion = objectVersion;
	}

	public StreamSerializable getContent() {
		return content;
	}

	public void setContent(StreamSerializable content) {
		this.content = content;
	}

}
