/*
 * Draws a horizontal divider under RecyclerView items: getItemOffsets reserves stroke-width pixels
 * below an item, and onDraw paints a line in that gap. The line follows each child's translation
 * and alpha, so dividers move and fade with item animations. The last item gets neither the space
 * nor the line unless drawOnLast is set.
 */
package com.telnenor.smartalarm.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mAlpha;
    private final boolean mDrawOnLast;

    public DividerDecoration(Context context,
                             @ColorInt int color,
                             float width,
                             boolean drawOnLast) {
        mPaint.setColor(color);
        // Width is given in dp; for example, 1 at density 3 gives a 3 px stroke, which
        // getItemOffsets truncates to an int for the gap.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics()));
        // The color's own alpha is kept so that scaling at each draw starts fresh instead of
        // compounding.
        mAlpha = mPaint.getAlpha();
        mDrawOnLast = drawOnLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int currentPosition = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a gap; position 4 gets none unless mDrawOnLast is
        // set.
        if(mDrawOnLast || state.getItemCount() - 1 > currentPosition) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line's center sits half a stroke below the child, so a 4 px stroke, for example,
        // spans 0 to 4 px into the reserved gap.
        final int halfDividerWidth = (int) (mPaint.getStrokeWidth() / 2);
        for(int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewAdapterPosition();
            if(mDrawOnLast || position < state.getItemCount() - 1) {
                // For example, color alpha 255 on a half-faded child draws at 127.
                mPaint.setAlpha((int) (mAlpha * child.getAlpha()));
                final float startX = child.getLeft() + child.getTranslationX();
                final float stopX = child.getRight() + child.getTranslationX();
                final float startY = child.getBottom() + halfDividerWidth + child.getTranslationY();
                final float stopY = child.getBottom() + halfDividerWidth + child.getTranslationY();
                canvas.drawLine(startX, startY, stopX, stopY, mPaint);
            }
        }
    }
}
