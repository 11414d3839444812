/*
 * Binds forum threads to rows with the author's avatar, the title ("无" when empty), a relative
 * update time followed by "更新", and the post count. The avatar URL is stored as the recycled row
 * view's tag, and the image loader always reads its URL from that tag, so the tag and the request
 * stay in step.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;

public class CommunityDetailsAdapter extends BaseQuickAdapter<Forum.DataBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public CommunityDetailsAdapter() {
        super(R.layout.community_details_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Forum.DataBean item) {
        // The avatar value is used as it is, with no host prefix. A missing or different tag means
        // the row now shows another user, so the head portrait background is reset to Lucency
        // before the new image loads.
        if (helper.getConvertView().getTag() == null || !item.getUser().getAvatar().equals((helper.getConvertView().getTag()))) {
            helper.getConvertView().setTag(item.getUser().getAvatar());
            helper.getView(R.id.head_portrait).setBackgroundResource(R.color.Lucency);
        }
        ImageLoader.getInstance().displayImage((String) helper.getConvertView().getTag(), (ImageView) helper.getView(R.id.head_portrait), ChuWoApplication.options, animateFirstListener);
        helper.setText(R.id.title, item.getTitle().equals("") ? "无" : item.getTitle());
        // A ParseException is only printed, and the time text keeps whatever this row showed
        // before.
        try {
            helper.setText(R.id.time, FriendlyTime.getFriendlytime(item.getUpdated_at()) + "更新");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.comment_num, item.getPost_cnt() + "");
    }
}
