/*
 * Supplies the thumbnail cells for one diary entry's photo grid, one per PhotoBean. Each cell
 * loads the photo's relative path, prefixed with a fixed host, through the shared ImageLoader
 * using the application-wide display options. Cells are reused through a ViewHolder kept in the
 * view tag.
 */
package cn.zalradex.chuwo.Time.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.Commonality.entity.Timelinelist;
import cn.zalradex.chuwo.Commonality.util.AnimateFirstDisplayListener;
import cn.zalradex.chuwo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimePhotosAdapter extends BaseAdapter {

    /**
     * Each adapter has its own listener; TimeAdapter builds a new adapter for every row it binds.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private List<Timelinelist.DataBean.DiaryBean.PhotoBean> tPhotoBeans;
    private Context context;

    public TimePhotosAdapter(Context context, List<Timelinelist.DataBean.DiaryBean.PhotoBean> tPhotoBeans) {
        this.tPhotoBeans = tPhotoBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tPhotoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return tPhotoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A reused cell already carries its ViewHolder; only new cells are inflated, injected and
        // tagged.
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.time_photo_item_layout, null);
            vh = new ViewHolder(convertView);
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        }
        //加载图片
        ImageLoader.getInstance().displayImage("https://cms.app.example"+tPhotoBeans.get(position).getPath(),vh.photo,ChuWoApplication.options,animateFirstListener);
        return convertView;
    }

    /**
     * Holds the cell's ImageView, filled by xUtils injection.
     */
    class ViewHolder {
        @ViewInject(R.id.photo)
        ImageView photo;

        ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
