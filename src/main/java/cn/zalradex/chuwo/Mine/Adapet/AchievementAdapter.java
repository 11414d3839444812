/*
 * Binds each achievement list entry into an achievement_item_view row: convert fills the name and
 * type text views and asks the shared ImageLoader to load the icon from a fixed host prefix
 * followed by the entry's icon path.
 */
package cn.zalradex.chuwo.Mine.Adapet;

import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Achievement;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AchievementAdapter extends BaseQuickAdapter<Achievement.DataBean.ListBean,BaseViewHolder> {


    /**
     * One listener instance is passed to every icon load this adapter starts.
     */
    private ImageLoadingListener animateFirstListener= new AnimateFirstDisplayListener();
    public AchievementAdapter() {
        super(R.layout.achievement_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Achievement.DataBean.ListBean item) {



         // Concatenating with an empty string turns a null name or type into the text "null"
         // instead of passing null to setText.
         helper.setText(R.id.achievement_name,item.getAchievement().getName()+"");
         helper.setText(R.id.achievement_content,item.getAchievement().getType()+"");

        ImageLoader.getInstance().displayImage("https://cms.example"+item.getAchievement().getIcon(), (ImageView) helper.getView(R.id.achievement_icon),ChuWoApplication.options,animateFirstListener);
    }

}
