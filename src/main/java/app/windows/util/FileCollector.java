/*
 * Gathers the paths of the files a filter accepts during an NIO tree walk, and uses the same
 * filter to decide which directories to enter. Paths are stored as File.getPath gives them, so
 * they are relative when the walk started from a relative path.
 */
package app.windows.util;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import app.clinical.DataList;

public class FileCollector
extends SimpleFileVisitor<Path> {

	private FileFilter filter = null;
	
	private DataList matches = new DataList();
	
	public FileCollector(FileFilter filter) {
		this.filter = filter;
	}
	
	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		return(collectFile(file, attrs));
	}

	@Override
	public FileVisitResult preVisitDirectory(Path path,
	BasicFileAttributes attrs) {
		return(shouldDescend(path, attrs));
	}

	public FileVisitResult shouldDescend(Path path, BasicFileAttributes attrs) {
		
		File file = path.toFile();
		
		// The start directory passes through here too, so a filter that rejects it yields no
		// matches at all.
		boolean accept = this.filter.accept(file);
		
		if (accept) {
			return(FileVisitResult.CONTINUE);
		}  
		
		return(FileVisitResult.SKIP_SUBTREE);
	}

	public FileVisitResult collectFile(Path path, BasicFileAttributes attrs) {
		
		File file = path.toFile();
		boolean accept = this.filter.accept(file);
		
		if (accept) {

			String filePath = file.getPath();
			matches.add(filePath);
		}

		return(FileVisitResult.CONTINUE);
	}
	
	public DataList getMatches() {
		return(matches);
	}
}
