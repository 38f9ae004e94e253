/*
 * Draws a horizontal track with a circle marked by an X, which the user drags sideways: a release
 * near either edge calls performClick, and any other release or a cancel animates the circle back
 * to the centre. onMeasure works out the size, circle radius, edge trigger margin and centre, and
 * the touch listener and onDraw both read these values. The touch listener updates mMoveStarted
 * and mMovePositionX and starts animators. The animators write mAnimationAlpha,
 * mAnimationTextColor and mMovePositionX and call invalidate, and onDraw renders from those
 * fields. Styled attributes are read once, in init.
 */
package com.telnenor.smartalarm.views;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;

public class SlidingButton extends View {

    // Animation keys
    private static final String PROPERTY_ALPHA = "alpha";
    private static final String PROPERTY_TEXT_COLOR = "textColor";
    private static final String PROPERTY_X_POSITION = "xPosition";

    // Default sizes
    private static final int DEFAULT_WIDTH = 275;
    private static final int DEFAULT_HEIGHT = 90;
    /**
     * Negative means no cap.
     */
    private static final int DEFAULT_MAX_WIDTH = -1; // negative numbers == no max
    private static final int DEFAULT_STROKE_WIDTH = 4;
    private static final int DEFAULT_X_STROKE_WIDTH = 3;

    // Default ratios
    private static final float DEFAULT_SLIDER_HEIGHT_RATIO = 0.15f;
    private static final float DEFAULT_SLIDER_OPACITY_RATIO = 0.4f;
    private static final float DEFAULT_X_DIAMETER_RATIO = 0.7f;
    /**
     * Fraction of the width the circle must travel before a release counts; onMeasure turns it
     * into an edge margin in pixels.
     */
    private static final float DEFAULT_TRIGGER_RATIO = 0.95f;

    // Animation durations
    private static final int DEFAULT_CLICK_ANIMATION_DURATION = 300;
    private static final int DEFAULT_MOVE_BACK_ANIMATION_DURATION = 300;

    // Dimensions
    private int mWidth;
    private int mHeight;
    /**
     * onMeasure applies this cap only when it is zero or more.
     */
    private float mMaxWidth;
    private float mCenterX;
    private float mCenterY;
    private float mStrokeWidth;
    private float mXStrokeWidth;

    // Colors
    private int mPrimaryColor;
    private int mSecondaryColor;
    private int mTextColor;
    private int mSecondaryTextColor;

    // Ratios
    private float mTriggerRatio;
    private float mXDiameterRatio;
    private float mSliderHeightRatio;
    private float mSliderOpacityRatio;
    
    // Painters
    private Paint mCircleStrokePaint;
    private Paint mCircleFillPaint;
    private RectF mSliderFill;
    private Paint mSliderFillPaint;
    private Paint mXPaint;

    // Other
    private float mCircleRadius;
    private int mAnimationDuration;
    /**
     * Distance from each edge inside which a release triggers; for example, width 800 and ratio
     * 0.95 give 800 - 760 = 40 px.
     */
    private float mTriggerX;
    private Context mContext;

    // Info for the animator
    private int mAnimationAlpha;
    /**
     * Colour of the X; onDraw treats 0 as "use mTextColor".
     */
    private int mAnimationTextColor;

    // Animators
    final ValueAnimator mClickAnimator = new ValueAnimator();
    final ValueAnimator mMoveBackAnimator = new ValueAnimator();

    // Move information
    private boolean mMoveStarted = false;
    /**
     * -1 means the circle has never been touched, and onDraw uses the centre; after a move back it
     * holds the centre x instead.
     */
    private float mMovePositionX = -1;

    public SlidingButton(Context context) {
        super(context);
        init(context, null);
        mAnimationAlpha = 0;
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        mAnimationAlpha = 0;
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        mAnimationAlpha = 0;
    }

