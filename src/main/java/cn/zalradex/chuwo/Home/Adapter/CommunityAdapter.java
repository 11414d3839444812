/*
 * Binds forum entries to community rows with a title, a description and an icon loaded by
 * Universal Image Loader. The icon URL is a fixed host prefix joined to the item's icon path. It
 * is stored as the recycled row view's tag, and the image request always reads its URL back from
 * that tag.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CommunityAdapter extends BaseQuickAdapter<MenuTag.DataBean.ThreadBean.ForumBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public CommunityAdapter() {
        super(R.layout.community_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuTag.DataBean.ThreadBean.ForumBean item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.text, item.getDescription());
        // A missing tag means a new row, and a different one means the row was recycled from
        // another entry; either way the tag is replaced and the icon background is reset to
        // Lucency before the new image arrives.
        if (helper.getConvertView().getTag() == null || !("https://cms.media.example" + item.getIcon()).equals(helper.getConvertView().getTag())) {
            helper.getConvertView().setTag("https://cms.media.example" + item.getIcon());
            helper.getView(R.id.icon).setBackgroundResource(R.color.Lucency);
        }
        // Loads the URL held in the tag into the icon view with the application-wide display
        // options.
        ImageLoader.getInstance().displayImage((String) helper.getConvertView().getTag(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);
    }
}
