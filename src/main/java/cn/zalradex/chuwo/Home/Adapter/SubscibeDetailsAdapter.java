/*
 * Binds an album's videos to rows that reuse the subscription list's item layout. The title goes
 * where the album name goes, the author where the description goes, and the first cover, prefixed
 * with the fixed host, goes into the icon.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.AlbumVideo;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SubscibeDetailsAdapter extends BaseQuickAdapter<AlbumVideo.DataBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SubscibeDetailsAdapter() {
        super(R.layout.subscibe_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumVideo.DataBean item) {
        // A null title or author skips its setText, leaving the recycled view's previous text.
        if (item.getTitle() != null) {
            helper.setText(R.id.text, item.getTitle());
        }
        if (item.getAuthor() != null) {
            helper.setText(R.id.label, item.getAuthor());
        }
        // Requested on every bind, with no comparison against a cached tag.
        ImageLoader.getInstance().displayImage("https://cms.media.example" + item.getFirst_cover(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);
    }
}
