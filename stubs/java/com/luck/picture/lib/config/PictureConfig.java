/** Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib.config): the selection modes and the request code, written from the app's callers. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** The request code the callers use for the picker's result. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
