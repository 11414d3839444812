/** Stand-in for PictureSelector 2.x's PictureSelector (com.luck.picture.lib): opens the picker for an activity and reads its result, written from the app's callers. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_RESULT = "picture.result";

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The gallery, showing the given kind of media (PictureMimeType). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** The camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** The picked media of a result Intent (empty when it holds none). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<LocalMedia>() : (List<LocalMedia>) result;
    }

    /** A result Intent holding the given media, as obtainMultipleResult reads it. */
    public static Intent putIntentResult(List<LocalMedia> selection) {
        return new Intent().putExtra(EXTRA_RESULT, new ArrayList<>(selection));
    }
}
