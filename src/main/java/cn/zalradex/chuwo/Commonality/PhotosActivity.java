/*
 * Full-screen image viewer. The launching Intent supplies a string list "photos" and a start index
 * "position". onCreate builds one PhotosFragment per entry, passing each its image string under
 * "photo", and pages through them with a ViewPager backed by PhotosAdapter. A "n / total" label
 * tracks the page on screen and is hidden when there is at most one image.
 */
package cn.zalradex.chuwo.Commonality;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.Base.BaseAppCompatActivity;
import cn.zalradex.chuwo.Commonality.adapter.PhotosAdapter;
import cn.zalradex.chuwo.Commonality.util.Log;
import cn.zalradex.chuwo.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//图片预览
@ContentView(R.layout.activity_photos)
public class PhotosActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.photos_pagination)
    TextView photosPagination;
    @ViewInject(R.id.photos_show)
    ViewPager photosShow;

    private PhotosFragment photosFragment;
    private ArrayList<String> photos = new ArrayList<>();
    private PhotosAdapter photosAdapter;
    private Intent intent;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply a "photos" string list, because the size calls below need it to
        // be non-null.
        photos = getIntent().getStringArrayListExtra("photos");
        Log.e("photos-------已进入", "" + photos.size());
        // One fragment per entry, in list order, so page i shows photos.get(i).
        for (int i = 0; i < photos.size(); i++) {
            photosFragment = new PhotosFragment();
            Bundle bundle = new Bundle();
            bundle.putString("photo", photos.get(i));
            photosFragment.setArguments(bundle);
            mFragments.add(photosFragment);
        }
        photosAdapter = new PhotosAdapter(getSupportFragmentManager(), mFragments);
        photosShow.setAdapter(photosAdapter);
        photosShow.setCurrentItem(getIntent().getIntExtra("position", 0));
        photosAdapter.setFragments();
        if (photos.size() > 1) {
            photosPagination.setVisibility(View.VISIBLE);
            // Pages are numbered from zero, so opening at position 2 of 5 shows "3 / 5".
            photosPagination.setText(photosShow.getCurrentItem() + 1 + " / " + photos.size());
        } else {
            photosPagination.setVisibility(View.GONE);
        }
        photosShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The same +1 conversion keeps the label in step as the user swipes.
                photosPagination.setText(position + 1 + " / " + photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
