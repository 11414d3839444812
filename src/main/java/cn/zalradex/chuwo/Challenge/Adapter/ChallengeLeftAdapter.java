/*
 * Feeds a ListView with one TextView row per category, reading each row's label and selected state
 * from the list at draw time. To select a row, set the flags in that list and call
 * notifyDataSetChanged; getView then repaints every visible row.
 */
package cn.zalradex.chuwo.Challenge.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.entity.Challengetypes;
import cn.zalradex.chuwo.R;

import java.util.ArrayList;

/**
 * 左边分类列表: one row per challenge category. The flagged row (the section shown on the right) is
 * highlighted. It keeps the fragment's own list, so notifyDataSetChanged shows its changes.
 */
public class ChallengeLeftAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView always read the list's current
     * contents.
     */
    private ArrayList<Challengetypes.DataBean> cDataBeans;

    public ChallengeLeftAdapter(Context context, ArrayList<Challengetypes.DataBean> cDataBeans) {
        this.context = context;
        this.cDataBeans = cDataBeans;
    }

    @Override
    public int getCount() {
        return cDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return cDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they move when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_challenge_left, parent, false);
        }
        // This cast needs the root of item_challenge_left to be a TextView.
        TextView name = (TextView) convertView;
        Challengetypes.DataBean dataBean = cDataBeans.get(position);
        name.setText(dataBean.getDescription());
        // Both branches set the background and the text colour, because a recycled row still
        // carries the colours of the row it showed before.
        if (dataBean.isFlag()) {
            name.setBackgroundColor(Color.WHITE);
            name.setTextColor(Color.rgb(43, 155, 224));
        } else {
            name.setBackgroundColor(Color.rgb(242, 242, 242));
            name.setTextColor(Color.rgb(51, 51, 51));
        }
        return convertView;
    }
}
