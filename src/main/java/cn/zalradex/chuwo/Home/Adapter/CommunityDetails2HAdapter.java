/*
 * Binds filter options to title views, showing "无" for an empty title and setting the selected
 * state from the item's isPitch flag; the caller chooses the layout.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.entity.FiltrateList;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CommunityDetails2HAdapter extends BaseQuickAdapter<FiltrateList, BaseViewHolder> {

    public CommunityDetails2HAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FiltrateList item) {
        helper.setText(R.id.title, item.getTitle().equals("")?"无":item.getTitle());
        // Both branches are needed because views are recycled: without resetting to false, a
        // reused view would stay selected.
        if (item.isPitch()){
            helper.getView(R.id.title).setSelected(true);
        }else {
            helper.getView(R.id.title).setSelected(false);
        }

    }
}
