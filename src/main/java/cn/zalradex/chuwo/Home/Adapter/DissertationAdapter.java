/*
 * Binds articles to list rows with the title, the author, a reply count followed by "参与", a
 * relative creation time and a cover image. The cover URL is a fixed host prefix joined to
 * first_cover. It is stored as the recycled row view's tag, and the image loader reads it from
 * there.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Articles;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;

public class DissertationAdapter extends BaseQuickAdapter<Articles.DataBean, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public DissertationAdapter() {
        super(R.layout.dissertation_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Articles.DataBean item) {
        helper.setText(R.id.text, item.getTitle());
        helper.setText(R.id.subhead, item.getAuthor());
        // Appending the literal builds a string, e.g. 12 replies show as "12参与".
        helper.setText(R.id.participation, item.getReply_cnt() + "参与");
        // On a ParseException the trace is printed and past_time keeps its earlier text.
        try {
            helper.setText(R.id.past_time, FriendlyTime.getFriendlytime(item.getCreated_at()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the tag is missing or belongs to another article, the icon background is reset to
        // LightGray, which shows until the new cover has loaded.
        if (helper.getConvertView().getTag() == null || !("https://cms.media.example" + item.getFirst_cover()).equals(helper.getConvertView().getTag())) {
            helper.getConvertView().setTag("https://cms.media.example" + item.getFirst_cover());
            helper.getView(R.id.icon).setBackgroundResource(R.color.LightGray);
        }

        ImageLoader.getInstance().displayImage((String) helper.getConvertView().getTag(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);

    }
}
