package app.clinical;

/**
 * A stored binary record (entity 50): files such as photos, signatures and message content,
 * kept as parts with attributes saying whose they are.
 */
public class BinaryData extends CachedData
{
	public static final int ENTITY_ID = 50;
	public static final String BINARY_DATA_TAG = "BinaryData";

	@Override
	public int getStorableType()
	{
		return ENTITY_ID;
	}

	@Override
	public String getTagName()
	{
		return BINARY_DATA_TAG;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new BinaryData();
	}

	public DataList getParts()
	{
		return getDataChunks();
	}

	public void setParts(DataList parts)
	{
		setDataChunks(parts);
	}

	public void addPart(FileAttachment part)
	{
		addDataChunk(part);
	}

	public byte[] getData(int index)
	{
		return getChunk(index);
	}

	/**
	 * The stored record with this id, or null.
	 */
	public static BinaryData loadById(String uniqueId)
	{
		return (BinaryData)EntityDatabase.getInstance().findEntity(ENTITY_ID, uniqueId);
	}

	/**
	 * Stores the bytes as a new one-part image record and returns its id, or null when the save
	 * fails.
	 */
	public static String saveFile(byte[] data, String fileName)
	{
		FileAttachment part = new FileAttachment();
		part.setData(data);
		part.setFileName(fileName);

		DataList parts = new DataList();
		parts.add(part);

		BinaryData binary = new BinaryData();
		binary.setType(TYPE_IMAGE);
		binary.setParts(parts);
		binary.initNew();

		if (!EntityDatabase.getInstance().saveEntity(binary))
			return null;
		return binary.getUniqueId();
	}

	public static String savePhoto(byte[] imageData)
	{
		return saveFile(imageData, "photo.jpg");
	}
}
