/*
 * Binds each video tag entry to a row by putting its tag name in the text view; the caller
 * supplies the layout id and the list of entries.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.entity.MenuTag;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 视频标签适配器
 */

public class VideoHAdapter extends BaseQuickAdapter<MenuTag.DataBean.VideoBean.ListBean, BaseViewHolder> {

    public VideoHAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuTag.DataBean.VideoBean.ListBean item) {
        helper.setText(R.id.text, item.getTag_name());//标签名称
    }
}
