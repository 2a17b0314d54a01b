/*
 * Writes a folder or a set of files into a zip archive, and extracts archives into a directory.
 * zip and zipFiles reset a per-call entry counter, then walk files depth-first through
 * addRecursive into addFile. Entry names are paths relative to basePath, which must be set before
 * the walk. The buffer, counter and basePath are shared instance state, so one instance must not
 * be used from two threads at once.
 */
package com.cylara.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip
 * zip 类
 */
public final class Zipper {
  private static final String FILE_SEPARATOR = System.getProperty("file.separator");
  private final boolean verbose;
  /**
   * A single 256 KiB copy buffer is reused for every file an instance zips.
   */
  private final byte[] buffer;
  /**
   * Counts files fully copied in the current call; the zip methods report success only when it is
   * above zero.
   */
  private int entryCount;
  private String basePath;

  public Zipper() {
    this(false);
  }

  public Zipper(boolean verbose) {
    basePath = null;
    entryCount = 0;
    this.verbose = verbose;
    buffer = new byte[1024 * 256];
  }

  /**
   * An existing destination is deleted first; when it cannot be deleted the method returns false
   * without writing.
   */
  public boolean zip(File folder, File destFile) {
    if (!folder.exists()) {
      return false;
    }
    if (destFile.exists()) {
      if (destFile.delete()) {
        if (verbose) {
          Log.info("Zipper", "[delete] " + destFile.getAbsolutePath());
        }
      } else {
        return false;
      }
    }
    entryCount = 0;
    ZipOutputStream out = null;
    try {
      out = new ZipOutputStream(new FileOutputStream(destFile));
      // Using the parent keeps the folder's own name in entries: zipping /sdcard/logs stores
      // /sdcard/logs/a.txt as "logs/a.txt".
      basePath = folder.getParent();
      addRecursive(out, folder, null);
      // A folder whose files are all hidden, or that holds only empty directories, still creates
      // the archive but returns false.
      return entryCount > 0;
    } catch (Exception e) {
      Log.error("Zipper", e.toString());
    } finally {
      FileHelper.closeQuietly(out);
    }
    return false;
  }

  public boolean zipFiles(File[] files, File destFile) {
    if (files.length <= 0) {
      Log.info("Zipper", "[zipFiles] files is empty!");
      return false;
    }
    if (destFile.exists()) {
      if (destFile.delete()) {
        if (verbose) {
          Log.info("Zipper", "[delete] " + destFile.getAbsolutePath());
        }
      } else {
        return false;
      }
    }
    entryCount = 0;
    ZipOutputStream out = null;
    try {
      out = new ZipOutputStream(new FileOutputStream(destFile));
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.exists()) {
          // basePath is reset for each input, so each file or folder is stored relative to its own
          // parent; files that do not exist are skipped.
          basePath = file.getParent();
          addRecursive(out, file, null);
        }
      }
      return entryCount > 0;
    } catch (Exception e) {
      Log.error("Zipper", e.toString());
    } finally {
      FileHelper.closeQuietly(out);
    }
    // After an exception it still reports true if some entries were written.
    return entryCount > 0;
  }

  /**
   * Used only for verbose logging; its exception is caught inside addFile after the entry has
   * already been written and counted.
   */
  private static String safeEntryName(ZipEntry ze) throws Exception {
    String zn;
    if ((zn = ze.getName()).contains("../")) {
      throw new Exception("Unsafe path:" + zn);
    }
    return zn;
  }

  private void addRecursive(ZipOutputStream out, File file, FilenameFilter filter) {
    // Hidden files and directories, including the top-level input, are skipped with all their
    // contents.
    if (file.isHidden()) {
      return;
    }
    if (file.isFile()) {
      addFile(out, file);
    } else {
      File[] files = null;
      if (null != filter) {
        files = file.listFiles(filter);
      } else {
        files = file.listFiles();
      }
      // listFiles returns null for an unreadable directory; that case and empty directories add no
      // entries.
      if (null != files && files.length > 0) {
        for (File f : files) {
          addRecursive(out, f, filter);
        }
      }
    }
  }

  private void addFile(ZipOutputStream out, File file) {
    String relative = file.getAbsolutePath().substring(basePath.length());
    if (relative.startsWith(FILE_SEPARATOR)) {
      relative = relative.substring(1);
    }
    ZipEntry ze = new ZipEntry(relative);
    FileInputStream fis = null;
    try {
      out.putNextEntry(ze);
      fis = new FileInputStream(file);
      int read;
      while ((read = fis.read(buffer)) > 0) {
        out.write(buffer, 0, read);
      }
      // Counted only after the copy loop finishes; a read failure leaves a partial entry that is
      // not counted.
      ++entryCount;
      if (verbose) {
        Log.info("Zipper", "[zip] " + safeEntryName(ze));
      }
    } catch (Exception e) {
      Log.error("Zipper", e.toString());
    } finally {
      FileHelper.closeQuietly(fis);
    }
  }

  /**
   * Extracts the archive into destDir; entries that would land outside it are skipped. Returns
   * false when the archive cannot be read.
   */
  public boolean unzip(File zipFile, File destDir) {
    java.util.zip.ZipInputStream in = null;
    try {
      in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipFile));
      // The trailing separator stops a sibling such as "dest2" from passing the prefix test for
      // "dest".
      String root = destDir.getCanonicalPath() + File.separator;
      byte[] buf = new byte[8192];
      java.util.zip.ZipEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        File out = new File(destDir, entry.getName());
        if (!out.getCanonicalPath().startsWith(root)) {
          continue;
        }
        if (entry.isDirectory()) {
          out.mkdirs();
          continue;
        }
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        try {
          int n;
          // read returns data only up to the end of the current entry, so each file gets exactly
          // its own bytes.
          while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
          }
        } finally {
          FileHelper.closeQuietly(os);
        }
      }
      // Returns true even when some entries were skipped by the path check.
      return true;
    } catch (Exception e) {
      Log.error("Zipper", e.toString());
      return false;
    } finally {
      FileHelper.closeQuietly(in);
    }
  }
}