    /**
     * setAttributes must run first, because the line that copies mTextColor below reads a value it
     * sets.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        setAttributes(attrs);

        // Outer ring/stroke painter
        mCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Inner fill painter
        mCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Slider Rect
        mSliderFill = new RectF();

        // Slider painter
        mSliderFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // X painter
        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The first press fades the X from the normal text color.
        mAnimationTextColor = mTextColor;

        // Returning true for every action keeps the whole gesture coming to this view, even when a
        // down misses the circle.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Check that the touch lands in the button
                        float currentCenterX;
                        // During a move, the hit test uses the last dragged x rather than the
                        // centre; mWidth / 2 is integer division, so a width of 801 gives 400.
                        if(mMoveStarted){
                            currentCenterX = mMovePositionX;
                        }else{
                            currentCenterX = mWidth / 2;
                        }

                        // Only x is tested, so any height within the view counts; with x at 400
                        // and radius 47, a hit needs x between 353 and 447.
                        boolean okLeft = event.getX() >= currentCenterX -mCircleRadius;
                        boolean okRight = event.getX() <= currentCenterX +mCircleRadius;

                        if(okLeft && okRight) {
                            // Cancel any back animations in progress
                            mMoveBackAnimator.cancel();

                            // The move has started
                            mMoveStarted = true;
                            mMovePositionX = event.getX();

                            // Re-render
                            animateClickStart();
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The circle's outer edge, with half the stroke added and clamped to the
                        // view, is compared with each margin. With radius 47, stroke 4, width 800
                        // and margin 40: a release at 720 gives 720 + 49 = 769 >= 760, which
                        // triggers right, and a left trigger needs x - 49 <= 40, that is x <= 89.
                        if(mMoveStarted){
                            // Move was triggered if the circle ends within the trigger margin of either edge
                            boolean triggerRight = Math.min(mWidth, event.getX()+mCircleRadius+(mStrokeWidth / 2)) >= mWidth - mTriggerX;
                            boolean triggerLeft = Math.max(0f, event.getX()-mCircleRadius-(mStrokeWidth / 2)) <= mTriggerX;

                            // Complete the click event by not stopping the animatoin and trigger a callback
                            if(triggerLeft || triggerRight){
                                // On a trigger, mMoveStarted stays true and no reversal runs, so
                                // the circle stays where it was released.
                                view.performClick();
                            }else {
                                // Trigger not met. Move the circle back and reverse the click animation.
                                mMoveStarted = false;
                                animateMoveBack();
                                animateClickStop();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(mMoveStarted){
                            // Keep track of the X for movement
                            mMovePositionX = event.getX();
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A parent took the gesture: move back as on a release short of an edge.
                        if(mMoveStarted){
                            mMoveStarted = false;
                            animateMoveBack();
                            animateClickStop();
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size in dp, converted to pixels; it is used as is under UNSPECIFIED.
        int computedWidth = (int) Helper.Util.dpToPx(DEFAULT_WIDTH);
        int computedHeight = (int) Helper.Util.dpToPx(DEFAULT_HEIGHT);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Fixed or ambiguous width
        if (widthMode == MeasureSpec.EXACTLY) {
            computedWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            computedWidth = Math.min(computedWidth, widthSize);
        }

        // If a max width is set and it is smaller then the measured width
        if (mMaxWidth >= 0 && computedWidth > mMaxWidth) {
            computedWidth = ((int) mMaxWidth);
        }

        // Fixed or ambiguous height
        if (heightMode == MeasureSpec.EXACTLY) {
            computedHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            computedHeight = Math.min(computedHeight, heightSize);
        }

        mWidth = computedWidth;
        mHeight = computedHeight;
        // Half the height plus half the stroke; for example 90 and 4 give 45 + 2 = 47, and
        // mHeight/2 is integer division, so an odd height loses half a pixel.
        mCircleRadius = (mHeight/2)+(mStrokeWidth/2f);
        mTriggerX = mWidth - (mWidth * mTriggerRatio);
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Determine where to put the circle
        float circleX = mCenterX;
        if(mMovePositionX != -1){
            circleX = mMovePositionX;
        }

        // Constrain the circle
        circleX = Math.max(Math.min(circleX, mWidth-mCircleRadius), mCircleRadius);

        // Add the rectangle
        mSliderFill.left = 0;
        // The track is the height times the ratio, centred vertically; for example 90 * 0.15 =
        // 13.5 px.
        mSliderFill.top = mCenterY - (mHeight * mSliderHeightRatio / 2);
        mSliderFill.right = mWidth;
        mSliderFill.bottom = mCenterY + (mHeight * mSliderHeightRatio / 2);

        // Progress draw the box
        mSliderFillPaint.setStyle(Paint.Style.FILL);
        mSliderFillPaint.setColor(mPrimaryColor);
        // The alpha is set after setColor, because setColor replaces the alpha with the colour's
        // own.
        mSliderFillPaint.setAlpha((int) (mSliderOpacityRatio * 255));
        // The oversized corner radii give the track fully rounded ends.
        canvas.drawRoundRect(mSliderFill, 9999, 9999, mSliderFillPaint);

        // slid circle stroke
        mCircleStrokePaint.setStyle(Paint.Style.STROKE);
        mCircleStrokePaint.setColor(mPrimaryColor);
        mCircleStrokePaint.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(circleX, mCenterY, mCircleRadius-mStrokeWidth, mCircleStrokePaint);
        
        // Fill the center of the circle
        mCircleFillPaint.setStyle(Paint.Style.FILL);
        mCircleFillPaint.setColor(mSecondaryColor);
        // The fill uses the same radius as the stroke's path, so it covers the inner half of the
        // stroke and only the outer half shows.
        canvas.drawCircle(circleX, mCenterY, mCircleRadius-mStrokeWidth, mCircleFillPaint);

        // Overlay the animated primary color on the center of the circle
        mCircleFillPaint.setStyle(Paint.Style.FILL);
        mCircleFillPaint.setColor(mPrimaryColor);
        // This comes after setColor for the same reason as on the track; at 0 the overlay is
        // invisible, and at 255 it hides the secondary fill.
        mCircleFillPaint.setAlpha(mAnimationAlpha);
        canvas.drawCircle(circleX, mCenterY, mCircleRadius - mStrokeWidth, mCircleFillPaint);

        // Draw the X
        mXPaint.setStyle(Paint.Style.STROKE);
        mXPaint.setColor(mAnimationTextColor == 0 ? mTextColor : mAnimationTextColor);
        mXPaint.setStrokeWidth(mXStrokeWidth);

        // First Line
        canvas.drawLine(
                circleX - (mCircleRadius * (mXDiameterRatio / 2)),
                mCenterY - (mCircleRadius * (mXDiameterRatio / 2)),
                circleX + (mCircleRadius * (mXDiameterRatio / 2)),
                mCenterY + (mCircleRadius * (mXDiameterRatio / 2)),
                mXPaint);

        // Second Line
        canvas.drawLine(
                circleX - (mCircleRadius * (mXDiameterRatio / 2)),
                mCenterY + (mCircleRadius * (mXDiameterRatio / 2)),
                circleX + (mCircleRadius * (mXDiameterRatio / 2)),
                mCenterY - (mCircleRadius * (mXDiameterRatio / 2)),
                mXPaint);
    }

    /**
     * When attrs is null (single-argument constructor), each field takes the default given here.
     */
    private void setAttributes(AttributeSet attrs) {
        // Obtain custom attributes
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SlidingButton);

