/*
 * Adapts a list of strings to rows: count and items come straight from the list, and an item's id
 * is its position. Each row is the inflated item layout used as a TextView, and the view the list
 * hands back is reused.
 */
package cn.zalradex.chuwo.Commonality.third;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalradex.chuwo.R;

import java.util.List;

/**
 * One row per string of ListDialog.
 */
public class ListDialogAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so later changes to it appear only after the adapter is told
     * its data changed.
     */
    private Activity activity;
    private List<String> sList;

    public ListDialogAdapter(Activity activity, List<String> sList) {
        this.activity = activity;
        this.sList = sList;
    }

    @Override
    public int getCount() {
        return sList.size();
    }

    @Override
    public Object getItem(int position) {
        return sList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item layout's root must be a TextView, because the cast below treats the whole
            // row as one.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_dialog, parent, false);
        }
        ((TextView) convertView).setText(sList.get(position));
        return convertView;
    }
}
