/*
 * Deletes a file, or a folder with its whole tree, depth-first.
 */
package hovn.app.utimetable.util.kd;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {
    /**
     * 删除文件，或删除文件夹及其中的全部内容
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so files skip the loop; folders are emptied
        // first because delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
