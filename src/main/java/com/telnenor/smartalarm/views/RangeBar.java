/*
 * A horizontal two-thumb slider view that lets the user pick a low and a high integer between a
 * minimum and a maximum. Layout attributes seed the range, start values, colour and sizes,
 * onMeasure fixes the rail ends, and each value maps to an x position on evenly spaced ticks along
 * the rail. A press picks the nearer thumb and snaps it to the touched tick, moves drag that
 * thumb, and release, cancel or loss of focus ends the drag, with each step reported through
 * optional listener interfaces. One shared animator grows a translucent glow around the pressed
 * thumb and shrinks it on release, and onDraw paints the rail, the span between the thumbs, the
 * thumbs and the glows from cached positions.
 */
package com.telnenor.smartalarm.views;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;

/**
 * Values are kept in model units in mValueLow and mValueHigh, while pixel positions are cached in
 * mXPositionLow and mXPositionHigh; each path shown here that changes a value or the range
 * recomputes the cached positions before invalidate, so drawing and hit-testing use the same x.
 */
public class RangeBar extends View {
    /**
     * The PropertyValuesHolder and the getAnimatedValue calls in both glow animations look the
     * property up by this name, so they must share the same string.
     */
    private static final String PROPERTY_RADIUS = "radius";
    private static final int THUMB_LOW = 1;
    private static final int THUMB_HIGH = 2;
    /**
     * These default sizes are in dp and converted by Helper.Util.dpToPx; onMeasure uses them when
     * the parent does not force a size.
     */
    private static final int DEFAULT_HEIGHT_DP = 48;
    private static final int DEFAULT_WIDTH_DP = 275;
    private static final float DEFAULT_SLIDER_THICKNESS = 2;
    private static final float DEFAULT_SLIDER_OPACITY = 0.4f;
    private static final int DEFAULT_START_VALUE_LOW = 6;
    private static final int DEFAULT_START_VALUE_HIGH = 44;
    private static final int DEFAULT_MIN_VALUE = 0;
    private static final int DEFAULT_MAX_VALUE = 50;
    private static final int DEFAULT_ANIMATION_DURATION = 300;
    private static final int DEFAULT_MAX_WIDTH = -1;
    private static final float DEFAULT_THUMB_RADIUS = 3.5f;
    private static final int DEFAULT_THUMB_ANIMATED_CIRCLE_RADIUS = 25;
    /**
     * One animator drives the glow for whichever thumb is pressed, so starting a new glow stops
     * the previous run, and the other thumb's glow is zeroed because nothing else would shrink it.
     */
    final ValueAnimator mClickAnimator = new ValueAnimator();
    final ValueAnimator mMoveBackAnimator = new ValueAnimator();
    private int mMinValue = DEFAULT_MIN_VALUE;
    private int mMaxValue = DEFAULT_MAX_VALUE;
    /**
     * These are the pixel x positions of the rail ends, inset from each view edge by half the
     * height; both stay zero until the first measure.
     */
    private float mMinPosition = 0;
    private float mMaxPosition = 0;
    /**
     * This is the rail length in pixels between the two ends; it is zero before measure, so any
     * position computed then collapses to mMinPosition.
     */
    private float mRange = 0;
    private int mValueLow = DEFAULT_START_VALUE_LOW;
    private int mValueHigh = DEFAULT_START_VALUE_HIGH;
    /**
     * This is the number of selectable integers with both ends included, so 0..50 gives 51 ticks;
     * it is recomputed wherever the minimum or maximum changes.
     */
    private int mNumValues = mMaxValue - mMinValue + 1;

    /**
     * When true, the thumbs may rest on the same value; when false, the setters and touch handlers
     * keep the high value at least one above the low value.
     */
    private boolean mAllowSameValues;

    // measurements
    private int mPrimaryColor;
    private float mMaxWidth;
    private float mThumbRadius;
    private float mThumbAnimatedCircleRadius;
    private float mSliderThickness;
    private float mSliderOpacity;
    private int mAnimationDuration;
    private int mWidth;
    private int mHeight;
    private float mCenterY;


