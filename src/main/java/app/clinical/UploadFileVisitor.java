package app.clinical;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A raw SimpleFileVisitor, so visitFile takes Object and casts it to Path. Directories use the
 * default behaviour and are walked into.
 */
class UploadFileVisitor extends SimpleFileVisitor
{
	final FileFilter filter; 
	final String rootPath; 
	final String remotePath; 
	final ReleaseFileMessage service; 
	final String[] results;
	final ReleaseUploader owner;
	
	UploadFileVisitor(ReleaseUploader owner, FileFilter fileFilter, String rootPath, String remotePath, ReleaseFileMessage releaseService, String[] error)
	{
		super();
		this.owner = owner;
		this.filter = fileFilter; 
		this.rootPath = rootPath; 
		this.remotePath = remotePath; 
		this.service = releaseService; 
		this.results = error; 
	}
	
    /**
     * The remote location is the absolute path with rootPath's length cut off, so the file's path
     * must start with rootPath exactly. For example, root C:\w\Clinical and file
     * C:\w\Clinical\SQLCipherDB\5\Reference.gzip give \SQLCipherDB\5\Reference.gzip.
     */
    public FileVisitResult uploadFile(Path fileVisited, BasicFileAttributes attrbs)
    {
    	File file = fileVisited.toFile();
		// check whether the file is accepted
		if (!filter.accept(file))
		{
			// Rejected files leave results unchanged.
			Log.logWithHeader("Ignoring file " + file);

			//Skip this file
			return FileVisitResult.CONTINUE;
		}

        // get the remote file location
        String fileRemoteLocation = file.getAbsolutePath().substring(rootPath.length());

        // create uploader
        FileUploader uploader = new FileUploader(fileRemoteLocation, rootPath, remotePath, service);

        // upload the file and store result
        results[0] = uploader.upload();

        // stop the file walk if there was an error in the upload
        if (!results[0].equals("OK"))
        {
        	// results is shared with ReleaseUploader, so the failing status is the one it reports.
        	return FileVisitResult.TERMINATE;
        }

        // continue with the next file
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Object fileVisited, BasicFileAttributes attrbs)
    {
    	return uploadFile((Path) fileVisited, attrbs);
    }
}
