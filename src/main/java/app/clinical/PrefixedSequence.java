/*
 * Persisted record, stored under type code 93, that holds a sequence number for each pair of an
 * integer prefix and a suffix unique id. getColumns, getValues and load list the same three fields
 * in the same order, and the prefix and suffix together form the key. The static helpers work on
 * the whole stored set through CodeRepository. replaceAll rebuilds the set from XML tags,
 * deleteAll empties it, loadByPrefixAndSuffix finds one record, and joinedKeys renders every
 * record as text.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public class PrefixedSequence extends BaseRecord implements Configuration {

	///////////////////////////////////////////////////////////////
	// Configuration
	///////////////////////////////////////////////////////////////

	private static final String PREFIX_KEY = "Prefix";
	private static final String SUFFIX_KEY = "SuffixUniqueId";
	private static final String SEQUENCE_NUMBER_KEY = "SequenceNumber";

	@Override
	public int getTypeCode() {
		return 93;
	}

	@Override
	public DataList getColumns(){
		// The column order here must match getValues and the reads in load: prefix, suffix id,
		// sequence number.
		DataList y = DataList.of(
				new ColumnDefinition(PREFIX_KEY, 3),
				new ColumnDefinition(SUFFIX_KEY, 0, 16L, false, false),
                new ColumnDefinition(SEQUENCE_NUMBER_KEY, 6)
		);

		return y;
	}

	/**
	 * Only the prefix and suffix id form the key; the sequence number is the value stored under
	 * that key.
	 */
	public StringListHolder getKeyColumns() {
		StringListHolder holder = new StringListHolder();
		holder.add(PREFIX_KEY);
		holder.add(SUFFIX_KEY);
		return holder;
	}

	@Override
	public DataList getIndexColumns() {
		return null;
	}

	@Override
	public DataList getValues() {
		DataList y = new DataList();
		y.addInt(prefix);
		y.add(suffixUniqueId);
		y.addLong(sequenceNumber);
		return y;
	}

	@Override
	public HashMap getKeyValues() {
		KeyValueMap y = new KeyValueMap();
		y.put(PREFIX_KEY, prefix);
		y.put(SUFFIX_KEY, suffixUniqueId);
		return y;
	}

	@Override
	public void load(RecordReader rs) {
	    // Reads follow the column order of getColumns; changing one order without the other puts
	    // values into the wrong fields.
	    prefix = rs.readInt();
	    suffixUniqueId = rs.readString();
	    sequenceNumber = rs.readId();
	}

	///////////////////////////////////////////////////////////////
	// Public
	///////////////////////////////////////////////////////////////

	private int prefix = -1;
	private String suffixUniqueId = "";
	private long sequenceNumber = -1;

	public int getPrefix() {
		return prefix;
	}

	public void setPrefix(int prefix) {
		this.prefix = prefix;
	}

	public String getSuffixUniqueId() {
		return suffixUniqueId;
	}

	public void setSuffixUniqueId(String suffixUniqueId) {
		this.suffixUniqueId = suffixUniqueId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * Renders prefix_suffix:sequence; for example, prefix 3, suffix AB12 and sequence 7 give
	 * 3_AB12:7. The builder is borrowed from TempBuffers and finished through
	 * TempBuffers.finishBuilder.
	 */
	public String toKey() {
	    StringBuilder builder = TempBuffers.borrowBuilder();
	    builder.append(prefix);
	    builder.append("_");
	    builder.append(suffixUniqueId);
	    builder.append(":");
	    builder.append(sequenceNumber);
	    return TempBuffers.finishBuilder(builder);
	}

	/**
	 * Joins the toKey text of every stored record with semicolons, for example 3_AB12:7;4_CD34:2.
	 */
	public static final String joinedKeys() {
	    return DataList.join((Collection) DataList.map(loadAll(), keyExtractor), ";");
	}

	private static DataList loadAll() {
	    return CodeRepository.getInstance().getAllEntities(93);
	}

	public static PrefixedSequence loadByPrefixAndSuffix(int prefix, String suffixUniqueId){
	    KeyValueMap m = new KeyValueMap();
	    m.put(PREFIX_KEY, prefix);
	    m.put(SUFFIX_KEY, suffixUniqueId);

		return (PrefixedSequence) CodeRepository.getInstance().queryEntitiesByMap(93, m).first();
	}

	/**
	 * Each tag supplies Prefix, SuffixUniqueId and SeqNo, and a tag without SuffixUniqueId gets a
	 * fixed default id. All records are built before deleteAll runs, so an attribute read that
	 * throws leaves the stored set untouched. Only then is the old set deleted and the new one
	 * saved.
	 */
	public static void replaceAll(DataList unsavedRecords) {
		DataList records = new DataList();
		for(int i = 0 ; i < unsavedRecords.size() ; i++) {
			XmlTag n = (XmlTag) unsavedRecords.get(i);

			int prefix = n.getIntAttribute(PREFIX_KEY);
			String suffixUniqueId = n.getAttributeOr(SUFFIX_KEY, "ffffffffffffffff");
			long sequenceNumber = n.getLongAttribute("SeqNo");

			PrefixedSequence ps = new PrefixedSequence();
			ps.setPrefix(prefix);
			ps.setSuffixUniqueId(suffixUniqueId);
			ps.setSequenceNumber(sequenceNumber);

			records.add(ps);
		}

		deleteAll();

		CodeRepository.getInstance().saveEntities(records);
	}

	public static void deleteAll() {

		CodeRepository.getInstance().deleteEntitiesOfType(93);

	}

	/**
	 * Used by joinedKeys to turn each record into its key text.
	 */
	private static final Transformer keyExtractor = new PrefixedSequenceKeyExtractor();
}
