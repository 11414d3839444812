/**
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the picker's
 * options, set fluently, and forResult which opens it. The stand-in picks through the system's
 * picker, so the options of the original's own grid, preview and crop screens are taken and
 * have no effect. Written from the app's callers.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    static final String EXTRA_MIME_TYPE = "picture.mime_type";
    static final String EXTRA_CAMERA = "picture.camera";
    static final String EXTRA_THEME = "picture.theme";
    static final String EXTRA_MAX = "picture.max";
    static final String EXTRA_MIN = "picture.min";
    static final String EXTRA_MODE = "picture.mode";
    static final String EXTRA_COMPRESS = "picture.compress";
    static final String EXTRA_COMPRESS_PATH = "picture.compress_path";
    static final String EXTRA_MIN_COMPRESS_KB = "picture.min_compress_kb";
    static final String EXTRA_GIF = "picture.gif";
    static final String EXTRA_SELECTION = "picture.selection";

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(EXTRA_MIME_TYPE, mimeType)
                .putExtra(EXTRA_CAMERA, camera)
                .putExtra(EXTRA_MAX, 9)
                .putExtra(EXTRA_MIN, 0)
                .putExtra(EXTRA_MODE, PictureConfig.MULTIPLE);
    }

    /** The picker screen's style. */
    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        return this;
    }

    /** A pick with fewer items is handed back as cancelled. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        intent.putExtra(EXTRA_MIN, minSelectNum);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(EXTRA_MODE, selectionMode);
        return this;
    }

    /** Makes a compressed copy of each picked image (getCompressPath). */
    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(EXTRA_COMPRESS, compress);
        return this;
    }

    /** The folder of the compressed copies (else the picker's cache folder). */
    public PictureSelectionModel compressSavePath(String path) {
        intent.putExtra(EXTRA_COMPRESS_PATH, path);
        return this;
    }

    /** Files up to this many KB are copied as they are instead of being re-encoded. */
    public PictureSelectionModel minimumCompressSize(int size) {
        intent.putExtra(EXTRA_MIN_COMPRESS_KB, size);
        return this;
    }

    /** Whether GIF images may be picked. */
    public PictureSelectionModel isGif(boolean isGif) {
        intent.putExtra(EXTRA_GIF, isGif);
        return this;
    }

    /** The current selection: the new picks are added to it, up to maxSelectNum. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        intent.putExtra(EXTRA_SELECTION, new ArrayList<>(selectionMedia));
        return this;
    }

    /** Opens the picker; the result arrives in onActivityResult with this request code. */
    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(intent, requestCode);
    }

    // Options of the original's own screens (grid, preview, crop, sounds): no effect here.

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /** The compression always runs on the picker's thread before the result is handed back. */
    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }
}
