/*
 * Binds a thread's replies to rows with the replier's avatar and nickname, a relative creation
 * time, the reply body, and the reply and upvote counts. The avatar URL is kept as the recycled
 * row view's tag, and Universal Image Loader is given the URL read from there.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.third.ThreadReplylist;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;

public class CommunityPasteAdapter extends BaseQuickAdapter<ThreadReplylist.DataBean.ReplysBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public CommunityPasteAdapter() {
        super(R.layout.community_paste_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThreadReplylist.DataBean.ReplysBean item) {

        // The tag changes only when it is empty or differs from this reply's avatar; no
        // placeholder background is set here, so the icon's interim look depends on the shared
        // display options.
        if (helper.getConvertView().getTag() == null || !item.getUserurl().getAvatar().equals((helper.getConvertView().getTag()))) {
            helper.getConvertView().setTag(item.getUserurl().getAvatar());
        }
        ImageLoader.getInstance().displayImage((String) helper.getConvertView().getTag(), (ImageView) helper.getView(R.id.head_portrait), ChuWoApplication.options, animateFirstListener);

        helper.setText(R.id.author, item.getUserurl().getNickname());
        // The time comes from created_at, with no suffix; a parse failure is printed and leaves
        // the earlier text in place.
        try {
            helper.setText(R.id.time, FriendlyTime.getFriendlytime(item.getCreated_at()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.content, item.getContent());
        // Both counts become strings by appending "", so setText treats them as text.
        helper.setText(R.id.comment, item.getReply_cnt() + "");
        helper.setText(R.id.like, item.getUpvote() + "");
    }
}
