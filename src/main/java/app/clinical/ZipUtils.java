package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Class for packaging and unpackaging a ZIP archive
 */
public final class ZipUtils
{
  /**
   * largeBufferSize sizes the copy buffer in both directions and the streams used when extracting;
   * smallBufferSize buffers the streams used when zipping.
   */
  private static final int smallBufferSize = 16384;
  private static final int largeBufferSize = 65536;

  /**
   * Extracts all entries in the ZIP file
   * @param zipFile file to unzip
   * @param baseDir directory to extract to
   * @param fullPaths extract entries under their archive paths if true, else by file name only
   */
  public static boolean unzip(File zipFile,String baseDir,boolean fullPaths)
  {
    // Failures are not logged in this overload.
    return unzip(zipFile,baseDir,fullPaths,false);
  }

  public static boolean unzip(File zipFile,String baseDir,boolean fullPaths,boolean throwError)
  {
    // An empty name makes EntryNameFilter accept every entry, so the whole archive is extracted.
    return unzip(zipFile,baseDir,fullPaths,"",false,throwError);
  }

  /**
   * Extracts the named file, or all entries if no name is given, from a ZIP archive
   * @param zipFile file to extract from
   * @param baseDir directory to extract to
   * @param fullPaths extract entries under their archive paths if true, else by file name only
   * @param fileName name of file to extract
   * @param keepPath whether file name should include path
   */
  public static boolean unzip(File zipFile,String baseDir,boolean fullPaths,String fileName,
                              boolean keepPath,boolean throwError)
  {
    // A non-blank name stops extraction after the first matching entry; a blank name extracts
    // everything.
    return unzip(zipFile,baseDir,fullPaths,!StringUtils.isBlank(fileName),throwError,
                 new EntryNameFilter(fileName,keepPath));
  }

  /**
   * Use filter object to unzip files in ZIP file
   * @param zipFile zip file
   * @param baseDir base dir for files
   * @param fullPaths extract entries under their archive paths if true, else by file name only
   * @param firstOnly stop after the first accepted entry
   * @param throwError log failures if true
   * @param converter name filter
   */
  public static boolean unzip(
    File zipFile,
    String baseDir,
    boolean fullPaths,
    boolean firstOnly,
    boolean throwError,
    Converter converter)
  {
    // The converter here answers Boolean; the adapter turns a true answer into the unchanged entry
    // name and anything else into null, the form unzipEntries expects.
    return unzipEntries(zipFile,baseDir,fullPaths,firstOnly,throwError,new NameFilterAdapter(converter));
  }

