package cn.zalradex.chuwo.Commonality.util;

import java.io.File;

/**
 * Deletes a downloaded file. An empty or missing path (a row that never finished) deletes nothing.
 */
public class DeleteFileUtil {

    public static boolean deleteFile(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
