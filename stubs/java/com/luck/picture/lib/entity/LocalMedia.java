/** Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): one picked file, with its compressed copy, written from the app's callers. */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    /** "" when no compressed copy was made. */
    private String compressPath = "";

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The picked file's path (the content Uri's text when it has no file). */
    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
