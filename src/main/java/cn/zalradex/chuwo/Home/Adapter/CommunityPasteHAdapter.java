/*
 * Shows each tag of a thread as a row whose text view holds the tag's title; the caller supplies
 * the row layout, which must contain a view with the id text.
 */
package cn.zalradex.chuwo.Home.Adapter;

import cn.zalradex.chuwo.Commonality.third.ThreadReplylist;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CommunityPasteHAdapter extends BaseQuickAdapter<ThreadReplylist.DataBean.ThreadBean.TagsBean, BaseViewHolder> {

    public CommunityPasteHAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThreadReplylist.DataBean.ThreadBean.TagsBean item) {
        helper.setText(R.id.text, item.getTitle());
    }
}
