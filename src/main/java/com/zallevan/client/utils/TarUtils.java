/*
 * Packs files and directory trees into a tar archive and unpacks an archive into a directory,
 * using Apache Commons Compress. createTar opens a stream configured by createOutputStream and
 * passes each source to addFileToTar. That method recurses into directories and writes each
 * regular file as an entry under a "./"-prefixed path. extractTar writes each non-directory entry
 * below saveDir and skips any whose canonical path leads outside it. Checked exceptions escape
 * unchecked through Lombok's @SneakyThrows.
 */
package com.zallevan.client.utils;

import android.annotation.TargetApi;
import android.os.Build;

import com.cylara.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

public class TarUtils {
  @SneakyThrows
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void createTar(String dstTar, File... srcFiles) {
    // Closing the stream in try-with-resources finishes the archive even if adding a file fails.
    try (TarArchiveOutputStream out = createOutputStream(dstTar)) {
      for (File file : srcFiles) {
        addFileToTar(out, file, ".");
      }
    }
  }

  @SneakyThrows
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void extractTar(String tarPath, File saveDir) {
    // The trailing separator keeps a sibling such as "/data/out2" from matching the prefix
    // "/data/out".
    String savePath = saveDir.getCanonicalPath() + File.separator;
    try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tarPath))) {
      TarArchiveEntry entry;
      while ((entry = in.getNextTarEntry()) != null) {
        if (entry.isDirectory()) {
          continue;
        }
        File curFile = new File(saveDir, entry.getName());
        // 跳过解压后会落在目标目录之外的条目
        if (!curFile.getCanonicalPath().startsWith(savePath)) {
          continue;
        }
        File parent = curFile.getParentFile();
        // Directory entries are skipped, so parent folders are created here as needed, and empty
        // directories from the archive are not recreated.
        if (!parent.exists()) {
          parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(curFile)) {
          // The tar input stream ends at the current entry's size, so only that entry's bytes are
          // copied.
          IOUtils.copy(in, out);
        }
      }
    }
  }

  @SneakyThrows
  private static TarArchiveOutputStream createOutputStream(String dstFile) {
    TarArchiveOutputStream tarArchiveOutputStream = new TarArchiveOutputStream(new FileOutputStream(dstFile));
    // STAR mode stores sizes and ids too big for the octal header fields, such as entries over 8
    // GiB.
    tarArchiveOutputStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);
    // GNU long-name entries allow paths longer than the 100-character header field.
    tarArchiveOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
    tarArchiveOutputStream.setAddPaxHeadersForNonAsciiNames(true);
    return tarArchiveOutputStream;
  }

  @SneakyThrows
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static void addFileToTar(TarArchiveOutputStream taos, File file, String dir) {
    TarArchiveEntry tarEntry;
    // For example, "a.txt" inside a top-level "docs" directory becomes "./docs/a.txt".
    String newName = dir + File.separator + file.getName();
    if (file.isFile()) {
      tarEntry = new TarArchiveEntry(file, newName);
      taos.putArchiveEntry(tarEntry);
      try (FileInputStream in = new FileInputStream(file)) {
        IOUtils.copy(in, taos);
      }
      taos.closeArchiveEntry();
    } else if (file.isDirectory()) {
      // listFiles returns null on an I/O error. An empty directory adds no entry at all.
      File[] subFiles = file.listFiles();
      if (subFiles != null) {
        for (File subFile : subFiles) {
          addFileToTar(taos, subFile, newName);
        }
      }
    } else {
      // Anything that is neither a regular file nor a directory, including a path that does not
      // exist, is logged and skipped.
      Log.info("Tar", file.getName() + " is not supported");
    }
  }
}
