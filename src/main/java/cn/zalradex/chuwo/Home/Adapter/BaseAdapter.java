/*
 * Binds each NewItem to one row of the layout given by the caller, putting the item's image
 * resource into the icon view and its title into the text view; BaseQuickAdapter calls convert
 * once for each row it binds.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.entity.NewItem;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BaseAdapter extends BaseQuickAdapter<NewItem, BaseViewHolder> {

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The list goes straight to the base adapter as its row data, so its elements must be NewItem
     * for convert to receive them.
     */
    public BaseAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewItem item) {
        helper.setImageResource(R.id.icon, item.getImageResource());
        helper.setText(R.id.text, item.getTitle());
    }
}
