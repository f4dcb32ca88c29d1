package app.clinical;

import java.io.File;
import java.io.FileFilter;

/** Accepts log files last modified before the cutoff time. */
class OldLogFilter implements FileFilter {
    final FileLogger owner;
    final long cutoffTime;

    OldLogFilter(FileLogger owner, long cutoffTime) {
      this.owner = owner;
      this.cutoffTime = cutoffTime;
    }

    /** The filter. */
    @Override
    public boolean accept(File file) {
      // Directories are never deleted, even when their names match.
      if (file.isDirectory()) {
        return false;
      }

      boolean isLog = hasLogName(file);
      boolean isDead = isOlderThanCutoff(file);

      return isLog && isDead;
    }

    /** @return Whether this file has the name of a log file. */
    private boolean hasLogName(File file) {
      String name = file.getName();
      // These literals must stay equal to FileLogger's prefix and suffix, or old logs will never
      // match.
      return name.startsWith("PxLog") && name.endsWith(".log");
    }

    /** @return Whether the file's last modification time is earlier than the cutoff. */
    private boolean isOlderThanCutoff(File file) {
      // The comparison is strict: a file modified exactly at the cutoff is kept.
      return file.lastModified() < cutoffTime;
    }

  }
