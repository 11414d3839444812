/*
 * Binds each VideoDownload into an offline_cache_item_view row: convert loads the cover and sets
 * the title, then picks between an in-progress layout and a finished layout from is_finish,
 * chooses the download button's icon from is_loading, and sets the rounded progress bar from the
 * same progress value that is shown as text.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import android.view.View;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.VideoDownload;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class OfflineCacheAdapter extends BaseQuickAdapter<VideoDownload,BaseViewHolder> {

    private ImageLoadingListener animateFirstListener= new AnimateFirstDisplayListener();

    public OfflineCacheAdapter() {
        super(R.layout.offline_cache_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDownload item) {
        ImageLoader.getInstance().displayImage("https://cms.example"+item.getFirst_cover(), (ImageView) helper.getView(R.id.icon),ChuWoApplication.options,animateFirstListener);
        helper.setText(R.id.title,item.getTitle());
        // An is_finish of 0 means unfinished: the download button shows, play hides, and a
        // progress of 42 reads "42 %"; any other value hides the button, shows play and uses the
        // finished label.
        if(item.getIs_finish()==0){
            helper.getView(R.id.download_state).setVisibility(View.VISIBLE);
            helper.getView(R.id.play).setVisibility(View.GONE);
            helper.setText(R.id.text_progress,item.getProgress()+" %");


        }else{
            helper.getView(R.id.download_state).setVisibility(View.GONE);
            helper.getView(R.id.play).setVisibility(View.VISIBLE);

            helper.setText(R.id.text_progress,"已完成");
        }

        // While a download is loading the button shows the pause drawable; otherwise it shows the
        // start drawable.
        if(item.isIs_loading()){
            helper.getView(R.id.download_state).setBackgroundResource(R.drawable.download_pause);
        }else{
            helper.getView(R.id.download_state).setBackgroundResource(R.drawable.download_start);

        }


        RoundCornerProgressBar roundCornerProgressBar=helper.getView(R.id.rate_progress);

        roundCornerProgressBar.setProgress(item.getProgress());



    }
}
