/*
 * Binds each video article to a list row: its cover image, the album name as subheading, a
 * relative publish time and the title. The cover URL is built from a fixed host plus the item's
 * cover path and stored as the row view's tag, so a recycled row keeps its tag when it shows the
 * same cover again.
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

/**
 * 视频列表适配器
 */

public class VideoAdapter extends BaseQuickAdapter<Articles.DataBean, BaseViewHolder> {
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//图片首次显示监听

    public VideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Articles.DataBean item) {
        // The grey background is reset only when the row moves to a different cover, so rebinding
        // the same item does not flash the placeholder again.
        if (helper.getConvertView().getTag() == null || !("https://cms.videosite.example" + item.getFirst_cover()).equals(helper.getConvertView().getTag())) {//判断Tag是否为空或不等于当前ImageView展示的Url
            helper.getConvertView().setTag("https://cms.videosite.example" + item.getFirst_cover());//把原Tag替换
            helper.getView(R.id.icon).setBackgroundResource(R.color.LightGray);//设置背景
        }
        // Reading the URL back from the tag works because the check above has just made the tag
        // equal to this item's cover URL.
        ImageLoader.getInstance().displayImage((String) helper.getConvertView().getTag(), (ImageView) helper.getView(R.id.icon), ChuWoApplication.options, animateFirstListener);//加载图片

        helper.setText(R.id.subhead, item.getAlbum().getName());//副标题:专辑名称
        try {//发布时间(到当前的时间)
            // If the time cannot be parsed, past_time is cleared rather than keeping the text
            // the recycled view already had.
            helper.setText(R.id.past_time, FriendlyTime.getFriendlytime(item.getCreated_at()));//处理成友好显示的时间格式
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.past_time, "");
        }
        helper.setText(R.id.text, item.getTitle());//标题
    }
}
