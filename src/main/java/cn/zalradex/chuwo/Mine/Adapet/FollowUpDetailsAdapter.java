/*
 * Binds each after-sale follow-up log entry into a follow_up_details_item_view row. convert splits
 * the creation timestamp into day and month labels, picks a contact-method icon, then switches the
 * optional sections (attachment photos, duration, phone, summary) between VISIBLE and GONE so a
 * recycled row never shows another entry's content. Tapping the photo strip opens PhotosActivity
 * with the full list of photo URLs; the stored Context builds and launches that Intent.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.PhotosActivity;
import cn.zalradex.chuwo.Commonality.entity.OrderAftersaleLog;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FollowUpDetailsAdapter extends BaseQuickAdapter<OrderAftersaleLog.DataBean.ListBean,BaseViewHolder> {

private Context context;
    private ImageLoadingListener animateFirstListener= new AnimateFirstDisplayListener();
    public FollowUpDetailsAdapter(Context mContext) {
        super(R.layout.follow_up_details_item_view);
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderAftersaleLog.DataBean.ListBean item) {

        // Date part before the last space, split into year, month and day
        String[] date=item.getCreated_at().substring(0,item.getCreated_at().lastIndexOf(" ")).split("-");
        // Integer.parseInt drops leading zeros, so a day part of "05" shows as 5; the date part
        // needs at least three hyphen-separated pieces for these indexes to exist.
        helper.setText(R.id.day,""+Integer.parseInt(date[2]));
        helper.setText(R.id.month,""+Integer.parseInt(date[1]));
        // Only the one chat_way value named in the case gets the call_up background; every other
        // value falls through to the wechat background.
        switch (item.getChat_way()){

            case "手机":
                helper.setBackgroundRes(R.id.head_portrait,R.drawable.call_up);
                break;

            default:
                helper.setBackgroundRes(R.id.head_portrait,R.drawable.wechat);
                break;
        }
        if(item.getPhone()!=null){
            helper.setText(R.id.content,item.getPhone());
        }else{
            helper.setText(R.id.content,"");
        }
        if(item.getCover()!=null&&!item.getCover().isEmpty()){
            helper.getView(R.id.accessory_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.accessory_ll).setVisibility(View.VISIBLE);
            // The listener is set on every bind, replacing any listener left from a previous
            // entry, and it reads item only when tapped, which is why item is declared final.
            helper.getView(R.id.accessory_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, PhotosActivity.class);
                    ArrayList<String> arrayList=new ArrayList<>();
                    // Each cover's URL gets the same host prefix as the thumbnail, so
                    // PhotosActivity receives absolute URLs under the "photos" key in list order.
                    for (OrderAftersaleLog.DataBean.ListBean.CoverBeanX coverBeanX:item.getCover()){
                        arrayList.add("https://cms.example"+coverBeanX.getCover().getUrl());
                    }
                    intent.putStringArrayListExtra("photos",arrayList);
                    context.startActivity(intent);
                }
            });
            // Only the first cover is shown as a thumbnail; accessory_3 reports the total, so four
            // covers put the count 4 in its label.
            ImageLoader.getInstance().displayImage("https://cms.example"+item.getCover().get(0).getCover().getUrl(), (ImageView) helper.getView(R.id.accessory_2),ChuWoApplication.options,animateFirstListener);
            helper.setText(R.id.accessory_3,"等"+item.getCover().size()+"张图片");
        }else{
            helper.getView(R.id.accessory_1).setVisibility(View.GONE);
            helper.getView(R.id.accessory_ll).setVisibility(View.GONE);
        }

        if(item.getDuration()!=null&&!item.getDuration().equals("")){
            helper.getView(R.id.duration).setVisibility(View.VISIBLE);
            helper.setText(R.id.duration,"沟通时长："+item.getDuration());
        }else{
            helper.getView(R.id.duration).setVisibility(View.GONE);
        }

        if(item.getPhone()!=null&&!item.getPhone().equals("")){
            helper.getView(R.id.phone).setVisibility(View.VISIBLE);
            helper.setText(R.id.phone,"跟进电话："+item.getPhone());
        }else{
            helper.getView(R.id.phone).setVisibility(View.GONE);
        }


        if(item.getSummed()!=null&&!item.getSummed().equals("")){
            helper.getView(R.id.brief_summary_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.brief_summary_2).setVisibility(View.VISIBLE);
            helper.setText(R.id.brief_summary_2,item.getSummed());
        }else{
            helper.getView(R.id.brief_summary_1).setVisibility(View.GONE);
            helper.getView(R.id.brief_summary_2).setVisibility(View.GONE);
        }
        helper.setText(R.id.past_time,item.getStrTime());


    }
}
