package cn.zalradex.chuwo.Commonality.third.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * while that section scrolls, pushed up by the next header.
 */
public class PinnedHeaderListView extends ListView {

    private SectionedBaseAdapter mAdapter;
    private View mHeaderView;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mHeaderView = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        // No pinned header while a list header row is at the top.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mAdapter.getCount()) {
            return;
        }
        mHeaderView = mAdapter.getSectionHeaderView(mAdapter.getSectionForPosition(first), mHeaderView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, width, height);

        // The next section's header pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= mAdapter.getCount()) {
                break;
            }
            if (mAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        mHeaderView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Passes taps on to listener as section and position. The position is the row's index in its
     * section plus the number of list header views, so a list with one header (VideoDetailsActivity)
     * reads its section's first item as position 1 and a list without headers
     * (ChallengeFragment) as position 0. Taps on list headers and footers are not passed on.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
                int headers = getHeaderViewsCount();
                int position = rawPosition - headers;
                if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(position);
                if (mAdapter.isSectionHeader(position)) {
                    listener.onSectionClick(adapterView, view, section, id);
                } else {
                    listener.onItemClick(adapterView, view, section,
                            mAdapter.getPositionInSectionForPosition(position) + headers, id);
                }
            }
        });
    }

    public static abstract class OnItemClickListener {

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
