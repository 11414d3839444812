/*
 * Binds each ImportantDay entry to one row of the item layout, writing its content and its date as
 * text. Items reach the adapter through its base class.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import cn.zalradex.chuwo.Commonality.entity.ImportantDay;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows of the anniversaries list: what the day is and its date.
 */
public class CommemorationAdapter extends BaseQuickAdapter<ImportantDay.DataBean.DataBeanX, BaseViewHolder> {

    public CommemorationAdapter() {
        super(R.layout.item_commemoration);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImportantDay.DataBean.DataBeanX item) {
        // Prepending "" turns a null content or date into the text "null" instead of passing null
        // on.
        helper.setText(R.id.commemoration_content, "" + item.getContent());
        helper.setText(R.id.commemoration_date, "" + item.getDate());
    }
}