    // paint
    private Paint mSliderFillPaint;

    /**
     * The press sets the flag of the chosen thumb and release clears both, so move events drag
     * only the thumb whose flag is set.
     */
    private boolean mMoveStartedLow = false;
    private boolean mMoveStartedHigh = false;
    /**
     * A value of -1 marks a position not yet computed; onDraw then uses the matching rail end
     * instead.
     */
    private float mXPositionLow = -1f;
    private float mXPositionHigh = -1f;
    private RectF mSliderFill;
    private RectF mSliderHighlightFill;
    private Paint mSliderHighlightFillPaint;
    /**
     * Holds half the measured height and serves as the inset of each rail end from the view edge.
     */
    private float mTargetRadius;
    private Paint mCircleFillPaintLow;
    private Paint mCircleFillPaintHigh;
    private OnValuesChangedListener mOnValuesChangedListener;
    private OnLowValueFocusedListener mOnLowValueFocusedListener;
    private OnLowValueUnfocusedListener mOnLowValueUnfocusedListener;
    private OnLowValueChangedListener mOnLowValueChangedListener;
    private OnHighValueFocusedListener mOnHighValueFocusedListener;
    private OnHighValueUnfocusedListener mOnHighValueUnfocusedListener;
    private OnHighValueChangedListener mOnHighValueChangedListener;
    private Paint mAnimatedCircleFillPaintLow;
    /**
     * These glow radii are in pixels; the click animator's update listener writes them and onDraw
     * reads them, and zero means no visible glow.
     */
    private int mAnimatedRadiusLow = 0;
    private Paint mAnimatedCircleFillPaintHigh;
    private int mAnimatedRadiusHigh = 0;
    private Context mContext;

    public RangeBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getValueLow() {
        return mValueLow;
    }

    /**
     * The value is accepted from mMinValue up to mMaxValue, or up to mMaxValue - 1 when same
     * values are not allowed, so a high value still fits above it. The high value is pushed up
     * when needed: with same values off, low 6 and high 44, setValueLow(44) makes high 45. No
     * listener is called.
     */
    public void setValueLow(int valueLow) {
        if (valueLow < mMinValue) {
            throw new IllegalArgumentException("Cannot set low volume to less than the minimum value");
        }

        if (mAllowSameValues && valueLow > mMaxValue) {
            throw new IllegalArgumentException("Cannot set low volume to more than the maximum value");
        }

        if (!mAllowSameValues && valueLow > mMaxValue - 1) {
            throw new IllegalArgumentException("Cannot set low volume to more than the maximum value minus one when same values are not allowed");
        }

        mValueLow = valueLow;

        // if the low value is greater than the high value
        if (!mAllowSameValues && mValueLow >= mValueHigh) {
            // set the high value the next logical value
            mValueHigh = mValueLow + 1;
        } else if (mAllowSameValues && mValueLow > mValueHigh) {
            mValueHigh = mValueLow;
        }

        // Both thumbs may have moved, so their cached positions are taken again.
        mXPositionLow = getXPositionFromValue(mValueLow);
        mXPositionHigh = getXPositionFromValue(mValueHigh);
        invalidate();
    }

    public int getValueHigh() {
        return mValueHigh;
    }

