package com.telnenor.smartalarm.tooltip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.smartalarm.utils.Helper;

/**
 * A tooltip.
 */
public class Tooltip {

    /**
     * Below the reference view.
     */
    public static final int POSITION_BELOW = 1;
    /**
     * Above the reference view.
     */
    public static final int POSITION_ABOVE = 2;
    /**
     * At the left of the reference view.
     */
    public static final int POSITION_LEFT = 3;
    /**
     * At the right of the reference view.
     */
    public static final int POSITION_RIGHT = 4;

    /**
     * Position of the tooltip.
     */
    public @interface Position { }

    /**
     * Align to the start of the reference view.
     */
    public static final int ALIGN_LEFT = 1;
    /**
     * Align to the end of the reference view.
     */
    public static final int ALIGN_RIGHT = 2;
    /**
     * Align to the center.
     */
    public static final int ALIGN_CENTER = 3;
    /**
     * Align to the top of the reference view.
     */
    public static final int ALIGN_TOP = 4;
    /**
     * Align to the bottom of the reference view.
     */
    public static final int ALIGN_BOTTOM = 5;

    /**
     * Alignment of the tooltip on the x or y axis.
     */
    public @interface Align { }

    /** Disables auto close. */
    public static final int NO_AUTO_CLOSE = -1;

    @NonNull
    private final Context mContext;
    @NonNull
    private final View mAnchorView;
    @NonNull
    private final ViewGroup mRootView;
    @NonNull
    private final ViewGroup mContentView;
    @NonNull
    private final CharSequence mText;
    @Position
    private final int mPosition;
    private final int mTextAppearance;
    private final int mGravity;
    private final int mMaxWidth;
    @Align
    private final int mAlign;
    @Align
    private final int mAnchorAlign;
    private final int mFadeDelay;
    private final int mAutoCloseDelay;
    private final int mPaddingStart, mPaddingEnd, mPaddingTop, mPaddingBottom;
    private final int mMarginStart, mMarginEnd, mMarginTop, mMarginBottom;
    private final int mOffsetX, mOffsetY;
    private final Runnable mOnClickCallback;
    private final Runnable mOnCloseCallback;
    private final Runnable mOnAutoCloseCallback;

    /**
     * Copies every builder field, so later setter calls on the same builder do not change a
     * tooltip already built. The callback objects themselves are shared, not copied.
     */
    public Tooltip(Builder builder) {
        mContext = builder.mContext;
        mAnchorView = builder.mAnchorView;
        mRootView = builder.mRootView;
        mContentView = builder.mContentView;
        mText = builder.mText;
        mTextAppearance = builder.mTextAppearance;
        mGravity = builder.mGravity;
        mMaxWidth = builder.mMaxWidth;
        mPosition = builder.mPosition;
        mAlign = builder.mAlign;
        mAnchorAlign = builder.mAnchorAlign;
        mFadeDelay = builder.mFadeDelay;
        mAutoCloseDelay = builder.mAutoCloseDelay;
        mPaddingStart = builder.mPaddingStart;
        mPaddingEnd = builder.mPaddingEnd;
        mPaddingTop = builder.mPaddingTop;
        mPaddingBottom = builder.mPaddingBottom;
        mMarginStart = builder.mMarginStart;
        mMarginEnd = builder.mMarginEnd;
        mMarginTop = builder.mMarginTop;
        mMarginBottom = builder.mMarginBottom;
        mOffsetX = builder.mOffsetX;
        mOffsetY = builder.mOffsetY;
        mOnClickCallback = builder.mOnClickCallback;
        mOnCloseCallback = builder.mOnCloseCallback;
        mOnAutoCloseCallback = builder.mOnAutoCloseCallback;
    }

    /**
     * Gets the context passed to the {@link Builder}.
     *
     * @return The context passed to the {@link Builder}.
     */
    @NonNull
    public Context getContext() {
        // The tooltip holds this context for as long as the tooltip itself is referenced.
        return mContext;
    }

    /**
     * Gets the anchor view passed to the {@link Builder}.
     *
     * @return The anchor view passed to the {@link Builder}.
     */
    @NonNull
    public View getAnchorView() {
        return mAnchorView;
    }

    /**
     * Gets the root view obtained from the anchor view.
     *
     * @return The root view obtained from the anchor view.
     */
    @NonNull
    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Gets the content view obtained from the root view.
     *
     * @return The content view obtained from the root view.
     */
    @NonNull
    public ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * Gets the text to show.
     *
     * @return The text to show.
     */
    @NonNull
    public CharSequence getText() {
        return mText;
    }

