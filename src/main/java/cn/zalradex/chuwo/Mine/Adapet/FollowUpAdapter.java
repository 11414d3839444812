/*
 * Binds each service-package order into a follow_up_item_view row: convert writes the package's
 * watch days, name, start time, service teacher and description, adding a fixed label prefix where
 * one applies, then styles a status label and shows or hides an unread-count badge. The Context
 * given to the constructor is used only to look up colour resources.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.Commonality.entity.OrderPackageList;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FollowUpAdapter extends BaseQuickAdapter<OrderPackageList.DataBean,BaseViewHolder> {

    private Context context;


    public FollowUpAdapter(Context context) {
        super(R.layout.follow_up_item_view);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderPackageList.DataBean item) {


        if(item.getPackageX().getWatch_day()!=null){
            helper.setText(R.id.day_sustain,item.getPackageX().getWatch_day());
        }
        if(item.getPackageX().getName()!=null){
            helper.setText(R.id.name,item.getPackageX().getName());
        }
        if(item.getPackageX().getStarttime()!=null){
            helper.setText(R.id.time_duration,"开始时间："+item.getPackageX().getStarttime());
        }

        if(item.getServer_name()!=null){
            helper.setText(R.id.teacher,"服务老师："+item.getServer_name());
        }

        if(item.getPackageX().getDescription()!=null){
            helper.setText(R.id.content,"服务内容："+item.getPackageX().getDescription());
        }

        // Status 0 gets the light-grey ended label and status 1 the blue in-progress label; any
        // other value leaves the state view as it already is.
        switch (item.getPackageX().getStatus()) {

            case 0:
                ((TextView)helper.getView(R.id.state)).setTextColor(context.getResources().getColor(R.color.LightGray));
                helper.setText(R.id.state,"服务已结束");
                break;

            case 1:
                ((TextView)helper.getView(R.id.state)).setTextColor(context.getResources().getColor(R.color.alivc_blue));
                helper.setText(R.id.state,"跟进中……");
                break;
        }

        // A group_num of 3 shows the badge with the text "3"; zero or a negative count hides it
        // with GONE so it takes no space in the row.
        if(item.getPackageX().getGroup_num()>0){

            helper.getView(R.id.new_message).setVisibility(View.VISIBLE);
            helper.setText(R.id.new_message,""+item.getPackageX().getGroup_num());
        }else{
            helper.getView(R.id.new_message).setVisibility(View.GONE);
        }

    }
}