  /**
   * Extracts the entries whose names the converter maps to a non-null name
   */
  public static boolean unzipEntries(
    File zipFile,
    String baseDir,
    boolean fullPaths,
    boolean firstOnly,
    boolean throwError,
    Converter converter)
  {
    // Stays false unless some entry is accepted, so an archive with no matching entry returns
    // false even though nothing failed.
    boolean fileFound = false;
    ZipInputStream zipInStream=null;
    try
    {
      // create the stream to decompress with
      FileInputStream fileInStream=new FileInputStream(zipFile);
      BufferedInputStream bsInStream=new BufferedInputStream(fileInStream,largeBufferSize);
      zipInStream=new ZipInputStream(bsInStream);
      // next entry will be the next available, or null if no more entries
      ZipEntry entry;
      // Cleared on the first accepted entry when firstOnly is set, so the loop then ends after
      // that entry even if it is skipped below.
      for (boolean expanding=true; expanding; )
      {
        entry=zipInStream.getNextEntry();
        if(entry==null)
          break;
        // The converter's result, not the raw entry name, becomes the path written; null rejects
        // the entry.
        String fileName=(String)converter.convert(entry.getName());
        if(fileName==null)
          continue;
        fileFound=true;
        expanding=!firstOnly;
        // Last '/'-separated segment, used as the file name when fullPaths is false; for
        // "a/b/c.txt" that is "c.txt".
        String lastName=StringUtils.split(fileName,"/").last();
        String saveName="";
        // if we are keeping the path we have to create
        //  all the directories required to save the file.
        if(fullPaths)
          saveName=baseDir+File.separator+fileName;
        else
          saveName=baseDir+File.separator+lastName;
        // Entries whose resolved path falls outside baseDir, such as names containing "../", are
        // skipped rather than failing the whole archive.
        if(!isWithinDir(baseDir,new File(saveName)))
        {
          if(throwError)
            Log.info("Skipping entry outside target directory: " + entry.getName());
          continue;
        }
        if(entry.isDirectory())
        {
          // directory entries only matter when keeping paths
          if(!fullPaths)
            continue;
          // Directory entry names end in '/', which is dropped before the directory is created.
          String path=StringUtils.stripTrailing(saveName,'/');
          File fileObj = new File(path);
          // A failed directory aborts the remaining entries; files already written are left in
          // place.
          if(!FileUtils3.mkdirsIfMissing(fileObj))
          {
            if(throwError)
              Log.info("Failed to mkdirs for " + path);
            return false;
          }
          continue;
        }
        // create any directories required to save the file
        File f=new File(saveName);
        File dir = f.getParentFile();
        if(!dir.exists() && !dir.mkdirs() )
        {
          if(throwError)
            Log.info("Failed to mkdirs for " + dir);
          return false;
        }
        // The parent path exists but is a file, for example from an earlier entry of the same
        // name; it is replaced with a directory.
        if(!dir.isDirectory())
        {
          dir.delete();
          if(!dir.mkdirs())
          {
            if(throwError)
              Log.info("Failed to mkdirs for " + dir);
            return false;
          }
        }
        OutputStream out=null;
        try
        {
          // open the stream to save our data in.
          out=new FileOutputStream(f,false);
          out=new BufferedOutputStream(out,largeBufferSize);
          // read a block from the input stream and put it in the output file.
          byte[] data=new byte[largeBufferSize];
          // read returns -1 at the end of the current entry, so this copies exactly one entry.
          int count=zipInStream.read(data);
          while(count>0)
          {
            out.write(data,0,count);
            count=zipInStream.read(data);
          }
        }
        finally
        {
          if(out != null)
            out.close();
          // Set after close so the write does not overwrite the stored time; -1 means the entry
          // carries no time.
          long time=entry.getTime();
          if(time!=-1)
            f.setLastModified(time);
        }
      }
    }
    catch(IOException e)
    {
      // Matching on the message text only changes what is logged; every IOException returns false.
      String message=e.getMessage();
      if(message!=null && message.indexOf("The file or directory is corrupted and unreadable")>-1)
      {
        if(throwError)
          Log.info(message);
      }
      else if(message!=null && message.indexOf("There is not enough space on the disk")>-1)
      {
        if(throwError)
        {
          Log.info(message);
          Log.info("Error unzipping file " + zipFile + ".");
        }
      }
      else
      {
        if(throwError)
        {
          Log.info("Error reading file " + zipFile + ".");
          Log.error(e);
        }
      }
      return false;
    }
    catch(Exception e)
    {
      if(throwError)
      {
        Log.info("Error reading file " + zipFile + ".");
        Log.error(e);
      }
      return false;
    }
    finally
    {
      // Closing the zip stream also closes the buffered and file streams beneath it.
      if(zipInStream != null)
      {
        try
        {
          zipInStream.close();
        }
        catch(IOException e)
        {
          if(throwError)
            Log.error(e);
        }
      }
    }
    return fileFound;
  }

  private static boolean isWithinDir(String baseDir,File target) throws IOException
  {
    // Canonical form resolves "..", links and a trailing separator, so both sides compare in the
    // same form.
    String base=new File(baseDir+File.separator).getCanonicalPath();
    String path=target.getCanonicalPath();
    if(path.equals(base))
      return true;
    // The separator is appended so that a sibling such as "/data/outside" does not pass as inside
    // "/data/out".
    if(!base.endsWith(File.separator))
      base=base+File.separator;
    return path.startsWith(base);
  }

