/*
 * Supplies pages to ConvenientBanner: createView inflates the banner layout and keeps its image
 * view, and UpdateUI then loads the given image URL into that view with the application-wide
 * display options.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHolderView implements Holder<String> {
    /**
     * Set by createView; UpdateUI uses imageView, so createView must run first on the same holder.
     */
    private View inflate;
    private ImageView imageView;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public View createView(Context context) {
        inflate = View.inflate(context, R.layout.banner_ad, null);
        imageView = (ImageView) inflate.findViewById(R.id.image);
        // FIT_XY stretches the image to fill the view in both directions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return inflate;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data,imageView,ChuWoApplication.options,animateFirstListener);
    }
}
