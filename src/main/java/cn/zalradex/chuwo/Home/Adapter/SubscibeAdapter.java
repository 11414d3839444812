/*
 * Binds subscribed albums to rows with the album name, the description and a cover image. The
 * cover's URL is a fixed host prefix joined to the cover's url path.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.SubscribeShow;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SubscibeAdapter extends BaseQuickAdapter<SubscribeShow.DataBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SubscibeAdapter() {
        super(R.layout.subscibe_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscribeShow.DataBean item) {
        // A null name or description skips its setText, so a recycled row keeps its old text in
        // that view.
        if (item.getAlbum().getName() != null) {
            helper.setText(R.id.text, item.getAlbum().getName());
        }
        if (item.getAlbum().getDescription() != null) {
            helper.setText(R.id.label, item.getAlbum().getDescription());
        }
        // The cover is requested on every bind, with no row-tag comparison as in the community
        // adapters.
        ImageLoader.getInstance().displayImage("https://cms.media.example" + item.getAlbum().getCover().getUrl(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);
    }
}