    /**
     * This mirrors setValueLow, with the low value pulled down when needed: with same values off,
     * low 6 and high 44, setValueHigh(6) makes low 5. No listener is called from here.
     */
    public void setValueHigh(int valueHigh) {
        if (valueHigh < mMinValue) {
            throw new IllegalArgumentException("Cannot set high volume to less than the minimum value");
        }

        if (mAllowSameValues && valueHigh > mMaxValue) {
            throw new IllegalArgumentException("Cannot set high volume to more than the maximum value");
        }

        if (!mAllowSameValues && valueHigh < mMinValue + 1) {
            throw new IllegalArgumentException("Cannot set high volume to less than the minimum value plus one when same values are not allowed");
        }

        mValueHigh = valueHigh;

        // if the high value is less than the low value
        if (!mAllowSameValues && mValueHigh <= mValueLow) {
            // set the low value the previous logical value
            mValueLow = mValueHigh - 1;
        } else if (mAllowSameValues && mValueHigh < mValueLow) {
            // Here valueHigh already equals mValueHigh, so the two thumbs meet on one value.
            mValueLow = valueHigh;
        }

        mXPositionLow = getXPositionFromValue(mValueLow);
        mXPositionHigh = getXPositionFromValue(mValueHigh);
        invalidate();
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * The new minimum is only checked against the current maximum. The tick count and both cached
     * positions are recomputed, but mValueLow and mValueHigh are kept as they are, and
     * getXPositionFromValue puts a value now outside the range at a rail end.
     */
    public void setMinValue(int minValue) {
        if (minValue >= mMaxValue) {
            throw new IllegalArgumentException("Cannot set a minimum to an equal or higher value than the current maximum");
        }

        mMinValue = minValue;
        mNumValues = mMaxValue - mMinValue + 1;
        mXPositionLow = getXPositionFromValue(mValueLow);
        mXPositionHigh = getXPositionFromValue(mValueHigh);
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * This is the counterpart of setMinValue: the tick count and positions follow the new maximum,
     * and the stored values themselves are left unchanged.
     */
    public void setMaxValue(int maxValue) {
        if (maxValue <= mMinValue) {
            throw new IllegalArgumentException("Cannot set a maximum to an equal or lesser value than the current minimum");
        }

        mMaxValue = maxValue;
        mNumValues = mMaxValue - mMinValue + 1;
        mXPositionLow = getXPositionFromValue(mValueLow);
        mXPositionHigh = getXPositionFromValue(mValueHigh);
        invalidate();
    }

    public boolean isAllowSameValues() {
        return mAllowSameValues;
    }

    /**
     * The flag only affects later setter calls and touches; the current values are not adjusted to
     * it.
     */
    public void setAllowSameValues(boolean allowSameValues) {
        mAllowSameValues = allowSameValues;
    }

    @Nullable
    public OnValuesChangedListener getOnValuesChangedListener() {
        return mOnValuesChangedListener;
    }

    /**
     * Passing null to this or any other listener setter stops those callbacks, because each touch
     * handler checks for null before calling.
     */
    public void setOnValuesChangedListener(@Nullable OnValuesChangedListener onValuesChangedListener) {
        mOnValuesChangedListener = onValuesChangedListener;
    }

    @Nullable
    public OnLowValueFocusedListener getOnLowValueFocusedListener() {
        return mOnLowValueFocusedListener;
    }

    public void setOnLowValueFocusedListener(@Nullable OnLowValueFocusedListener onLowValueFocusedListener) {
        mOnLowValueFocusedListener = onLowValueFocusedListener;
    }

    @Nullable
    public OnLowValueUnfocusedListener getOnLowValueUnfocusedListener() {
        return mOnLowValueUnfocusedListener;
    }

    public void setOnLowValueUnfocusedListener(@Nullable OnLowValueUnfocusedListener onLowValueUnfocusedListener) {
        mOnLowValueUnfocusedListener = onLowValueUnfocusedListener;
    }

    @Nullable
    public OnLowValueChangedListener getOnLowValueChangedListener() {
        return mOnLowValueChangedListener;
    }

    public void setOnLowValueChangedListener(@Nullable OnLowValueChangedListener onLowValueChangedListener) {
        mOnLowValueChangedListener = onLowValueChangedListener;
    }

    @Nullable
    public OnHighValueFocusedListener getOnHighValueFocusedListener() {
        return mOnHighValueFocusedListener;
    }

    public void setOnHighValueFocusedListener(@Nullable OnHighValueFocusedListener onHighValueFocusedListener) {
        mOnHighValueFocusedListener = onHighValueFocusedListener;
    }

    @Nullable
    public OnHighValueUnfocusedListener getOnHighValueUnfocusedListener() {
        return mOnHighValueUnfocusedListener;
    }

    public void setOnHighValueUnfocusedListener(@Nullable OnHighValueUnfocusedListener onHighValueUnfocusedListener) {
        mOnHighValueUnfocusedListener = onHighValueUnfocusedListener;
    }

    @Nullable
    public OnHighValueChangedListener getOnHighValueChangedListener() {
        return mOnHighValueChangedListener;
    }

    public void setOnHighValueChangedListener(@Nullable OnHighValueChangedListener onHighValueChangedListener) {
        mOnHighValueChangedListener = onHighValueChangedListener;
    }

    /**
     * EXACTLY takes the given size, AT_MOST takes the smaller of the default and the limit, and
     * UNSPECIFIED takes the default. For example, if the default width works out to 600 px,
     * AT_MOST 1000 gives 600 and AT_MOST 400 gives 400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = (int) Helper.Util.dpToPx(DEFAULT_WIDTH_DP);
        int defaultHeight = (int) Helper.Util.dpToPx(DEFAULT_HEIGHT_DP);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            mWidth = Math.min(defaultWidth, widthSize);
        } else {
            mWidth = defaultWidth;
        }

        // A negative mMaxWidth leaves the width uncapped, while a cap at or above zero overrides
        // even an exact size from the parent.
        if (mMaxWidth >= 0 && mWidth > mMaxWidth) {
            mWidth = (int) mMaxWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = Math.min(defaultHeight, heightSize);
        } else {
            mHeight = defaultHeight;
        }

        // Integer division halves the height before the float store, so an odd height of 49 gives
        // 24 rather than 24.5. A view 300 px wide and 48 px high gets a rail from 24 to 276 with a
        // range of 252.
        mTargetRadius = mHeight / 2;
        mMinPosition = mTargetRadius;
        mMaxPosition = mWidth - mTargetRadius;
        mRange = mMaxPosition - mMinPosition;
        mCenterY = mHeight / 2;
        // The positions are recomputed here because any that were set before the first measure
        // were mapped onto a zero-length rail.
        mXPositionLow = getXPositionFromValue(mValueLow);
        mXPositionHigh = getXPositionFromValue(mValueHigh);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float leftThumbXPosition = (mXPositionLow != -1f) ? mXPositionLow : mMinPosition;
        float rightThumbXPosition = (mXPositionHigh != -1f) ? mXPositionHigh : mMaxPosition;

        // draw background rail
        mSliderFill.left = mMinPosition;
        mSliderFill.top = mCenterY - (mSliderThickness / 2f);
        mSliderFill.right = mMaxPosition;
        mSliderFill.bottom = mCenterY + (mSliderThickness / 2f);

        mSliderFillPaint.setStyle(Paint.Style.FILL);
        mSliderFillPaint.setColor(mPrimaryColor);
        mSliderFillPaint.setAlpha((int) (mSliderOpacity * 255));
        // Corner radii far larger than the rail make its ends fully round, and the alpha of 0.4 *
        // 255 truncates to 102.
        canvas.drawRoundRect(mSliderFill, 9999, 9999, mSliderFillPaint);

        // draw highlighted rail between the thumbs
        mSliderHighlightFill.left = leftThumbXPosition;
        mSliderHighlightFill.top = mCenterY - (mSliderThickness / 2f);
        mSliderHighlightFill.right = rightThumbXPosition;
        mSliderHighlightFill.bottom = mCenterY + (mSliderThickness / 2f);

        mSliderHighlightFillPaint.setStyle(Paint.Style.FILL);
        mSliderHighlightFillPaint.setColor(mPrimaryColor);
        // No alpha is set on the highlight paint, so the span between the thumbs uses the primary
        // colour's own opacity and stands out over the faded rail.
        canvas.drawRoundRect(mSliderHighlightFill, 9999, 9999, mSliderHighlightFillPaint);

        // draw thumbs
        mCircleFillPaintLow.setStyle(Paint.Style.FILL);
        mCircleFillPaintLow.setColor(mPrimaryColor);

        // draw low thumb
        canvas.drawCircle(leftThumbXPosition, mCenterY, mThumbRadius, mCircleFillPaintLow);

        //add high knob
        mCircleFillPaintHigh.setStyle(Paint.Style.FILL);
        mCircleFillPaintHigh.setColor(mPrimaryColor);

        // draw high thumb
        canvas.drawCircle(rightThumbXPosition, mCenterY, mThumbRadius, mCircleFillPaintHigh);

        // draw animated glow circle around the low thumb
        mAnimatedCircleFillPaintLow.setStyle(Paint.Style.FILL);
        mAnimatedCircleFillPaintLow.setColor(mPrimaryColor);
        // An alpha of 128 out of 255 makes the glow about half transparent; it is drawn after the
        // thumbs, so each thumb shows through its glow.
        mAnimatedCircleFillPaintLow.setAlpha(128);

        // With a radius of zero the glow leaves nothing visible, so it only appears while the
        // animator is setting mAnimatedRadiusLow.
        canvas.drawCircle(leftThumbXPosition, mCenterY, mAnimatedRadiusLow, mAnimatedCircleFillPaintLow);

        // draw animated glow circle around the high thumb
        mAnimatedCircleFillPaintHigh.setStyle(Paint.Style.FILL);
        mAnimatedCircleFillPaintHigh.setColor(mPrimaryColor);
        mAnimatedCircleFillPaintHigh.setAlpha(128);

        canvas.drawCircle(rightThumbXPosition, mCenterY, mAnimatedRadiusHigh, mAnimatedCircleFillPaintHigh);
    }

    /**
     * Each style attribute is read here, with the constants above used when an attribute is
     * absent. Values are stored as read, without the range checks the public setters apply, and
     * the TypedArray is recycled before returning.
     */
    private void setAttributes(AttributeSet attrs) {
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.RangeBar);

        mPrimaryColor = attributes.getColor(R.styleable.RangeBar_primaryColor, Color.WHITE);
        mMaxWidth = attributes.getDimension(R.styleable.RangeBar_max_width, Helper.Util.dpToPx(DEFAULT_MAX_WIDTH));
        mThumbRadius = attributes.getDimension(R.styleable.RangeBar_thumb_radius, Helper.Util.dpToPx(DEFAULT_THUMB_RADIUS));
        mThumbAnimatedCircleRadius = attributes.getDimension(R.styleable.RangeBar_thumb_animated_circle_radius, Helper.Util.dpToPx(DEFAULT_THUMB_ANIMATED_CIRCLE_RADIUS));
        mSliderThickness = attributes.getDimension(R.styleable.RangeBar_slider_thickness, Helper.Util.dpToPx(DEFAULT_SLIDER_THICKNESS));
        mSliderOpacity = attributes.getFloat(R.styleable.RangeBar_slider_opacity, DEFAULT_SLIDER_OPACITY);
        mAnimationDuration = attributes.getInt(R.styleable.RangeBar_animatation_duration, DEFAULT_ANIMATION_DURATION);
        mValueLow = attributes.getInt(R.styleable.RangeBar_start_value_low, DEFAULT_START_VALUE_LOW);
        mValueHigh = attributes.getInt(R.styleable.RangeBar_start_value_high, DEFAULT_START_VALUE_HIGH);
        mMinValue = attributes.getInt(R.styleable.RangeBar_min_value, DEFAULT_MIN_VALUE);
        mMaxValue = attributes.getInt(R.styleable.RangeBar_max_value, DEFAULT_MAX_VALUE);
        mAllowSameValues = attributes.getBoolean(R.styleable.RangeBar_allow_same_values, true);
        mNumValues = mMaxValue - mMinValue + 1;

        attributes.recycle();
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        // mContext has to be assigned before this call, because setAttributes reads it to obtain
        // the styled attributes.
        setAttributes(attrs);
        mSliderFill = new RectF();

        mSliderFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSliderHighlightFill = new RectF();
        mSliderHighlightFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleFillPaintLow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleFillPaintHigh = new Paint(Paint.ANTI_ALIAS_FLAG);

        mAnimatedCircleFillPaintLow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAnimatedCircleFillPaintHigh = new Paint(Paint.ANTI_ALIAS_FLAG);

        // focus handler
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    handleTouchUpEvent();
                }
            }
        });

        // Returning true consumes every event, so the view keeps getting the rest of the gesture
        // after ACTION_DOWN; any other action is ignored.
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchDownEvent(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        handleTouchMoveEvent(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleTouchUpEvent();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * A press both selects a thumb and jumps it to the touched tick. The low thumb is limited to
     * mMinValue..mValueHigh, or mValueHigh - 1, and the high thumb to mValueLow, or mValueLow + 1,
     * up to mMaxValue, so the thumbs cannot cross. Listeners run before the field is updated, so
     * getValueLow or getValueHigh called inside them still returns the old value.
     */
    private void handleTouchDownEvent(MotionEvent event) {
        float distanceToLow = Math.abs(event.getX() - mXPositionLow);
        float distanceToHigh = Math.abs(event.getX() - mXPositionHigh);
        float distanceDifference = Math.abs(distanceToLow - distanceToHigh);

        // pick the nearer thumb; when both are equally near, a touch left of them moves the low thumb
        if (distanceToLow < distanceToHigh || (distanceDifference < 0.1 && event.getX() < mXPositionLow)) {
            mMoveBackAnimator.cancel();
            mMoveStartedLow = true;
            animateClickStart(THUMB_LOW);
            // The upper limit here comes from the high value, which is what keeps the low thumb
            // from passing it.
            int nearestTickIndex = getValueFromRawPosition(event.getX(), mMinValue, mAllowSameValues ? mValueHigh : mValueHigh - 1);

            if (mOnLowValueFocusedListener != null) {
                // The focused callback fires on every press, carrying the snapped value even when
                // it equals the current one.
                mOnLowValueFocusedListener.onLowValueFocused(nearestTickIndex);
            }

            // Change callbacks fire only when the snapped value differs from the stored one.
            if (nearestTickIndex != mValueLow) {
                if (mOnLowValueChangedListener != null) {
                    mOnLowValueChangedListener.onLowValueChanged(nearestTickIndex);
                }

                if (mOnValuesChangedListener != null) {
                    mOnValuesChangedListener.onValuesChanged(nearestTickIndex, mValueHigh);
                }
            }

            mValueLow = nearestTickIndex;
            mXPositionLow = getXPositionFromValue(mValueLow);
            invalidate();
        } else {
            mMoveBackAnimator.cancel();
            mMoveStartedHigh = true;
            animateClickStart(THUMB_HIGH);
            // The lower limit here comes from the low value, which is what keeps the high thumb
            // from passing it.
            int nearestTickIndex = getValueFromRawPosition(event.getX(), mAllowSameValues ? mValueLow : mValueLow + 1, mMaxValue);

            if (mOnHighValueFocusedListener != null) {
                mOnHighValueFocusedListener.onHighValueFocused(nearestTickIndex);
            }

            if (nearestTickIndex != mValueHigh) {
                if (mOnHighValueChangedListener != null) {
                    mOnHighValueChangedListener.onHighValueChanged(nearestTickIndex);
                }

                if (mOnValuesChangedListener != null) {
                    mOnValuesChangedListener.onValuesChanged(mValueLow, nearestTickIndex);
                }
            }

            mValueHigh = nearestTickIndex;
            mXPositionHigh = getXPositionFromValue(mValueHigh);

            invalidate();
        }
    }

    /**
     * Only the thumb chosen on press moves, and it uses the same limits as in
     * handleTouchDownEvent. A move while both flags are false does nothing.
     */
    private void handleTouchMoveEvent(MotionEvent event) {
        if (mMoveStartedLow) {
            // The limit is read from mValueHigh on each move, which stays fixed during a low-thumb
            // drag.
            int nearestTickIndex = getValueFromRawPosition(event.getX(), mMinValue, mAllowSameValues ? mValueHigh : mValueHigh - 1);

            if (nearestTickIndex != mValueLow) {
                if (mOnLowValueChangedListener != null) {
                    mOnLowValueChangedListener.onLowValueChanged(nearestTickIndex);
                }

                if (mOnValuesChangedListener != null) {
                    mOnValuesChangedListener.onValuesChanged(nearestTickIndex, mValueHigh);
                }
            }

            mValueLow = nearestTickIndex;
            mXPositionLow = getXPositionFromValue(mValueLow);
            invalidate();
        } else if (mMoveStartedHigh) {
            int nearestTickIndex = getValueFromRawPosition(event.getX(), mAllowSameValues ? mValueLow : mValueLow + 1, mMaxValue);

            if (nearestTickIndex != mValueHigh) {
                if (mOnHighValueChangedListener != null) {
                    mOnHighValueChangedListener.onHighValueChanged(nearestTickIndex);
                }

                if (mOnValuesChangedListener != null) {
                    mOnValuesChangedListener.onValuesChanged(mValueLow, nearestTickIndex);
                }
            }

            mValueHigh = nearestTickIndex;
            mXPositionHigh = getXPositionFromValue(mValueHigh);

            invalidate();
        }
    }

    /**
     * This runs on ACTION_UP, on ACTION_CANCEL and on focus loss. When no drag is active it only
     * clears the flags, so a second call, such as a release after focus was lost, fires no further
     * unfocused callback.
     */
    private void handleTouchUpEvent() {
        if (mMoveStartedLow) {
            animateClickStop(THUMB_LOW);

            if (mOnLowValueUnfocusedListener != null) {
                mOnLowValueUnfocusedListener.onLowValueUnfocused(mValueLow);
            }
        } else if (mMoveStartedHigh) {
            animateClickStop(THUMB_HIGH);

            if (mOnHighValueUnfocusedListener != null) {
                mOnHighValueUnfocusedListener.onHighValueUnfocused(mValueHigh);
            }
        }

        mMoveStartedLow = false;
        mMoveStartedHigh = false;
    }

    /**
     * The glow grows from the thumb's current radius, so a press while the glow is still shrinking
     * carries on from that size instead of restarting at zero. cancel stops the previous run where
     * it stands without jumping to its end value.
     */
    private void animateClickStart(@Thumb final int thumb) {
        // animate a glow
        PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofInt(PROPERTY_RADIUS, thumb == THUMB_LOW ? mAnimatedRadiusLow : mAnimatedRadiusHigh, (int) mThumbAnimatedCircleRadius);
        if (thumb == THUMB_LOW) {
            mAnimatedRadiusHigh = 0;
        } else {
            mAnimatedRadiusLow = 0;
        }

        mClickAnimator.cancel();
        // Old update listeners are removed so that the previous run's listener cannot write to a
        // radius alongside the new one.
        mClickAnimator.removeAllUpdateListeners();
        mClickAnimator.setValues(radiusHolder);
        mClickAnimator.setDuration(mAnimationDuration);

        mClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (thumb == THUMB_LOW) {
                    mAnimatedRadiusLow = (Integer) animation.getAnimatedValue(PROPERTY_RADIUS);
                } else {
                    mAnimatedRadiusHigh = (Integer) animation.getAnimatedValue(PROPERTY_RADIUS);
                }

                invalidate();
            }
        });

        mClickAnimator.start();
    }

    /**
     * end() first jumps any growth still running to its final value, and the shrink then always
     * runs from the full radius down to zero. For example, a quick tap shrinks from
     * mThumbAnimatedCircleRadius even if the growth had only reached half of it.
     */
    private void animateClickStop(@Thumb final int thumb) {
        // animate the glow back down
        PropertyValuesHolder radiusHolder = PropertyValuesHolder.ofInt(PROPERTY_RADIUS, (int) mThumbAnimatedCircleRadius, 0);
        if (thumb == THUMB_LOW) {
            mAnimatedRadiusHigh = 0;
        } else {
            mAnimatedRadiusLow = 0;
        }

        mClickAnimator.end();
        mClickAnimator.removeAllUpdateListeners();
        mClickAnimator.setValues(radiusHolder);
        mClickAnimator.setDuration(mAnimationDuration);

        mClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (thumb == THUMB_LOW) {
                    mAnimatedRadiusLow = (Integer) animation.getAnimatedValue(PROPERTY_RADIUS);
                } else {
                    mAnimatedRadiusHigh = (Integer) animation.getAnimatedValue(PROPERTY_RADIUS);
                }

                invalidate();
            }
        });

        mClickAnimator.start();
    }

    /**
     * Maps a touch x to a value. x is clamped to the rail, scaled to a tick index and rounded,
     * then offset by the minimum and clamped to minValue..maxValue. With the rail from 24 to 276
     * and 51 ticks, x=150 gives (150-24)/252*50 = 25.
     */
    private int getValueFromRawPosition(float xPosition, int minValue, int maxValue) {
        // Math.round sends a position exactly halfway between two ticks to the higher one.
        int index = Math.round((Math.max(mMinPosition, Math.min(mMaxPosition, xPosition)) - mMinPosition) / mRange * (mNumValues - 1));

        // Adding mMinValue turns the zero-based tick index into a value before the per-thumb
        // limits are applied.
        return Math.max(minValue, Math.min(maxValue, mMinValue + index));
    }

    /**
     * This is the inverse of getValueFromRawPosition. With the rail from 24 to 276 and 51 ticks,
     * each tick is 252 / 50 = 5.04 px, so value 25 lands at 24 + 25 * 5.04 = 150. Values outside
     * the range clamp to the rail ends.
     */
    private float getXPositionFromValue(int value) {
        float segmentLength = mRange / (mNumValues - 1);

        return Math.max(mMinPosition, Math.min(mMaxPosition, mMinPosition + (value - mMinValue) * segmentLength));
    }

    /**
     * Marks int parameters that must be THUMB_LOW or THUMB_HIGH, so lint can flag any other value.
     */
    @SuppressWarnings("unused")
    @IntDef({THUMB_LOW, THUMB_HIGH})
    private @interface Thumb {
    }

    /**
     * Touches that change either value call this with both values, passing the unchanged one as it
     * is currently stored; the public setters do not call it.
     */
    public interface OnValuesChangedListener {
        void onValuesChanged(int valueLow, int valueHigh);
    }

    /**
     * Called on press with the snapped low value, before any change callback.
     */
    public interface OnLowValueFocusedListener {
        void onLowValueFocused(int value);
    }

    /**
     * Called when a low-thumb drag ends, with the final low value.
     */
    public interface OnLowValueUnfocusedListener {
        void onLowValueUnfocused(int value);
    }

    /**
     * Called on each press or move that puts the low thumb on a different tick.
     */
    public interface OnLowValueChangedListener {
        void onLowValueChanged(int value);
    }

    /**
     * Called on press with the snapped high value, before any change callback.
     */
    public interface OnHighValueFocusedListener {
        void onHighValueFocused(int value);
    }

    /**
     * Called when a high-thumb drag ends, with the final high value.
     */
    public interface OnHighValueUnfocusedListener {
        void onHighValueUnfocused(int value);
    }

    /**
     * Called on each press or move that puts the high thumb on a different tick.
     */
    public interface OnHighValueChangedListener {
        void onHighValueChanged(int value);
    }
}
