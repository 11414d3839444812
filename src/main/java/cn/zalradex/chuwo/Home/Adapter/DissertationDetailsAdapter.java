/*
 * Binds related articles to rows with a cover image, the title and the author (each "无" when
 * empty) and a reply count. Each field is checked for null separately, so a missing field leaves
 * that view's earlier content.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.AlbumRelated;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DissertationDetailsAdapter extends BaseQuickAdapter<AlbumRelated.DataBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public DissertationDetailsAdapter() {
        super(R.layout.dissertation_details_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumRelated.DataBean item) {
        // A null item binds nothing, and the recycled row keeps what it showed before.
        if (item != null) {
            // The cover loads only when the title is non-null, and its URL is built from
            // first_cover on every bind rather than cached in the row tag.
            if (item.getTitle() != null) {
                ImageLoader.getInstance().displayImage("https://cms.media.example" + item.getFirst_cover(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);
            }
            if (item.getTitle()!=null){
                helper.setText(R.id.title, (item.getTitle().equals("")?"无":item.getTitle()));
            }
            if (item.getAuthor()!=null){
                helper.setText(R.id.text, (item.getAuthor().equals("")?"无":item.getAuthor()));
            }
            // Set whenever the item exists; appending "" makes the count text.
            helper.setText(R.id.number_comments, item.getReply_cnt() + "");
        }


    }
}