        // Set the attributes
        mPrimaryColor = typedArray.getColor(R.styleable.SlidingButton_primaryColor, Color.WHITE);
        mSecondaryColor = typedArray.getColor(R.styleable.SlidingButton_secondaryColor, Color.BLACK);
        mTextColor = typedArray.getColor(R.styleable.SlidingButton_textColor, Color.BLACK);
        mSecondaryTextColor = typedArray.getColor(R.styleable.SlidingButton_secondaryTextColor, Color.WHITE);
        mMaxWidth = typedArray.getDimension(R.styleable.SlidingButton_maxWidth, Helper.Util.dpToPx(DEFAULT_MAX_WIDTH));
        mStrokeWidth = typedArray.getDimension(R.styleable.SlidingButton_strokeWidth, Helper.Util.dpToPx(DEFAULT_STROKE_WIDTH));
        mXStrokeWidth = typedArray.getDimension(R.styleable.SlidingButton_xStrokeWidth, Helper.Util.dpToPx(DEFAULT_X_STROKE_WIDTH));
        mTriggerRatio = typedArray.getFloat(R.styleable.SlidingButton_triggerRatio, DEFAULT_TRIGGER_RATIO);
        mXDiameterRatio = typedArray.getFloat(R.styleable.SlidingButton_xDiameterRatio, DEFAULT_X_DIAMETER_RATIO);
        mSliderHeightRatio = typedArray.getFloat(R.styleable.SlidingButton_sliderHeightRatio, DEFAULT_SLIDER_HEIGHT_RATIO);
        mSliderOpacityRatio = typedArray.getFloat(R.styleable.SlidingButton_sliderOpacityRatio, DEFAULT_SLIDER_OPACITY_RATIO);
        // This duration applies only to the click animations; the move back always uses
        // DEFAULT_MOVE_BACK_ANIMATION_DURATION.
        mAnimationDuration = typedArray.getInt(R.styleable.SlidingButton_animationDuration, DEFAULT_CLICK_ANIMATION_DURATION);

