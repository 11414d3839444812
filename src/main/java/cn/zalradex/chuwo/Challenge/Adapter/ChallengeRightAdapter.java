/*
 * Feeds the right-hand pinned-header list with challenge subtypes grouped by their parent type.
 * Each DataBean is one section whose header row shows its description, and each entry of its
 * child_type list is one row showing name, description, icon and a progress bar. The list is held
 * by reference, so ChallengeFragment fills it and then calls notifyDataSetChanged. The section and
 * count methods here define how the flat list is split into sections and rows.
 */
package cn.zalradex.chuwo.Challenge.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalradex.chuwo.BuildConfig;
import cn.zalradex.chuwo.Challenge.ChallengeFragment;
import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Challengetypes;
import cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView.SectionedBaseAdapter;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChallengeRightAdapter extends SectionedBaseAdapter {
    private Context context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private String path = Environment.getExternalStorageDirectory() + "";

    private ArrayList<Challengetypes.DataBean> cDataBeans ;
    private ChallengeFragment challengeFragment;

    public ChallengeRightAdapter(ChallengeFragment challengeFragment, Context context, ArrayList<Challengetypes.DataBean> cDataBeans) {
        this.challengeFragment = challengeFragment;
        this.context = context;
        this.cDataBeans = cDataBeans;
    }

    @Override
    public Object getItem(int section, int position) {
        // section indexes the parent list and position indexes the child_type list inside it;
        // either one out of range throws IndexOutOfBoundsException.
        return cDataBeans.get(section).getChild_type().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Only the position inside the section is returned, so rows in different sections share
        // ids.
        return position;
    }

    @Override
    public int getSectionCount() {
        return cDataBeans.size();
    }

    @Override
    public int getCountForSection(int section) {
        return cDataBeans.get(section).getChild_type().size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Rows are recycled: a new view is inflated and given a ViewHolder only when convertView
        // is null, and otherwise the holder cached in the tag is reused, so each view lookup
        // happens once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_challenge_right_item, null);
            vh = new ViewHolder(convertView);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Descendant focus was just blocked, so child views cannot take focus from the row and
            // the list's item clicks still fire.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Challengetypes.DataBean.ChildTypeBean dataBean = cDataBeans.get(section).getChild_type().get(position);
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // throwing.
        vh.title.setText(""+dataBean.getName());
        vh.content.setText(""+dataBean.getDescription());

        ImageLoader.getInstance().displayImage(BuildConfig.HttpUrl + dataBean.getIcon(), vh.icon, ChuWoApplication.options, animateFirstListener);

        vh.rateProgress.setMax(100);
        // The ratio is scaled to the 0 to 100 range set just above and truncated by the int cast,
        // so 0.456 shows as 45.
        vh.rateProgress.setProgress((int) (dataBean.getRatio().getRatio()* 100));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolderHeader vhh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_challenge_header_item, null);
            vhh = new ViewHolderHeader(convertView);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vhh);
        } else {
            vhh = (ViewHolderHeader) convertView.getTag();
        }
        Challengetypes.DataBean cDataBean = cDataBeans.get(section);
        // The header shows the parent type's description, not its name.
        vhh.headerName.setText(cDataBean.getDescription());
        return convertView;
    }


    /**
     * xUtils fills these fields by id from the inflated row, so each id must exist in the
     * fragment_challenge_right_item layout.
     */
    class ViewHolder {
        @ViewInject(R.id.icon)
        ImageView icon;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.rate_progress)
        RoundCornerProgressBar rateProgress;


        ViewHolder(View view) {
            x.view().inject(this, view);
        }

    }

    /**
     * Holder for section header rows, built the same way from fragment_challenge_header_item.
     */
    class ViewHolderHeader {
        @ViewInject(R.id.header_item_text)
        TextView headerName;

        ViewHolderHeader(View view) {
            x.view().inject(this, view);
        }

    }
}
