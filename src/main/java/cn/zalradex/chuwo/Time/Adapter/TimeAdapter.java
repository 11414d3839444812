/*
 * Fills each timeline row from a Timelinelist.DataBean: the day and month come from created_at,
 * and the row shows either a commemorated day or a diary entry with a nested photo grid. Rows are
 * reused through a ViewHolder kept in the view tag. Diary photos go to a TimePhotosAdapter, and
 * tapping one opens PhotosActivity with all of that entry's photo URLs and the tapped index.
 */
package cn.zalradex.chuwo.Time.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.PhotosActivity;
import cn.zalradex.chuwo.Commonality.entity.Timelinelist;
import cn.zalradex.chuwo.Commonality.third.SettledGridView;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept, so the counts and items follow any change the caller
     * makes to it before notifying the list.
     */
    private List<Timelinelist.DataBean> tDataBeans;
    private Context context;

    public TimeAdapter(Context context, List<Timelinelist.DataBean> tDataBeans) {
        this.tDataBeans = tDataBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return tDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A reused row already carries its ViewHolder in its tag; a new row is inflated and tagged
        // once.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.time_item_layout, null);
            vh = new ViewHolder(convertView);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        }
        try {
            Timelinelist.DataBean dataBean = tDataBeans.get(position);
            // Drops everything from the last space on and splits on '-', so for "year-month-day
            // time" date[2] is the day and date[1] the month; parseInt strips leading zeros, so
            // "05" shows as 5.
            String[] date = dataBean.getCreated_at().substring(0, dataBean.getCreated_at().lastIndexOf(" ")).split("-");
            vh.day.setText(Integer.parseInt(date[2]) + "");
            vh.month.setText(Integer.parseInt(date[1]) + "");
            // A commemorated day shows its own day and month box and hides the photo grid.
            if (dataBean.getImportant_days() != null) {
                vh.commemorateLl.setVisibility(View.VISIBLE);
                vh.picture.setVisibility(View.GONE);
                if (dataBean.getImportant_days().getContent()!=null){
                    vh.content.setText(dataBean.getImportant_days().getContent());
                } else {
                    vh.content.setText("");
                }
                String[] d = dataBean.getImportant_days().getDate().split("-");
                vh.commemorateDay.setText(Integer.parseInt(d[2])+"");
                vh.commemorateMonth.setText(Integer.parseInt(d[1])+"");
            }
            // Checked after the commemorated-day branch, so when both are present the diary's
            // visibility and text win.
            if (dataBean.getDiary() != null) {
                vh.commemorateLl.setVisibility(View.GONE);
                vh.picture.setVisibility(View.VISIBLE);
                if (dataBean.getDiary().getContent()!=null){
                    vh.content.setText(dataBean.getDiary().getContent());
                } else {
                    vh.content.setText("");
                }
                if (dataBean.getDiary().getPhoto()!=null){
                    // A new photo adapter is built on every bind, so a reused row shows only this
                    // entry's photos.
                    TimePhotosAdapter photosAdapter = new TimePhotosAdapter(context,dataBean.getDiary().getPhoto());
                    vh.picture.setAdapter(photosAdapter);
                    vh.picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, PhotosActivity.class);
                            ArrayList<String> photos = new ArrayList<>();
                            for (Timelinelist.DataBean.DiaryBean.PhotoBean photoBean : dataBean.getDiary().getPhoto()) {
                                // Each stored path is relative and gets the same host prefix that
                                // TimePhotosAdapter uses for display.
                                photos.add("https://cms.app.example"+photoBean.getPath());
                            }
                            intent.putStringArrayListExtra("photos",photos);
                            intent.putExtra("position",position);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // A recycled row must not keep another entry's photos.
                    vh.picture.setAdapter(null);
                }
            }
            // Takes the full created_at string, time included, unlike the date split above.
            vh.pastTime.setText(FriendlyTime.getFriendlytime(dataBean.getCreated_at()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.day)
        TextView day;
        @ViewInject(R.id.month)
        TextView month;
        @ViewInject(R.id.commemorate_day)
        TextView commemorateDay;
        @ViewInject(R.id.commemorate_month)
        TextView commemorateMonth;
        @ViewInject(R.id.commemorate_ll)
        LinearLayout commemorateLl;
        @ViewInject(R.id.picture)
        SettledGridView picture;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.past_time)
        TextView pastTime;

        ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
