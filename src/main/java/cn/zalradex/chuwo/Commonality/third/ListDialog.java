/*
 * Shows a list of strings in a dialog that uses R.style.DialogStyle and closes on an outside
 * touch, and passes item taps on to an optional listener. The constructor and the fluent setters
 * only store values. onCreate runs when the dialog is first shown: it inflates the layout and then
 * applies the stored title and list, so setTitle has to come before the first show. The tap
 * listener is read at click time, so it can be set before or after showing.
 */
package cn.zalradex.chuwo.Commonality.third;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalradex.chuwo.R;

import java.util.List;

public class ListDialog extends Dialog {

    private TextView titleTv;
    private ListView mListView;
    private Activity activity;
    private List<String> sList;
    private ListDialogAdapter listDialogAdapter;
    private OnListOnItemClickListener onListOnItemClickListener;
    private String titleStr;

    public ListDialog(Activity context, List<String> sList) {
        super(context, R.style.DialogStyle);
        activity = context;
        this.sList = sList;
    }

    /**
     * Overloads Dialog's setTitle with a String version that only stores the text and returns this
     * for chaining; a null title leaves the layout's own text in place.
     */
    public ListDialog setTitle(String title) {
        titleStr = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dialog_layout);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        titleTv = (TextView) findViewById(R.id.title);
        mListView = (ListView) findViewById(R.id.mListView);
    }

    /**
     * With a null list no adapter is built and the ListView is given a null adapter, so the dialog
     * shows no rows.
     */
    private void initData(){
        if (titleStr != null)
            titleTv.setText(titleStr);
        if (sList != null)
            listDialogAdapter = new ListDialogAdapter(activity, sList);
        mListView.setAdapter(listDialogAdapter);
    }

    private void initEvent(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onListOnItemClickListener != null){
                    onListOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public interface OnListOnItemClickListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public ListDialog setOnListOnItemClickListener(OnListOnItemClickListener onListOnItemClickListener){
        this.onListOnItemClickListener = onListOnItemClickListener;
        return this;
    }

}
