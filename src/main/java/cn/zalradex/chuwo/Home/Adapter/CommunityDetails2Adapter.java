/*
 * Binds forum threads to rows with the author's nickname and the title, each replaced by "无" when
 * empty. Each row also shows a relative update time from FriendlyTime followed by "更新", and the
 * post count.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.entity.Forum;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;

public class CommunityDetails2Adapter extends BaseQuickAdapter<Forum.DataBean, BaseViewHolder> {

    public CommunityDetails2Adapter() {
        super(R.layout.community_details2_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Forum.DataBean item) {
        helper.setText(R.id.name, item.getUser().getNickname().equals("")?"无": item.getUser().getNickname());
        helper.setText(R.id.title, item.getTitle().equals("")?"无":item.getTitle());
        // If FriendlyTime cannot parse updated_at, the trace is printed and the time view keeps
        // its earlier text, which on a recycled row came from another thread.
        try {
            helper.setText(R.id.time, FriendlyTime.getFriendlytime(item.getUpdated_at()) + "更新");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Appending "" turns the count into a String, so the text overload of setText is used.
        helper.setText(R.id.comment_num, item.getPost_cnt() + "");
    }
}
