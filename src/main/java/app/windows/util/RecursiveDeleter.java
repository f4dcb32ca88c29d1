/*
 * Deletes a directory tree during an NIO walk: each file as it is visited, and each directory
 * after its contents. A file that fails to delete is only logged and the walk goes on. Its
 * directory then fails with DirectoryNotEmptyException, which is rethrown after listing what
 * remains, and that ends the walk.
 */
package app.windows.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import app.clinical.DiagnosticLog;

public final class RecursiveDeleter
extends SimpleFileVisitor<Path> {

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		return (deleteFile(file, attrs));
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc)
	throws IOException {
		return (deleteDirectoryEntry(dir, exc));
	}

	public FileVisitResult deleteFile(Path file, BasicFileAttributes attrs) {
		
		File ioF = file.toFile();
		// File.delete reports failure by returning false rather than throwing, so a failed file
		// never stops the walk here.
		boolean deletedF = ioF.delete();
		String msg = "Deleted file: " + file + ", exists " + ioF.exists();
		DiagnosticLog.logWithHeader(msg);

		if (! deletedF) {
			msg = "Failed to delete file: " + file;
			DiagnosticLog.logWithHeader(msg);
		}
		
		return (FileVisitResult.CONTINUE);
	}
	
	public FileVisitResult deleteDirectoryEntry(Path dir, IOException exc)
				throws IOException {
		
		// An error from listing this directory is passed back to the walk instead of trying to
		// delete the directory.
		if (exc != null) {
			throw exc;
		}

		try {
			Files.delete(dir);

		} catch (DirectoryNotEmptyException e0) {

			File ioD = dir.toFile();
			String[] files = ioD.list();
			String dirPath = ioD.getAbsolutePath();
			DiagnosticLog.logWithHeader("Files in " + dirPath);
			
			if (files != null) {
				
				for (int x = 0; x < files.length; x++) {
					DiagnosticLog.logWithHeader(files[x]);
				}
			}
			
			throw(e0);
		}

		File ioD = dir.toFile();
		String dirPath = ioD.getAbsolutePath();
		DiagnosticLog.logWithHeader("Deleted files in: " + dirPath + ", exists " + ioD.exists());

		return (FileVisitResult.CONTINUE);
	}
}
