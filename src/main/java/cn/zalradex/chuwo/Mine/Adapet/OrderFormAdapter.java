/*
 * Binds each order into an orderform_item_view row, showing the product name, a paid or unpaid
 * status, the amount after a yuan sign, and the creation time as formatted by FriendlyTime.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import cn.zalradex.chuwo.Commonality.entity.OrderOrderlist;
import cn.zalradex.chuwo.Commonality.util.FriendlyTime;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;

public class OrderFormAdapter extends BaseQuickAdapter<OrderOrderlist.DataBean,BaseViewHolder> {
    public OrderFormAdapter() {
        super(R.layout.orderform_item_view);

    }

    @Override
    protected void convert(BaseViewHolder helper, OrderOrderlist.DataBean item) {

        helper.setText(R.id.pay_project,""+item.getProduct_name());
        // Only status 1 counts as paid; every other value, including 0, shows the unpaid label.
        switch (item.getStatus()){

            case 1:
                helper.setText(R.id.pay_status,"已支付");
                break;


            default:
                helper.setText(R.id.pay_status,"未支付");
                break;
        }
        helper.setText(R.id.sum,"￥ "+item.getAmount());
        try {
            helper.setText(R.id.past_time, FriendlyTime.getFriendlytime(item.getCreated_at()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
