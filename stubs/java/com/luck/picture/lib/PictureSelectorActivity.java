/**
 * Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib): a screen without a view
 * of its own that opens the system's picker (ACTION_GET_CONTENT, else ACTION_PICK; or the camera),
 * adds the picks to the selection it was given, makes the compressed copies and hands the list
 * back as PictureSelector.obtainMultipleResult reads it. Written from the app's callers.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_SYSTEM = 1;
    /** The longer side of a re-encoded copy. */
    private static final int MAX_SIDE = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelectionModel.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // The system picker is already open.
        }
        Intent intent = getIntent();
        if (intent.getBooleanExtra(PictureSelectionModel.EXTRA_CAMERA, false)) {
            open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), null);
            return;
        }
        boolean images = intent.getIntExtra(PictureSelectionModel.EXTRA_MIME_TYPE, PictureMimeType.ofAll()) == PictureMimeType.ofImage();
        boolean multiple = intent.getIntExtra(PictureSelectionModel.EXTRA_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(images ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // The device's own picker app chooses the files here, while PictureSelector shows the
        // media in a grid on this screen itself.
        open(content, pick);
    }

    private void open(Intent intent, Intent fallback) {
        try {
            startActivityForResult(intent, REQUEST_SYSTEM);
        } catch (ActivityNotFoundException e) {
            if (fallback != null) {
                open(fallback, null);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent options = getIntent();
        List<LocalMedia> selection = new ArrayList<>();
        Object previous = options.getSerializableExtra(PictureSelectionModel.EXTRA_SELECTION);
        if (previous != null) {
            selection.addAll((List<LocalMedia>) previous);
        }
        int max = options.getIntExtra(PictureSelectionModel.EXTRA_MAX, 9);
        int picked = 0;
        try {
            for (Uri uri : uris(data)) {
                if (selection.size() >= max) {
                    break;
                }
                LocalMedia media = media(uri, options);
                if (media != null && !contains(selection, media.getPath())) {
                    selection.add(media);
                    picked++;
                }
            }
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap && selection.size() < max) {
                File shot = new File(PictureFileUtils.getCacheDir(this), "CAMERA_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(shot)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                LocalMedia media = media(Uri.fromFile(shot), options);
                selection.add(media);
                picked++;
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Picking fewer than the minimum cancels the whole result here. PictureSelector instead
        // keeps its screen open and tells the user how many more to pick.
        if (picked < options.getIntExtra(PictureSelectionModel.EXTRA_MIN, 0)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PictureSelector.putIntentResult(selection));
        }
        finish();
    }

    /** The Uris of a system picker's result: several in the clip data, or one. */
    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static boolean contains(List<LocalMedia> selection, String path) {
        for (LocalMedia media : selection) {
            if (media.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** The picked file as LocalMedia, with its compressed copy when asked; null for a GIF not allowed. */
    private LocalMedia media(Uri uri, Intent options) throws IOException {
        String mimeType = getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        if ("image/gif".equals(mimeType) && !options.getBooleanExtra(PictureSelectionModel.EXTRA_GIF, false)) {
            return null;
        }
        LocalMedia media = new LocalMedia(path(uri));
        if (options.getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false)) {
            String dirPath = options.getStringExtra(PictureSelectionModel.EXTRA_COMPRESS_PATH);
            File dir = dirPath != null ? new File(dirPath) : PictureFileUtils.getCacheDir(this);
            dir.mkdirs();
            media.setCompressPath(compress(uri, mimeType, dir, options.getIntExtra(PictureSelectionModel.EXTRA_MIN_COMPRESS_KB, 100)));
        }
        return media;
    }

    /** The file path behind a Uri, or the Uri's text when there is none. */
    private String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // A provider that does not know the column.
        }
        return uri.toString();
    }

    /**
     * Writes the compressed copy into dir: a file up to minKb is copied as it is, a larger image is
     * scaled to at most MAX_SIDE pixels and re-encoded as JPEG.
     */
    private String compress(Uri uri, String mimeType, File dir, int minKb) throws IOException {
        byte[] bytes = read(uri);
        String name = "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode());
        if (bytes.length > minKb * 1024) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options scaled = new BitmapFactory.Options();
            scaled.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / scaled.inSampleSize > MAX_SIDE) {
                scaled.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, scaled);
            if (bitmap != null) {
                File out = new File(dir, name + ".jpg");
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                }
                bitmap.recycle();
                return out.getAbsolutePath();
            }
        }
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File out = new File(dir, name + "." + (extension != null ? extension : "jpg"));
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes);
        }
        return out.getAbsolutePath();
    }

    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
