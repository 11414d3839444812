/*
 * Binds each collected-article entry into a collect_item_view row: convert copies the article
 * title, author and the entry's creation time into text views and loads the article's first cover
 * through the shared ImageLoader. Each field is written only when it is non-null, and the cover
 * URL is a fixed host prefix followed by the stored cover path.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.CollectionShow;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CollectAdapter extends BaseQuickAdapter<CollectionShow.DataBean,BaseViewHolder> {


    private ImageLoadingListener animateFirstListener= new AnimateFirstDisplayListener();
    public CollectAdapter() {
        super(R.layout.collect_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionShow.DataBean item) {


        if(item.getArticlelist().getTitle()!=null){
            helper.setText(R.id.text,item.getArticlelist().getTitle());
        }
        if(item.getArticlelist().getAuthor()!=null){
            helper.setText(R.id.user_name,item.getArticlelist().getAuthor());
        }
        if(item.getCreated_at()!=null){
            helper.setText(R.id.time,item.getCreated_at());
        }
        // The image load starts only when a cover path exists, so a missing cover never produces a
        // URL ending in "null".
        if(item.getArticlelist().getFirst_cover()!=null){
            ImageLoader.getInstance().displayImage("https://cms.example"+item.getArticlelist().getFirst_cover(), (ImageView) helper.getView(R.id.icon),ChuWoApplication.options,animateFirstListener);
        }

    }
}
