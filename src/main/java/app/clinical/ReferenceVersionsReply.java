/*
 * Reads the reference-versions reply into two maps keyed by file name: the integer version and a
 * formatted size string. getFileVersions and getFileSizes expose them.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Handles the reply to a get reference versions request from the server
 */
public class ReferenceVersionsReply implements ReplyHandler
{
   private static final String REPLY_TAG = "RetrieveReferenceVersionsReply";
   /**
    * Both maps are null until handleReply runs, and each call replaces them.
    */
   private KeyValueMap fileVersions = null;
   private HashMap fileSizes = null;

   public void handleReply(XmlTag rootElement) {

      fileVersions = new KeyValueMap();
      fileSizes = new HashMap();
      DataList children = rootElement.getChildrenByName("FileVersion");
      for (int i = 0; i < children.size(); i++){
         XmlTag fileVersionTag = (XmlTag) children.get(i);
         String fileName = fileVersionTag.getAttribute("File");
         int version = fileVersionTag.getIntegerAttribute("V");
         // If a file name appears twice, the later element's version and size replace the earlier
         // ones.
         fileVersions.put(fileName, version);

         // The size is read as a long and kept only as the string FileUtils.formatSize returns.
         // The raw byte count is not stored.
         long longSize = fileVersionTag.getLongAttribute("FileSize");
         String fileSize = FileUtils.formatSize(longSize, 2);
         fileSizes.put(fileName, fileSize);
      }
   }

   public KeyValueMap getFileVersions() {
      return fileVersions;
   }

   public HashMap getFileSizes() {
      return fileSizes;
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }
}