  /**
   * Compresses a file list into a ZIP archive
   * @param toZip file to generate and place all archived files in
   * @param fileList the files to archive
   * @param root path to root the archive from
   * @return whether the files have been archived
   */
  public static boolean zipFiles(File toZip, DataList fileList,
                                 String root)
  {
    // No progress is reported.
    return zipFiles(toZip,fileList,root,null);
  }

  /**
   * Compresses a file list into a ZIP archive, with progress tracking
   * @param toZip file to generate and place all archived files in
   * @param fileList the files to archive
   * @param root path to root the archive from
   * @param intHolder supplies the report interval and receives progress, may be null
   * @return whether the files have been archived
   */
  public static boolean zipFiles(File toZip, DataList fileList,
                                 String root,IntValueHolder intHolder)
  {
    try
    {
      File parent=toZip.getParentFile();
      if(parent!=null && !parent.exists())
        parent.mkdirs();
      // create a buffer for reading the files
      byte[] buf=new byte[largeBufferSize];
      // create a specialized output stream for ZIP file
      FileOutputStream fileOutStream=new FileOutputStream(toZip.getPath(),false);
      ZipOutputStream zipOutStream=new ZipOutputStream(new BufferedOutputStream(fileOutStream,smallBufferSize));
      try
      {
        int freq=intHolder!=null ? intHolder.getValue() : 0;
        for(int i=0;i<fileList.size();i++)
        {
          // get the file object
          File fileObj=(File)fileList.get(i);
          String zipPath="";
          // With an empty root each entry is named by file name alone, so two files with the same
          // name make putNextEntry throw and the method return false.
          if(root.isEmpty())
            zipPath=fileObj.getName();
          else
            zipPath=FileUtils3.relativePath(new File(root),fileObj);
          // put new entry in the zip stream
          ZipEntry zipEntry=new ZipEntry(zipPath);
          // The entry is opened before the file is read, so a file that cannot be read still
          // leaves an empty or partial entry; the error is logged and the next file is processed.
          zipOutStream.putNextEntry(zipEntry);
          BufferedInputStream bsInStream=null;
          try
          {
            bsInStream=new BufferedInputStream(new FileInputStream(fileObj.getPath()),smallBufferSize);
            int amountRead=bsInStream.read(buf);
            while(amountRead>=0)
            {
              zipOutStream.write(buf,0,amountRead);
              // refill the buffer, reusing it
              amountRead=bsInStream.read(buf);
            }
          }
          catch(Throwable e2)
          {
            Log.error(e2);
          }
          finally
          {
            // dispose of the file input stream
            try
            {
              bsInStream.close();
            }
            catch(Exception ignore)
            {
            }
          }
          // report progress once per interval
          if(intHolder!=null)
          {
            // The holder's initial value serves as the interval, and progress is reported by writing the
            // current index back into it.
            if(i>-1 && (i%freq)==0)
              intHolder.setValue(i);
          }
        }
      }
      finally
      {
        // dispose of the zip file stream
        zipOutStream.close();
      }
    }
    catch(Throwable e3)
    {
      Log.error(e3);
      return false;
    }
    return true;
  }

  /**
   * Recursively adds files, never directories, under dir. The filter is applied to directories
   * too, so a rejected directory is not descended.
   */
  public static void collectFiles(DataList list,File dir,FileFilter fileFilter)
  {
    File[] files = dir.listFiles(fileFilter);
    for(int i = 0; i < files.length; ++i)
    {
      File listFile = files[i];
      if(listFile.isDirectory())
        collectFiles(list,listFile,fileFilter);
      else
        list.add(new File(dir, listFile.getName()));
    }
  }
}
