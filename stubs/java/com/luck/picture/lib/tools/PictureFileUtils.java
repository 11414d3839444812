/** Stand-in for PictureSelector 2.x's PictureFileUtils (com.luck.picture.lib.tools): the picker's cache folder, written from the app's callers. */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    /** Where the picker keeps camera shots and the compressed copies made without a compressSavePath. */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "picture");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the files in the picker's cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