        // Recycle the typed array
        typedArray.recycle();
    }

    /**
     * Starts from the current alpha and X colour, so a press during a reversal continues from
     * where it is; cancel stops the old run without jumping it to its end values.
     */
    private void animateClickStart(){
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt(PROPERTY_ALPHA, mAnimationAlpha, 255);
        PropertyValuesHolder textColorHolder = PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new ArgbEvaluator(), mAnimationTextColor, mSecondaryTextColor);

        mClickAnimator.cancel();
        // Old update listeners are dropped first, so only one listener writes the fields.
        mClickAnimator.removeAllUpdateListeners();
        mClickAnimator.setValues(alphaHolder,textColorHolder);
        mClickAnimator.setDuration(mAnimationDuration);
        mClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationAlpha = (int) animation.getAnimatedValue(PROPERTY_ALPHA);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });
        mClickAnimator.start();
    }

    /**
     * end() jumps any running start animation to its final values, and the reversal then always
     * runs from full alpha and mSecondaryTextColor back to 0 and mTextColor.
     */
    private void animateClickStop(){
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 255, 0);
        PropertyValuesHolder textColorHolder = PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new ArgbEvaluator(), mSecondaryTextColor, mTextColor);

        mClickAnimator.end();
        mClickAnimator.removeAllUpdateListeners();
        mClickAnimator.setValues(alphaHolder, textColorHolder);
        mClickAnimator.setDuration(mAnimationDuration);
        mClickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationAlpha = (int) animation.getAnimatedValue(PROPERTY_ALPHA);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });
        mClickAnimator.start();
    }

    private void animateMoveBack(){
        // Animates from the truncated current x to the integer centre. The value may start outside
        // the view, because drags are not clamped; onDraw clamps it while the animation runs.
        PropertyValuesHolder xPositionHolder = PropertyValuesHolder.ofInt(PROPERTY_X_POSITION, (int) mMovePositionX, mWidth / 2);

        mMoveBackAnimator.cancel();
        mMoveBackAnimator.removeAllUpdateListeners();
        mMoveBackAnimator.setValues(xPositionHolder);
        mMoveBackAnimator.setDuration(DEFAULT_MOVE_BACK_ANIMATION_DURATION);
        mMoveBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated int is written back into mMovePositionX, so onDraw and a new touch
                // follow the moving circle.
                mMovePositionX = (int) animation.getAnimatedValue(PROPERTY_X_POSITION);
                invalidate();
            }
        });
        mMoveBackAnimator.start();
    }
}
