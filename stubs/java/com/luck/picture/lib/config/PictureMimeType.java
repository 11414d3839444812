/** Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config): the kinds of media the picker offers, written from the app's callers. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Any media. */
    public static int ofAll() {
        return 0;
    }

    /** Images only. */
    public static int ofImage() {
        return 1;
    }
}
