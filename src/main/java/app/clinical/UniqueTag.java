/*
 * Pairs a unique id with a tag name and treats the pair as a value, with equality and hashing on
 * both fields. It reads and writes the pair as EntityId and UniqueId attributes of a named child
 * tag, and builds and parses "tagName:uniqueId" keys. remapUniqueId swaps in a new id from a map
 * keyed "tagName~uniqueId". The setters and remapUniqueId change the fields, so an instance
 * already stored in a hash-based collection must not be changed.
 */
package app.clinical;

import java.util.HashMap;

/**
 * A unique identifier paired with the name of the tag it belongs to.
 */
public class UniqueTag {
	private String uniqueId = "";
	private String tagName = "";

	public UniqueTag() { }

	public UniqueTag(String uniqueId, String tagName) {
		this.uniqueId = uniqueId;
		this.tagName = tagName;
	}

	/**
	 * Builds a new instance from the source's two field values, so later setter calls on either
	 * object do not affect the other.
	 */
	public static UniqueTag copyOf(UniqueTag toCopy) {
		String uniqueId = toCopy.getUniqueId();
		String tagName = toCopy.getTagName();

		return new UniqueTag(uniqueId, tagName);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal tags give equal hashes; changing a field
		// after insertion into a HashMap or HashSet means the entry can no longer be found.
		result = prime * result + ((tagName == null) ? 0 : tagName.hashCode());
		result = prime * result + ((uniqueId == null) ? 0 : uniqueId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so an instance of a subclass never
		// equals a plain UniqueTag.
		if (getClass() != obj.getClass())
			return false;
		final UniqueTag other = (UniqueTag) obj;
		String oUniqueID = other.getUniqueId();
		String oTagName = other.getTagName();
		if (!StringUtils.areEqual((Object) uniqueId, (Object) oUniqueID) || !StringUtils.areEqual((Object) tagName, (Object) oTagName))
			return false;
		return true;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean hasTagName() {
		return !StringUtils.isBlank(tagName);
	}

	public static UniqueTag readFrom(XmlTag container, String fieldName) {
		final XmlTag subTag = container.getSingleChildByName(fieldName);

		//Null check
		if (subTag == null) {
			// A missing child gives a tag whose two fields are empty strings, not null.
			return new UniqueTag("", "");
		}

		// Read node contents
		final String eId = subTag.getAttributeOrDefault("EntityId", "");
		final String uid = subTag.getAttributeOrDefault("UniqueId", "");

		// The constructor takes the unique id first, so the EntityId attribute ends up as the tag
		// name.
		return new UniqueTag(uid, eId);
	}

	public XmlTag writeTo(XmlTag container, String fieldName) {
		 final XmlTag newTag = new XmlTag(fieldName, container);
		 // The tag name is stored under "EntityId", matching what readFrom reads into the tag
		 // name.
		 newTag.setAttribute("EntityId", this.tagName);
		 newTag.setAttribute("UniqueId", this.uniqueId);
		 return newTag;
	}

	public boolean isTagNamed(final String tagName) {
		// An exact, case-sensitive match; a null tagName field makes it throw
		// NullPointerException.
		return this.tagName.equals(tagName);
	}

	@Override
	public String toString()
	{
		return TempBuffers.concatAll("PxUniqueIdAndTagName{uid='", uniqueId, "', tagName='", tagName, "'}");
	}

    public static String joinKeys(DataList items) {
        // The builder comes from a shared pool and is handed back through finishBuilder, so the
        // two calls must stay paired. Every element of items must be a UniqueTag, or the cast
        // throws ClassCastException.
        final StringBuilder sb = TempBuffers.borrowBuilder();
        for (int i = 0; i < items.size(); i++) {
            UniqueTag pref = (UniqueTag) items.get(i);
            StringUtils.appendWithSeparator(sb, pref.getKey(), ";");
        }
        return TempBuffers.finishBuilder(sb);
    }

	/**
	 * Returns the tag name and the unique id joined by a colon.
	 * @return
	 */
	public String getKey() {
		// Example: tag name "Order" and unique id "7" give "Order:7"; parseKey reverses this only
		// when neither part contains a colon.
		return tagName + ":" + uniqueId;
	}

	public static UniqueTag parseKey(String key) {
		// Only the first two parts of the split are used, so a unique id that contains ':' is cut
		// short and does not round-trip.
		final DataList stringParts = StringUtils.split(key, ":");

		final String tagName = (String) stringParts.get(0);
		final String uniqueId = (String) stringParts.get(1);

		return new UniqueTag(uniqueId, tagName);
	}

	public void remapUniqueId(HashMap usedRemaps) {
		// Changes the id in place, which also changes hashCode and equals for this instance.
		String newId = lookupRemap(tagName, uniqueId, usedRemaps);
		this.uniqueId = newId;
	}

	public static String lookupRemap(String tagName, String uniqueId, HashMap usedRemaps) {
		// Example: tag name "Order" and id "7" look up "Order~7"; when that key has no value, the
		// old id "7" is kept. Map values are cast to String.
		String remapKey = tagName + "~" + uniqueId;
		String newId = (String) usedRemaps.get(remapKey);

		if (newId == null) {
			newId = uniqueId;
		}
		return newId;
	}

}
