/*
 * Stores one cached item, such as a post code, image, icon or user image, as an integer type, a
 * map of string attributes and an ordered list of FileAttachment chunks. writeFields and
 * readFields carry these through an XmlTag. The attributes go in a "Params" child and each chunk
 * becomes a further child. getStorableFields turns the type and its attributes into a lookup key.
 * loadCachedDataOrSchedule reads from the local EntityDatabase first. Only on a miss does it start
 * a CachedDataLoader, either as a background task or through CachedDataDelivery, which reports
 * back on the UI thread.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CachedData extends StorableEntity implements MovableItemList, BinaryDataSource {

   public static final String CACHED_DATA_TAG = "CachedData";

   public static final String TYPE_KEY = "Type";
   public static final int TYPE_POST_CODE = 0;
   public static final int TYPE_IMAGE = 1;
   public static final int TYPE_ICON = 4;
   public static final int TYPE_USER_IMAGE = 5;
   public static final int TYPE_ICON_ALT = 6;

   public static final String POST_CODE_KEY = "PostCode";
   public static final String IMAGE_ID_KEY = "ImageUniqueId";
   public static final String PATIENT_ID_KEY = "PatientUniqueId";
   public static final String ICON_ID_KEY = "IconUniqueId";
   public static final String USER_IMAGE_ID_KEY = "UserImageUniqueId";

   // -----------------------------------------------------------------------------------------------------

   private DataList dataChunks = new DataList();
   /**
    * Stays -1 until set, which matches none of the TYPE_ constants, so getStorableFields returns
    * an empty list.
    */
   private int type = -1;
   /**
    * Raw map from attribute name to String value. The key constants above name the entries each
    * type uses.
    */
   private HashMap attributes = new HashMap();

   // -----------------------------------------------------------------------------------------------------

   @Override
   public int getEntityId () {
      // Same value as getStorableType.
      return getStorableType();
   }

   public int getStorableType () {
      return 3;
   }

   @Override
   public XmlTag toData () {
      return toRecord(false);
   }


   @Override
   public void loadFromData (XmlTag root) {
      fromData(root);
   }


   @Override
   public DataList getStorableFields () {
      DataList result = new DataList();
      // Each type reads its own attributes to build the key. An image with image id "i1" and
      // patient id "p1" gives "1:i1:p1".
      if (this.type == TYPE_POST_CODE) {
         String postCode = (String) this.attributes.get(POST_CODE_KEY);
         result.add(buildPostCodeKey(postCode));
      } else if (this.type == TYPE_IMAGE) {
         String imageUniqueId = (String) this.attributes.get(IMAGE_ID_KEY);
         String patientUniqueId = (String) this.attributes.get(PATIENT_ID_KEY);
         result.add(buildImageKey(imageUniqueId, patientUniqueId));
      } else if (this.type == TYPE_ICON) {
         String iconUniqueId = (String) this.attributes.get(ICON_ID_KEY);
         result.add(buildIconKey(iconUniqueId));
      } else if (this.type == TYPE_USER_IMAGE) {
         String userImageUniqueId = (String) this.attributes.get(USER_IMAGE_ID_KEY);
         result.add(buildUserImageKey(userImageUniqueId));
      } else if (this.type == TYPE_ICON_ALT) {
         String iconUniqueId = (String) this.attributes.get(ICON_ID_KEY);
         result.add(buildIconAltKey(iconUniqueId));
      }
      return result;
   }

   // -------------------------------------------------------------
   // Specific types of data
   // -------------------------------------------------------------

   public static String buildPostCodeKey (String postCode) {
      // For example, "AB1" gives "0:AB1". The icon, user image and alternate icon keys follow the
      // same "type:id" form.
      return TYPE_POST_CODE + ":" + postCode;
   }

   /**
    * "0:AB1" returns "AB1". Null is returned for empty input, for a type other than 0, or for any
    * key that does not split on ":" into exactly two parts.
    */
   public static String parsePostCode (String key) {
      if (StringUtils.isEmpty(key))
         return null;
      DataList split = StringUtils.splitToList(key, ":");
      if (split.size() != 2)
         return null;
      String typeText = (String) split.get(0);
      String code = (String) split.get(1);
      if (!typeText.equals("" + TYPE_POST_CODE))
         return null;
      return code;
   }

   public static String buildImageKey (String imageUniqueId, String patientUniqueId) {
      return TYPE_IMAGE + ":" + imageUniqueId + ":" + patientUniqueId;
   }

   public static String buildIconKey (String iconUniqueId) {
      return TYPE_ICON + ":" + iconUniqueId;
   }

   public static String buildUserImageKey (String userImageUniqueId) {
      return TYPE_USER_IMAGE + ":" + userImageUniqueId;
   }

   public static String buildIconAltKey (String iconUniqueId) {
      return TYPE_ICON_ALT + ":" + iconUniqueId;
   }

   // -------------------------------------------------------------

   @Override
   public void writeFields (XmlTag result, boolean shallow) {
      // The type goes on the root tag and attributes with null values are left out of "Params".
      // The chunks follow in list order.
      result.setIntAttribute(TYPE_KEY, this.type);
      XmlTag params = new XmlTag("Params");
      Set keys = this.attributes.keySet();
      for (Iterator i = keys.iterator(); i.hasNext();) {
         String key = (String) i.next();
         String value = (String) this.attributes.get(key);
         if (value != null)
            params.setAttribute(key, value);
      }
      result.addChild(params);
      writeChunks(result);
   }

   private void writeChunks (XmlTag root) {
      int size = this.dataChunks.size();
      for (int i = 0; i < size; i++) {
         FileAttachment fattach = (FileAttachment) this.dataChunks.get(i);
         root.addChild(fattach.save());
      }
   }

   @Override
   public void readFields (XmlTag root) {
      // The attributes are replaced by a fresh map. A "Type" entry inside "Params" is skipped so
      // it does not land among them.
      this.type = root.getIntAttribute(TYPE_KEY);
      this.attributes = new HashMap();
      XmlTag params = root.getSingleChildByName("Params");
      HashMap ats = params.getAttributes2();
      Set keys = ats.keySet();
      for (Iterator i = keys.iterator(); i.hasNext();) {
         String key = (String) i.next();
         if (key.equals(TYPE_KEY))
            continue;
         String value = (String) ats.get(key);
         this.attributes.put(key, value);
      }
      readChunks(root);
   }

   private void readChunks (XmlTag root) {
      // Each "Data" child becomes a FileAttachment appended to the current chunk list. readFields
      // does not clear that list first.
      DataList dataChildren = root.getChildrenByName("Data");
      for (int i = 0; i < dataChildren.size(); i++) {
         XmlTag data = (XmlTag) dataChildren.get(i);
         FileAttachment aFile = new FileAttachment();
         aFile.load(data);
         this.dataChunks.add(aFile);
      }
   }


   public byte[] getFirstChunkData () {
      // Returns null when there are no chunks.
      if (!CollectionUtils.isEmpty(this.dataChunks))
         return ((FileAttachment) this.dataChunks.first()).getData();
      else
         return null;
   }


   public DataList getDataChunks () {
      return this.dataChunks;
   }

   /** The parts are the data chunks, as setDataChunks. */
   public void setParts (DataList parts) {
      setDataChunks(parts);
   }

   public void setDataChunks (DataList p) {
      this.dataChunks = p;
   }


   public int getType () {
      return this.type;
   }

   public void setType (int p) {
      this.type = p;
   }


   public HashMap getAttributes () {
      return this.attributes;
   }

   public void setAttributes (HashMap p) {
      this.attributes = p;
   }

   /**
    * A null value is logged as an error but still stored. writeFields later leaves it out.
    */
   public void setAttribute (String key, String value) {
      if (value == null)
         DiagnosticLog.logErrorMessage("Setting null value for attribute " + key);
      this.attributes.put(key, value);
   }

   public String getAttribute (String key) {
      return (String) this.attributes.get(key);
   }

   public void addDataChunk (FileAttachment p) {
      // An empty list is replaced with a new one before adding.
      if (CollectionUtils.isEmpty(this.dataChunks))
         this.dataChunks = new DataList();
      this.dataChunks.add(p);
   }


   public CachedMessage getSyncState () {
      return null;
   }


   @Override
   public String getTagName () {
      return CACHED_DATA_TAG;
   }

   public static CachedData createIconCache (int type, String iconUniqueId) {
      // Creates an icon cache with no data chunk.
      return createIconCacheWithChunk(type, iconUniqueId, null);
   }


   @Override
   public UniqueEntity newInstance () {
      return new CachedData();
   }

   /**
    * Gives the new item a fresh unique id. A null chunk leaves the chunk list empty.
    */
   public static CachedData createIconCacheWithChunk (int type, String iconUniqueId, FileAttachment dataChunk) {
      CachedData result = new CachedData();
      result.setType(type);
      result.assignNewUniqueId();
      result.setAttribute(ICON_ID_KEY, iconUniqueId);
      if (dataChunk != null) {
         DataList chunks = new DataList();
         chunks.add(dataChunk);
         result.setDataChunks(chunks);
      }
      return result;
   }

   // -----------------------------------------------------------------
   // Swapping items
   // -----------------------------------------------------------------

   @Override
   public int getItemCount () {
      // A fixed count, regardless of the chunks held.
      return 5;
   }


   @Override
   public void swapItems (int index1, int index2) {
      // Both indices are ignored. Every stored record of this storable type is deleted and the
      // session cache version is set.
      EntityDatabase edb = EntityDatabase.getInstance();
      edb.deleteByType(getStorableType());
      Session2.setCacheVersion(6L);
   }

   // -----------------------------------------------------------------

   public boolean matchesUserImage (String userImageUniqueId) {
      return (getAttribute(USER_IMAGE_ID_KEY).equals(userImageUniqueId));
   }

   @Override
   public byte[] getChunk (int index) {
      // An empty chunk list, or an index with no chunk, gives null.
      if (CollectionUtils.isEmpty(this.dataChunks))
         return null;
      FileAttachment aChunk = (FileAttachment) this.dataChunks.getOrNull(index);
      if (aChunk == null)
         return null;
      return aChunk.getData();
   }

   /**
    * Asynchronously fetches cached data from server or database, with download priority.
    *
    * @param uniqueId Unique Id of CachedData
    * @param handler Handler object to receive callback
    */
   public static void loadCachedData(String uniqueId, Callback handler) {
      loadCachedDataOrSchedule(uniqueId, handler, true);
   }

   /**
    * Asynchronously fetches cached data from server or database, with given download priority.
    *
    * @param uniqueId Unique Id of CachedData
    * @param handler Handler object to receive callback
    * @param urgent If true, the download runs as a background task now, else it is scheduled on a background thread
    */
   public static void loadCachedDataOrSchedule(final String uniqueId, Callback handler, boolean urgent) {
      // First try to get from local database
      CachedData cached = EntityDatabase.getInstance().findTagRecord(uniqueId);
      // A local hit calls the handler at once on the calling thread, and no loader is created.
      if(cached != null) {
         handler.accept(cached);
         return;
      }

      // If not found, plan to get it from the server
      Producer worker = new CachedDataLoader(uniqueId);
      // Both paths run the loader off the calling thread. The scheduled path passes its result
      // back through the UI thread.
      if (urgent) {
         // Fetch now
         BackgroundTasks.runInBackground(worker, handler, "PxCachedData.retrieveCachedData()");
      } else {
         // Schedule for later
         ThreadUtils.runInBackground(new CachedDataDelivery(worker, handler));
      }
   }

   @Override
   public DisplayableMessage createAdapter () {
      return getSyncState();
   }
}