    /**
     * Gets the position of the tooltip.
     *
     * @return The position of the tooltip.
     */
    @Position
    public int getPosition() {
        return mPosition;
    }

    /**
     * Gets whether the position of the tooltip is below the reference view.
     *
     * @return True if the position of the tooltip is below the reference view, otherwise false.
     */
    public boolean isPositionedBelow() {
        return mPosition == POSITION_BELOW;
    }

    /**
     * Gets whether the position of the tooltip is above the reference view.
     *
     * @return True if the position of the tooltip is above the reference view, otherwise false.
     */
    public boolean isPositionedAbove() {
        return mPosition == POSITION_ABOVE;
    }

    /**
     * Gets whether the position of the tooltip is left of the reference view.
     *
     * @return True if the position of the tooltip is left of the reference view, otherwise false.
     */
    public boolean isPositionedLeft() {
        return mPosition == POSITION_LEFT;
    }

    /**
     * Gets whether the position of the tooltip is right of the reference view.
     */
    public boolean isPositionedRight() {
        return mPosition == POSITION_RIGHT;
    }

    /**
     * Gets the text appearance.
     *
     * @return The text appearance.
     */
    public int getTextAppearance() {
        return mTextAppearance;
    }

    /**
     * Gets the gravity of the text.
     *
     * @return The gravity of the text.
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * Gets the maximum allowable width of the tooltip.
     *
     * @return The maximum allowable width of the tooltip.
     */
    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Gets the alignment of the tooltip on the x or y axis.
     *
     * @return The alignment of the tooltip.
     */
    @Align
    public int getAlign() {
        return mAlign;
    }

    /**
     * Gets whether we are aligning to the start of the reference view.
     *
     * @return True if we are aligning to the start of the reference view, otherwise false.
     */
    public boolean isAlignLeft() {
        // False for every value but ALIGN_LEFT, including a value set for the other axis.
        return mAlign == ALIGN_LEFT;
    }

    /**
     * Gets whether we are aligning to the end of the reference view.
     *
     * @return True if we are aligning to the end of the reference view, otherwise false.
     */
    public boolean isAlignRight() {
        return mAlign == ALIGN_RIGHT;
    }

    /**
     * Gets whether we are aligning to the center.
     *
     * @return True if we are aligning to the center, otherwise false.
     */
    public boolean isAlignCenter() {
        return mAlign == ALIGN_CENTER;
    }

    /**
     * Gets whether we are aligning to the top of the reference view.
     *
     * @return True if we are aligning to the top of the reference view, otherwise false.
     */
    public boolean isAlignTop() {
        return mAlign == ALIGN_TOP;
    }

    /**
     * Gets whether we are aligning to the bottom of the reference view.
     *
     * @return True if we are aligning to the bottom of the reference view, otherwise false.
     */
    public boolean isAlignBottom() {
        return mAlign == ALIGN_BOTTOM;
    }

    /**
     * Gets the anchor alignment along the x or y axis.
     *
     * @return The anchor alignment.
     */
    @Align
    public int getAnchorAlign() {
        return mAnchorAlign;
    }

    /**
     * Gets whether we are aligning to the start of the anchor view.
     *
     * @return True if we are aligning to the start of the anchor view, otherwise false.
     */
    public boolean isAnchorAlignLeft() {
        // Tests mAnchorAlign, not mAlign. The two are set separately and both default to
        // ALIGN_CENTER.
        return mAnchorAlign == ALIGN_LEFT;
    }

    /**
     * Gets whether we are aligning to the end of the anchor view.
     *
     * @return True if we are aligning to the end of the anchor view, otherwise false.
     */
    public boolean isAnchorAlignRight() {
        return mAnchorAlign == ALIGN_RIGHT;
    }

    /**
     * Gets whether we are aligning to the center of the anchor view.
     *
     * @return True if we are aligning to the center of the anchor view, otherwise false.
     */
    public boolean isAnchorAlignCenter() {
        return mAnchorAlign == ALIGN_CENTER;
    }

    /**
     * Gets whether we are aligning to the top of the anchor view.
     *
     * @return True if we are aligning to the top of the anchor view, otherwise false.
     */
    public boolean isAnchorAlignTop() {
        return mAnchorAlign == ALIGN_TOP;
    }

