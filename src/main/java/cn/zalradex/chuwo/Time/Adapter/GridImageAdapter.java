/*
 * Shows the picked media as image cells, plus one trailing cell that calls back to add more while
 * the count is below selectMax. The list and the limit are swapped through setters and read by
 * both getItemCount and onBindViewHolder, so the caller must refresh the adapter after changing
 * either. Images load from local files through the shared ImageLoader with the application's
 * display options.
 */
package cn.zalradex.chuwo.Time.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalradex.chuwo.Commonality.ChuWoApplication;
import cn.zalradex.chuwo.R;

import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked images, followed by an "add" cell while fewer than selectMax are picked.
 * Tapping the add cell calls onAddPicClick().
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Starts empty, so before setList the grid shows only the add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Kept by reference, so the caller's list is the one read, and it must not be null.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With 3 of 9 picked there are 4 cells; with 9 of 9 there are 9 and no add cell. If
        // selectMax drops below the list size, every picked item still shows.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add cell sits at index list.size(), which exists only when getItemCount counted the
        // extra cell.
        if (position == list.size()) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            // Both branches set the scale type and click listener, because a recycled holder may
            // move between an image cell and the add cell.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            LocalMedia media = list.get(position);
            // The compressed copy is shown when there is one.
            String path = media.getCompressPath().equals("") ? media.getPath() : media.getCompressPath();
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setOnClickListener(null);
            ImageLoader.getInstance().displayImage("file://" + path, holder.image, ChuWoApplication.options);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.grid_image);
        }
    }
}
