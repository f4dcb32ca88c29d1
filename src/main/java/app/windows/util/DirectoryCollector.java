/*
 * Walks a directory tree with the NIO file visitor and gathers the absolute paths of the
 * directories the filter accepts. The root is always entered but never recorded. A rejected
 * directory is neither recorded nor entered, so nothing below it is seen. Results build up in one
 * list across walks.
 */
package app.windows.util;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import app.clinical.DataList;

public final class DirectoryCollector
extends SimpleFileVisitor<Path> {

	private String rootPath = null;
	
	private FileFilter filter = null;
	
	private DataList directories = new DataList();
	
	public DirectoryCollector(String rootPath, FileFilter filter) {
		this.rootPath = rootPath;
		this.filter = filter;
	}
	
	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
		return(collectDirectory(dir, attrs));
	}
	
	public FileVisitResult collectDirectory(Path dir, BasicFileAttributes attrs) {
		File file = dir.toFile();
		String filePath = file.getAbsolutePath();
		// This is an exact string match, so rootPath must be in the same absolute form that
		// File.getAbsolutePath gives; otherwise the root is filtered like any other directory.
		if (filePath.equals(rootPath)) {
			// Descend into
			return(FileVisitResult.CONTINUE);
		}
		
		boolean accept = this.filter.accept(file);
		if (accept) {
			directories.add(filePath);
			return(FileVisitResult.CONTINUE);
		} else {
			return(FileVisitResult.SKIP_SUBTREE);
		}
	}
	
	public DataList getDirectories() {
		return(this.directories);
	}
}
