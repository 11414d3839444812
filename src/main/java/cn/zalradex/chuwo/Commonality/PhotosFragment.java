/*
 * One page of the image viewer. It inflates fragment_photos, reads the image string from the
 * "photo" argument and hands it to the shared ImageLoader, together with the application's display
 * options and a first-display animation listener. Tapping the image closes the activity that hosts
 * it.
 */
package cn.zalradex.chuwo.Commonality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.Base.BaseFragment;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//单张图片预览
public class PhotosFragment extends BaseFragment {
    @ViewInject(R.id.photos_show)
        ImageView photosShow;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private String photo;

    private View photosFragment;

    @Override
    public View initMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        photosFragment = inflater.inflate(R.layout.fragment_photos, null);
        return photosFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            photo = bundle.getString("photo");
            // A null or empty string skips loading and leaves the ImageView blank.
            if (photo != null && !photo.equals("")) {
                ImageLoader.getInstance().displayImage(photo, photosShow, ChuWoApplication.options, animateFirstListener);
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.photos_show})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.photos_show:
                // This finishes the whole activity, not just this page, so one tap leaves the
                // viewer.
                getActivity().finish();
                break;
        }
    }
}
