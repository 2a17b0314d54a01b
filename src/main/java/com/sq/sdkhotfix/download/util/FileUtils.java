/*
 * Static helpers that delete, create, copy and move files and directory trees on the local file
 * system. Each method reports its outcome as a boolean instead of throwing. The recursive methods
 * stop at the first entry that fails, so a false result can leave a tree partly deleted or partly
 * copied. copy picks copyDir or copyFile; copyDir recurses into itself and calls copyFile for each
 * regular file. When move is set, both delete a source only after its copy has succeeded, through
 * deleteFile or deleteDir, and an optional CopyListener decides for each existing target whether
 * it may be overwritten.
 */
package com.sq.sdkhotfix.download.util;

import com.sq.base.pub.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class FileUtils {
    public static final int DEFAULT_FLAG;

    static {
        System.getProperty("line.separator");
        DEFAULT_FLAG = 0;
    }

    /**
     * 删除所以得文件 包括文件夹
     */
    public static boolean deleteDir(File file) {
        // A path that does not exist counts as already deleted, so repeated cleanup calls still
        // succeed.
        if (!file.exists()) {
            return true;
        }
        boolean retValue = false;
        // A plain file is refused here even though it exists; use deleteFile for single files.
        if (!file.isDirectory()) {
            return false;
        }
        File[] filesArray = file.listFiles();
        if (null != filesArray && filesArray.length > 0) {
            // Children are removed depth first, because File.delete only removes a directory once
            // it is empty. An entry that is neither a file nor a directory is skipped, so the
            // final delete of this directory then fails.
            for (File temp : filesArray) {
                if (temp.isFile()) {
                    retValue = temp.delete();
                    if (!retValue) {
                        return false;
                    }
                } else if (temp.isDirectory()) {
                    retValue = deleteDir(temp);
                    if (!retValue) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * 创建这个文件夹
     * @param file 要创建的文件
     */
    public static boolean createDir(File file) {
        // A null parent arrives here from copyFile when the target has no parent directory, and
        // the copy is then refused.
        if (null == file) {
            return false;
        }
        // An existing plain file at the path gives false rather than being replaced, and mkdirs
        // also creates missing ancestors.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static boolean deleteFile(File file) {
        // An absent file gives true; a directory at the path gives false without deleting
        // anything.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * 拷贝，并自适应文件夹或文件
     *
     * @param src
     *            源文件
     * @param target
     *            目标文件
     * @param copyListener
     *            覆盖监听器，可无
     * @return 布尔值
     */
    public static boolean copy(File src,
                               File target, CopyListener copyListener) {
        if (src == null) {
            return false;
        } else if (src.isDirectory()) {
            // Top-level copies never move, so the source is always kept. A null target reaches
            // copyDir or copyFile and gives false there.
            return copyDir(src, target, copyListener, false);
        } else {
            return copyFile(src, target, copyListener, false);
        }
    }

    /**
     * 拷贝或移动文件，需文件拷贝至文件，不能拷贝文件至文件夹
     *
     * @param src
     *            源文件
     * @param target
     *            目标文件
     * @param copyListener
     *            覆盖监听器，可无
     * @param move
     *            是否是移动操作
     */
    public static boolean copyFile(File src, File target,
                                   CopyListener copyListener, boolean move) {
        if (src == null || target == null) {
            return false;
        } else if (src.equals(target)) {
            return false;
        } else if (src.exists() && src.isFile()) {
            if (target.exists()) {
                // A listener that refuses the overwrite makes the call return true, so a skipped
                // file does not stop a copyDir loop; with move set, the source is kept in that
                // case.
                if (null != copyListener && !copyListener.onCopy(src, target)) {
                    return true;
                }
                // The old target is deleted before writing, so it is gone even if the copy then
                // fails.
                if (!target.delete()) {
                    return false;
                }
            }
            // The target's parent directories are created so a copy into a new subtree can be
            // written.
            if (!createDir(target.getParentFile())) {
                return false;
            }
            try {
                String targetPath = target.getAbsolutePath();
                FileInputStream inStream = new FileInputStream(src);
                // The source is deleted only after copyStream reports success, so a failed move
                // leaves the source file in place.
                return StreamUtils.copyStream(CommonUtils.openOutputStream(targetPath), inStream, false, null)
                        && (!move || deleteFile(src));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 拷贝或移动文件夹，需文件夹拷贝至文件夹，不能拷贝文件至文件夹
     *
     * @param src
     *            源文件夹
     * @param target
     *            目标文件夹
     * @param copyListener
     *            覆盖监听器，可无
     * @param move
     *            是否是移动操作
     */
    public static boolean copyDir(File src, File target,
                                  CopyListener copyListener, boolean move) {
        if (src == null || target == null) {
            return false;
        }
        String srcPath = src.getPath() + File.separator;
        String targetPath = target.getPath() + File.separator;
        // Refuses to copy a directory into itself or below itself, which would otherwise recurse
        // forever; for example, source /a and target /a/b give "/a/b/", which contains "/a/". The
        // trailing separator stops /ab from matching /a.
        if (targetPath.contains(srcPath)) {
            return false;
        } else if (src.exists() && src.isDirectory() && createDir(target)) {
            boolean retValue = false;
            File[] filesArray = src.listFiles();
            if (null != filesArray && filesArray.length > 0) {
                for (File temp : filesArray) {
                    // targetPath already ends with the separator, so each child maps to the same
                    // name under the target directory.
                    File targetTemp = new File(targetPath + temp.getName());
                    if (temp.isFile()) {
                        retValue = copyFile(temp, targetTemp, copyListener, move);
                        if (!retValue) {
                            return false;
                        }
                    } else if (temp.isDirectory()) {
                        retValue = copyDir(temp, targetTemp, copyListener, move);
                        if (!retValue) {
                            return false;
                        }
                    }
                }
            }
            // With move set, the source tree is deleted only after every child has been copied;
            // files already moved are gone, so deleteDir mainly removes the emptied directories.
            return !move || deleteDir(src);
        } else {
            return false;
        }
    }

    /**
     * 清空文件夹
     *
     * @param dir
     *            要清空的文件夹
     */
    public static boolean clearDir(File dir) {
        // Like deleteDir, but the directory itself is kept; a missing directory counts as already
        // clear and returns true.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                boolean retValue = false;
                File[] fileArray = dir.listFiles();
                if (null != fileArray && fileArray.length != 0) {
                    for (File temp : fileArray) {
                        if (temp.isFile()) {
                            retValue = temp.delete();
                            if (!retValue) {
                                return false;
                            }
                        } else if (temp.isDirectory()) {
                            retValue = deleteDir(temp);
                            if (!retValue) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                // An existing path that is a plain file is reported as failure, not deleted.
                return false;
            }
        }
        return true;
    }


    /**
     * 文件复制监听器
     */
    public interface CopyListener {
        /**
         * @param src
         *            源文件
         * @param target
         *            复制的目标文件
         * @return 是否允许覆盖
         */
        boolean onCopy(File src, File target);
    }
}
