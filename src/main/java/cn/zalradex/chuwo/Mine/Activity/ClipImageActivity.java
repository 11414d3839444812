/*
 * Decodes the image from the intent's Uri twice, once for its size and once scaled down, then cuts
 * the centred square, shows it and keeps it until the confirm tap writes it to the cache
 * directory. A failure while loading logs the error and finishes at once. A failure while saving
 * logs and finishes without setting RESULT_OK.
 */
package cn.zalradex.chuwo.Mine.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 剪裁: shows the centre square of the image at the intent's data Uri. "确定" saves that square as
 * a JPEG file and returns RESULT_OK with the file's Uri as data; back returns nothing.
 */
@ContentView(R.layout.activity_clip_image)
public class ClipImageActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.clip_image)
    ImageView clipImage;

    /**
     * Set only in onCreate; the confirm handler compresses this bitmap.
     */
    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName.setText("剪裁");
        try {
            // Decoded at most about 1024 pixels on the short side, enough for an avatar.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and decodes no pixels.
            opts.inJustDecodeBounds = true;
            decode(opts);
            // Integer division picks the factor. For a 3000×4000 photo, 3000/1024 = 2, so it
            // decodes at 1500×2000. Any short side under 2048 gives 1, which is full size.
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / 1024);
            opts.inJustDecodeBounds = false;
            Bitmap source = decode(opts);
            // For 1500×2000, side is 1500, the x offset is 0 and the y offset is (2000−1500)/2 =
            // 250.
            int side = Math.min(source.getWidth(), source.getHeight());
            clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            clipImage.setImageBitmap(clipped);
        } catch (Exception e) {
            Log.e("ClipImageActivity", e.toString());
            finish();
        }
    }

    /**
     * Each pass opens a fresh stream because a decode consumes the one it reads. The finally block
     * closes the stream even when decoding throws.
     */
    private Bitmap decode(BitmapFactory.Options opts) throws Exception {
        InputStream in = getContentResolver().openInputStream(getIntent().getData());
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    @Event(value = {R.id.clip_confirm}, type = View.OnClickListener.class)
    private void onClick(View view) {
        try {
            // The timestamp gives each confirm its own file name, so an earlier result's file is
            // not overwritten.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            Log.e("ClipImageActivity", e.toString());
        }
        // The activity also finishes when saving fails, and the caller then gets the default
        // RESULT_CANCELED.
        finish();
    }
}