    /**
     * Gets whether we are aligning to the bottom of the anchor view.
     *
     * @return True if we are aligning to the bottom of the anchor view, otherwise false.
     */
    public boolean isAnchorAlignBottom() {
        return mAnchorAlign == ALIGN_BOTTOM;
    }

    /**
     * Gets the fade delay in milliseconds.
     *
     * @return The fade delay in milliseconds.
     */
    public int getFadeDelay() {
        return mFadeDelay;
    }

    /**
     * Gets the auto close delay in milliseconds.
     *
     * @return The auto close delay in milliseconds.
     */
    public int getAutoCloseDelay() {
        return mAutoCloseDelay;
    }

    /**
     * Paddings, margins and offsets are returned exactly as set on the builder, 0 if never set,
     * with no unit conversion.
     */
    public int getPaddingStart() {
        return mPaddingStart;
    }

    public int getPaddingEnd() {
        return mPaddingEnd;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public int getMarginStart() {
        return mMarginStart;
    }

    public int getMarginEnd() {
        return mMarginEnd;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    /**
     * Null unless a click callback was given to the builder.
     */
    public Runnable getOnClickCallback() {
        return mOnClickCallback;
    }

    /**
     * Null unless a close callback was given to the builder.
     */
    public Runnable getOnCloseCallback() {
        return mOnCloseCallback;
    }

    /**
     * Null unless an auto close callback was given to the builder.
     */
    public Runnable getOnAutoCloseCallback() {
        return mOnAutoCloseCallback;
    }

    /**
     * Builds a tooltip.
     */
    public static class Builder {

        /**
         * Default text gravity when setGravity is not called.
         */
        private static final int DEFAULT_GRAVITY = Gravity.CENTER;
        private static final int DEFAULT_MAX_WIDTH_DP = 300;
        /**
         * Default fade delay in milliseconds.
         */
        private static final int DEFAULT_FADE_DELAY = 150;

        @NonNull
        private final Context mContext;
        @NonNull
        private final View mAnchorView;
        @NonNull
        private final ViewGroup mRootView;
        @NonNull
        private final ViewGroup mContentView;
        @NonNull
        private final CharSequence mText;
        @Position
        private final int mPosition;
        /**
         * Zero is never a valid resource id, so it marks that no text appearance was chosen.
         */
        private int mTextAppearance = 0;
        private int mGravity = DEFAULT_GRAVITY;
        /**
         * The default is 300 dp turned into pixels when the builder is created, so this field and
         * setMaxWidth hold pixels. The int cast drops any fraction, so 787.5 becomes 787.
         */
        private int mMaxWidth = (int) Helper.Util.dpToPx(DEFAULT_MAX_WIDTH_DP);
        @Align
        private int mAlign = Tooltip.ALIGN_CENTER;
        @Align
        private int mAnchorAlign = Tooltip.ALIGN_CENTER;
        private int mFadeDelay = DEFAULT_FADE_DELAY;
        /**
         * Auto close is off unless setAutoCloseDelay is called with another value.
         */
        private int mAutoCloseDelay = Tooltip.NO_AUTO_CLOSE;
        private int mPaddingStart = 0, mPaddingEnd = 0, mPaddingTop = 0, mPaddingBottom = 0;
        private int mMarginStart = 0, mMarginEnd = 0, mMarginTop = 0, mMarginBottom = 0;
        private int mOffsetX = 0, mOffsetY = 0;
        /**
         * Left unset, so each callback is null unless its setter is called.
         */
        private Runnable mOnClickCallback, mOnCloseCallback, mOnAutoCloseCallback;

        /**
         * Creates a {@link Builder} for a {@link Tooltip}.
         *
         * @param context The context.
         * @param anchorView The anchor view displayed next to the tooltip.
         * @param text The text displayed in the tooltip.
         * @param position The position of the tooltip.
         */
        public Builder(@NonNull Context context,
                       @NonNull View anchorView,
                       @NonNull CharSequence text,
                       @Position int position) {
            mContext = context;
            mAnchorView = anchorView;
            // The root is looked up once, here, so the anchor must already sit in the window it
            // will be shown in. The cast throws ClassCastException if that root is not a
            // ViewGroup.
            mRootView = (ViewGroup) anchorView.getRootView();
            // The content frame is resolved from that same root at construction and never
            // refreshed. The tooltip keeps whatever this lookup returned.
            mContentView = mRootView.findViewById(android.R.id.content);
            mText = text;
            // Not range checked. A value outside 1 to 4 makes every isPositioned method return
            // false.
            mPosition = position;
        }

        /**
         * Builds the tooltip.
         *
         * @return The tooltip.
         */
        @NonNull
        public Tooltip build() {
            // Each call makes a new Tooltip from the builder's current state. The builder stays
            // usable for further variants.
            return new Tooltip(this);
        }

        /**
         * Sets the text appearance.
         *
         * @param textAppearance The text appearance.
         *
         * @return This builder.
         */
        @NonNull
        public Builder setTextAppearance(int textAppearance) {
            mTextAppearance = textAppearance;
            return this;
        }

        /**
         * Sets the gravity of the text.
         *
         * @param gravity The gravity of the text.
         *
         * @return This builder.
         *
         * @see Gravity
         */
        @NonNull
        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * Sets the maximum allowable width of the tooltip.
         *
         * @param maxWidth The maximum allowable width of the tooltip.
         *
         * @return This builder.
         */
        @NonNull
        public Builder setMaxWidth(int maxWidth) {
            // Stored as given with no dp conversion, so callers pass pixels to match the default.
            mMaxWidth = maxWidth;
            return this;
        }

        /**
         * Sets the alignment of the tooltip on the x or y axis.
         *
         * @return This builder.
         *
         * @see Align
         */
        @NonNull
        public Builder setAlign(@Align int align) {
            mAlign = align;
            return this;
        }

        /**
         * Sets the anchor alignment along the x or y axis.
         *
         * @param anchorAlign The anchor alignment.
         *
         * @return This builder.
         *
         * @see Align
         */
        @NonNull
        public Builder setAnchorAlign(@Align int anchorAlign) {
            mAnchorAlign = anchorAlign;
            return this;
        }

        /**
         * Sets the fade delay in milliseconds.
         *
         * @param fadeDelay The fade delay in milliseconds.
         *
         * @return This builder.
         */
        @NonNull
        public Builder setFadeDelay(int fadeDelay) {
            // Stored unchecked; no lower bound is applied.
            mFadeDelay = fadeDelay;
            return this;
        }

        /**
         * Sets the auto close delay in milliseconds.
         *
         * @param autoCloseDelay The auto close delay in milliseconds.
         *
         * @return This builder.
         */
        @NonNull
        public Builder setAutoCloseDelay(int autoCloseDelay) {
            // Pass NO_AUTO_CLOSE to disable auto close. Other values are stored unchecked.
            mAutoCloseDelay = autoCloseDelay;
            return this;
        }

        @NonNull
        public Builder setPaddingStart(int paddingStart) {
            mPaddingStart = paddingStart;
            return this;
        }

        @NonNull
        public Builder setPaddingEnd(int paddingEnd) {
            mPaddingEnd = paddingEnd;
            return this;
        }

        @NonNull
        public Builder setPaddingTop(int paddingTop) {
            mPaddingTop = paddingTop;
            return this;
        }

        @NonNull
        public Builder setPaddingBottom(int paddingBottom) {
            mPaddingBottom = paddingBottom;
            return this;
        }

        @NonNull
        public Builder setMarginStart(int marginStart) {
            mMarginStart = marginStart;
            return this;
        }

        @NonNull
        public Builder setMarginEnd(int marginEnd) {
            mMarginEnd = marginEnd;
            return this;
        }

        @NonNull
        public Builder setMarginTop(int marginTop) {
            mMarginTop = marginTop;
            return this;
        }

        @NonNull
        public Builder setMarginBottom(int marginBottom) {
            mMarginBottom = marginBottom;
            return this;
        }

        @NonNull
        public Builder setOffsetX(int offsetX) {
            mOffsetX = offsetX;
            return this;
        }

        @NonNull
        public Builder setOffsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        @NonNull
        public Builder setOnClickCallback(Runnable onClickCallback) {
            mOnClickCallback = onClickCallback;
            return this;
        }

        @NonNull
        public Builder setOnCloseCallback(Runnable onCloseCallback) {
            mOnCloseCallback = onCloseCallback;
            return this;
        }

        @NonNull
        public Builder setOnAutoCloseCallback(Runnable onAutoCloseCallback) {
            mOnAutoCloseCallback = onAutoCloseCallback;
            return this;
        }

    }

}
