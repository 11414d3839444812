package cn.zalradex.chuwo.Commonality.third;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll: it measures itself at the full height of all its rows, so it
 * can sit inside another scrolling list.
 */
public class SettledGridView extends GridView {

    public SettledGridView(Context context) {
        super(context);
    }

    public SettledGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettledGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
