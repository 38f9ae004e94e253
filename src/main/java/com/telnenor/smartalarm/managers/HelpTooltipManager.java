package com.telnenor.smartalarm.managers;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.tooltip.Tooltip;
import com.telnenor.smartalarm.tooltip.TooltipManager;
import com.telnenor.smartalarm.views.ScrollView;

import java.util.ArrayList;

/**
 * Opens help tooltips next to help icons, one at a time per manager. The tooltip is closed when it
 * is tapped or when the container the icon sits in starts scrolling, as it would no longer be next
 * to its icon.
 */
public class HelpTooltipManager {

    private final Context mContext;
    private TooltipManager mTooltipManager;

    public HelpTooltipManager(Context context, ScrollView scrollView) {
        this(context);
        scrollView.addOnScrollChangedListener(new ScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                close();
            }
        });
    }

    /**
     * A list holds a single scroll listener, so the managers of all help categories of one list
     * share the one kept in the list's tag.
     */
    public HelpTooltipManager(Context context, ListView listView) {
        this(context);
        ListScrollListener listener = (ListScrollListener) listView.getTag(R.id.helpTooltipManagers);
        if (listener == null) {
            listener = new ListScrollListener();
            listView.setTag(R.id.helpTooltipManagers, listener);
            listView.setOnScrollListener(listener);
        }
        listener.add(this);
    }

    public HelpTooltipManager(Context context) {
        mContext = context;
    }

    /**
     * Opens a help tooltip, closing the one this manager opened before.
     *
     * @param anchor   The help icon
     * @param text     The help text
     * @param position Tooltip position, see {@link Tooltip#POSITION_LEFT} and the others
     */
    public void open(View anchor, CharSequence text, int position) {
        close();

        Resources resources = mContext.getResources();
        mTooltipManager = new TooltipManager(new Tooltip.Builder(mContext, anchor, text, position)
                .setTextAppearance(R.style.TooltipTextStyle)
                .setGravity(Gravity.START)
                .setMaxWidth(resources.getDimensionPixelSize(R.dimen.tooltipMaxWidth))
                .setPaddingStart(resources.getDimensionPixelSize(R.dimen.tooltipPaddingStart))
                .setPaddingEnd(resources.getDimensionPixelSize(R.dimen.tooltipPaddingEnd))
                .setPaddingTop(resources.getDimensionPixelSize(R.dimen.tooltipPaddingTop))
                .setPaddingBottom(resources.getDimensionPixelSize(R.dimen.tooltipPaddingBottom))
                .setMarginStart(resources.getDimensionPixelSize(R.dimen.activityHorizontalMargin))
                .setMarginEnd(resources.getDimensionPixelSize(R.dimen.activityHorizontalMargin))
                .build());
        mTooltipManager.create();
    }

    private void close() {
        if (mTooltipManager != null) {
            mTooltipManager.close();
            mTooltipManager = null;
        }
    }

    /**
     * Closes the tooltips of every manager of a list when the list starts scrolling.
     */
    private static class ListScrollListener extends ArrayList<HelpTooltipManager> implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_IDLE) {
                for (HelpTooltipManager manager : this) {
                    manager.close();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
