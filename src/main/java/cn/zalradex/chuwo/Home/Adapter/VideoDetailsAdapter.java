/*
 * Feeds a sectioned list with one section per VideoDetailsData group, using the group name as the
 * header text. The group name also picks the row layout and the nested object that fills it: an
 * album episode, a related album or a user comment, with each part checked for null. Rows are
 * inflated afresh on every call, while headers reuse their view through a tagged holder. Both rows
 * and headers block focus on child views so the row itself keeps focus.
 */
package cn.zalradex.chuwo.Home.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.VideoDetailsData;
import cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView.SectionedBaseAdapter;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频详情适配器（分组列表）
 */
public class VideoDetailsAdapter extends SectionedBaseAdapter {
    /**
     * Each entry is one section, and its getData list holds that section's rows.
     */
    private List<VideoDetailsData> vdDataBeans;
    private Context context;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//图片首次显示监听
    private String path = Environment.getExternalStorageDirectory() + "";//外部存储路径

    public VideoDetailsAdapter(Context context, List<VideoDetailsData> vdDataBeans) {
        this.context = context;
        this.vdDataBeans = vdDataBeans;
    }

    @Override
    public Object getItem(int section, int position) {
        // Rows are looked up first by section and then by index in that section's list, so both
        // indexes must be in range.
        return vdDataBeans.get(section).getData().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the index within the section, so the same id repeats in every section.
        return position;
    }

    @Override
    public int getSectionCount() {
        return vdDataBeans.size();
    }

    @Override
    public int getCountForSection(int section) {
        return vdDataBeans.get(section).getData().size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // The passed-in convertView is replaced in each handled case, so a recycled row from
        // another section never keeps the wrong layout.
        ViewHolder vh = new ViewHolder();//每次按分组类型重新加载布局
        switch (vdDataBeans.get(section).getGroupName()) {
            case "节目目录":
                convertView = View.inflate(context, R.layout.video_details_album, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.icon);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.text = (TextView) convertView.findViewById(R.id.text);
                vh.number_comments = (TextView) convertView.findViewById(R.id.number_comments);
                break;
            case "相关推荐":
                convertView = View.inflate(context, R.layout.video_details_related, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.icon);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.text = (TextView) convertView.findViewById(R.id.text);
                vh.number_comments = (TextView) convertView.findViewById(R.id.number_comments);
                break;
            case "评论":
                // Comment rows have no comment count view, so number_comments stays null here, and
                // the comment branch below never touches it.
                convertView = View.inflate(context, R.layout.video_details_comments, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.icon);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.text = (TextView) convertView.findViewById(R.id.text);
                break;
        }
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//阻止子控件获取焦点
        // Every item in a section's data is read as a DataBean, so any other type throws
        // ClassCastException.
        VideoDetailsData.DataBean dataBean = vdDataBeans.get(section).getData().get(position);
        // The second switch repeats the group-name match so that each case fills exactly the views
        // its layout found above.
        switch (vdDataBeans.get(section).getGroupName()) {
            case "节目目录":
                if (dataBean.getAlbumVideo() != null) {//避免空出错
                    // Cover paths are relative and are joined to the fixed host, while comment
                    // avatars below are used as full URLs.
                    ImageLoader.getInstance().displayImage("https://cms.videosite.example" + dataBean.getAlbumVideo().getFirst_cover(), vh.icon, ChuWoApplication.options, animateFirstListener);//加载网络图片
                    if (dataBean.getAlbumVideo().getTitle() != null)//标题
                        vh.title.setText(dataBean.getAlbumVideo().getTitle() + "");
                    if (dataBean.getAlbumVideo().getSummary() != null)//简介
                        vh.text.setText(dataBean.getAlbumVideo().getSummary() + "");
                    // The reply count is shown whenever the album video exists, and the
                    // empty-string concatenation turns the value into text.
                    vh.number_comments.setText(dataBean.getAlbumVideo().getReply_cnt() + "");
                }
                break;
            case "相关推荐":
                if (dataBean.getAlbumRelated() != null) {
                    ImageLoader.getInstance().displayImage("https://cms.videosite.example" + dataBean.getAlbumRelated().getFirst_cover(), vh.icon, ChuWoApplication.options, animateFirstListener);
                    if (dataBean.getAlbumRelated().getTitle() != null)
                        vh.title.setText(dataBean.getAlbumRelated().getTitle() + "");
                    // For related albums, the subtitle slot shows the media source name instead of
                    // a summary.
                    if (dataBean.getAlbumRelated().getMedia() != null && dataBean.getAlbumRelated().getMedia().getName() != null)//媒体来源
                        vh.text.setText(dataBean.getAlbumRelated().getMedia().getName() + "");
                    vh.number_comments.setText(dataBean.getAlbumRelated().getReply_cnt() + "");
                }
                break;
            case "评论":
                if (dataBean.getAlbumComments() != null) {
                    if (dataBean.getAlbumComments().getUser() != null)//头像
                        ImageLoader.getInstance().displayImage(dataBean.getAlbumComments().getUser().getAvatar(), vh.icon, ChuWoApplication.options, animateFirstListener);
                    // Title and content are set only when present; otherwise they keep the text
                    // from the freshly inflated layout.
                    if (dataBean.getAlbumComments().getUser() != null && dataBean.getAlbumComments().getUser().getName() != null)
                        vh.title.setText(dataBean.getAlbumComments().getUser().getName() + "");
                    if (dataBean.getAlbumComments().getContent() != null)
                        vh.text.setText(dataBean.getAlbumComments().getContent() + "");
                }
                break;
        }
        return convertView;
    }

    /**
     * Holds the views found in the row layout for the current call only, since it is never stored
     * on the view.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        TextView number_comments;
    }

    /**
     * 加载标题内容
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolderHeader vhh;

        // Header views are inflated once and then recycled, and the holder is kept in the view's
        // tag so later calls skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.video_details_header_item, null);

            vhh = new ViewHolderHeader(convertView);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//阻止子控件获取焦点
            convertView.setTag(vhh);
        } else {
            vhh = (ViewHolderHeader) convertView.getTag();
        }
        VideoDetailsData vdDataBean = vdDataBeans.get(section);
        vhh.headerName.setText(vdDataBean.getGroupName());  //类别名称
        return convertView;
    }

    class ViewHolderHeader {
        @ViewInject(R.id.header_item_text)
        TextView headerName;    //类别

        ViewHolderHeader(View view) {
            x.view().inject(this, view);//控件注入
        }
    }
}
