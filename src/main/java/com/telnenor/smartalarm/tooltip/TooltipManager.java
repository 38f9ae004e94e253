package com.telnenor.smartalarm.tooltip;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnenor.smartalarm.R;

/**
 * Shows a {@link Tooltip} as a text bubble in the content view of the anchor's window, next to
 * the anchor view. The bubble is shown once; close() may be called any number of times.
 */
public class TooltipManager {

    private final Tooltip mTooltip;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mView;
    private boolean mClosed = false;

    private final Runnable mAutoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
            if (mTooltip.getOnAutoCloseCallback() != null) {
                mTooltip.getOnAutoCloseCallback().run();
            }
        }
    };

    /**
     * The anchor may still move, e.g. a toolbar item laid out after the bubble was created, so the
     * bubble is placed again after every layout of the window.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            position();
        }
    };

    public TooltipManager(Tooltip tooltip) {
        mTooltip = tooltip;
    }

    /**
     * Adds the bubble, fades it in and starts the auto close timer.
     */
    public void create() {
        if (mView != null) {
            return;
        }

        ViewGroup contentView = mTooltip.getContentView();
        // The bubble is kept narrower than the content view minus its margins
        int available = contentView.getWidth() - mTooltip.getMarginStart() - mTooltip.getMarginEnd();

        mView = new TextView(mTooltip.getContext());
        if (mTooltip.getTextAppearance() != 0) {
            TextViewCompat.setTextAppearance(mView, mTooltip.getTextAppearance());
        }
        mView.setText(mTooltip.getText());
        mView.setGravity(mTooltip.getGravity());
        mView.setMaxWidth(available > 0 ? Math.min(mTooltip.getMaxWidth(), available) : mTooltip.getMaxWidth());
        ViewCompat.setPaddingRelative(mView, mTooltip.getPaddingStart(), mTooltip.getPaddingTop(),
                mTooltip.getPaddingEnd(), mTooltip.getPaddingBottom());
        mView.setBackgroundColor(ContextCompat.getColor(mTooltip.getContext(), R.color.tooltipBackground));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTooltip.getOnClickCallback() != null) {
                    mTooltip.getOnClickCallback().run();
                }
                close();
            }
        });

        contentView.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        position();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        mView.setAlpha(0f);
        mView.animate().alpha(1f).setDuration(mTooltip.getFadeDelay());

        if (mTooltip.getAutoCloseDelay() != Tooltip.NO_AUTO_CLOSE) {
            mHandler.postDelayed(mAutoCloseRunnable, mTooltip.getAutoCloseDelay());
        }
    }

    /**
     * Removes the bubble and runs the close callback, only the first time.
     */
    public void close() {
        if (mView == null || mClosed) {
            return;
        }
        mClosed = true;

        mHandler.removeCallbacks(mAutoCloseRunnable);
        ViewGroup contentView = mTooltip.getContentView();
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        mView.animate().cancel();
        contentView.removeView(mView);

        if (mTooltip.getOnCloseCallback() != null) {
            mTooltip.getOnCloseCallback().run();
        }
    }

    /**
     * Places the bubble on the side of the anchor given by the position, aligned along the other
     * axis, moved by the offsets and kept inside the content view's margins.
     */
    private void position() {
        ViewGroup contentView = mTooltip.getContentView();
        View anchor = mTooltip.getAnchorView();
        // Measured the way the content view measures it, so the size is the one it is laid out with
        mView.measure(atMost(contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight()),
                atMost(contentView.getHeight() - contentView.getPaddingTop() - contentView.getPaddingBottom()));
        int width = mView.getMeasuredWidth();
        int height = mView.getMeasuredHeight();

        // Anchor bounds relative to the content view
        int[] anchorLocation = new int[2];
        int[] contentLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        contentView.getLocationInWindow(contentLocation);
        int anchorX = anchorLocation[0] - contentLocation[0];
        int anchorY = anchorLocation[1] - contentLocation[1];

        int x, y;
        if (mTooltip.isPositionedLeft() || mTooltip.isPositionedRight()) {
            x = mTooltip.isPositionedLeft() ? anchorX - width : anchorX + anchor.getWidth();
            y = align(anchorY, anchor.getHeight(), height);
        } else {
            x = align(anchorX, anchor.getWidth(), width);
            y = mTooltip.isPositionedAbove() ? anchorY - height : anchorY + anchor.getHeight();
        }

        x = Math.max(mTooltip.getMarginStart(), Math.min(x + mTooltip.getOffsetX(),
                contentView.getWidth() - mTooltip.getMarginEnd() - width));
        y = Math.max(mTooltip.getMarginTop(), Math.min(y + mTooltip.getOffsetY(),
                contentView.getHeight() - mTooltip.getMarginBottom() - height));
        mView.setX(x);
        mView.setY(y);
    }

    /**
     * Start of the bubble on one axis: the anchor align picks a point of the anchor (its start,
     * end or centre) and the align picks which point of the bubble is put on it.
     */
    private int align(int anchorStart, int anchorSize, int size) {
        return anchorStart + fraction(mTooltip.getAnchorAlign(), anchorSize) - fraction(mTooltip.getAlign(), size);
    }

    private static int atMost(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST) : View.MeasureSpec.UNSPECIFIED;
    }

    private static int fraction(int align, int size) {
        switch (align) {
            case Tooltip.ALIGN_LEFT:
            case Tooltip.ALIGN_TOP:
                return 0;
            case Tooltip.ALIGN_RIGHT:
            case Tooltip.ALIGN_BOTTOM:
                return size;
            default:
                return size / 2;
        }
    }
}
