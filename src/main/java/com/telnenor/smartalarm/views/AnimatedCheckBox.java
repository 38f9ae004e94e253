/*
 * A round toggle view: a filled circle grows out from the centre when it becomes checked and
 * shrinks back to nothing when it is unchecked, while the centred label's colour fades between two
 * colours. A tap flips the state on finger down and, on finger up, starts the animation and
 * reports to the listener. setChecked does the same without animation once the view has a size.
 * onMeasure sets the size and centre that onDraw uses, and both animate methods share one
 * ValueAnimator. Each frame of that animator writes the radius and text colour that onDraw reads.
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
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;

/**
 * The view reads its colours, label, text size, caps flag and animation length from the
 * AnimatedCheckBox styleable attributes. Black is the default for the circle and label colours,
 * and white is the default for the checked label colour.
 */
public class AnimatedCheckBox extends View {

    /**
     * Both stay 0 until the first onMeasure, and setChecked tests them for that.
     */
    private int mWidth, mHeight;
    private float mCenterX;
    private float mCenterY;

    /**
     * Keys that pick each animated value out of mAnimator. No target object is set, so they name
     * no real property.
     */
    private static final String PROPERTY_RADIUS = "radius";
    private static final String PROPERTY_TEXT_COLOR = "textColor";

    /**
     * Size defaults are in dp and pass through Helper.Util.dpToPx before use; the duration is in
     * milliseconds.
     */
    private static final int DEFAULT_STROKE_WIDTH = 1;
    private static final int DEFAULT_HEIGHT = 24;
    private static final int DEFAULT_TEXT_SIZE = 13;
    private static final int DEFAULT_WIDTH = 24;
    private static final int DEFAULT_ANIMATION_DURATION = 600;

    /* Animated circle radius
     * used in the animation to expand circle from center out
     */
    private float mAnimatedCircleRadius;

    /* Circle radius used to draw the circle */
    private float mCircleRadius;

    /* Primary color of the circle */
    private int mPrimaryColor;

    /* Secondary color of the circle */
    private int mSecondaryColor;

    /* Secondary color of the text */
    private int mSecondaryTextColor;

    /* Text content of the button */
    private String mText;

    private boolean mTextAllCaps;

    private float mTextSize;

    /* Checked state of the box */
    private boolean mChecked = false;

    /* Animator object to animate circle */
    final ValueAnimator mAnimator = new ValueAnimator();

    /* Animated text color */
    private int mAnimationTextColor = 0;

    /* Primary color of the text */
    private int mTextColor;

    /* Duration of the check animation in ms */
    private int mAnimationDuration;

    /**
     * One circle paint is reused for both the outline and the fill, so onDraw sets its style and
     * colour again before each circle.
     */
    private Paint mCircleFillPaint, mTextPaint;

    private Context mContext;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Called after every finger-up and on every setChecked call, even when the value set equals
     * the current one.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(AnimatedCheckBox animatedCheckBox, boolean isChecked);
    }

    public AnimatedCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes must be read before mAnimationTextColor is seeded from mTextColor, or the seed
     * would be 0.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        setAttributes(attrs);
        mCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAnimationTextColor = mTextColor;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // State flips on ACTION_DOWN and is animated and reported on ACTION_UP, once per
                // tap; a cancel, sent when a scrolling parent takes the gesture, flips it back.
                // Returning true is what keeps the ACTION_UP coming to this listener.
                switch (event.getAction()) {
                    // A cancel after this flip undoes it, so a gesture that never reaches
                    // finger-up leaves the state unchanged.
                    case MotionEvent.ACTION_DOWN:
                        mChecked = !mChecked;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mChecked) {
                            animateChecked(mAnimationDuration);
                        } else {
                            animateUnchecked(mAnimationDuration);
                        }
                        if (mOnCheckedChangeListener != null)
                            mOnCheckedChangeListener.onCheckedChanged(AnimatedCheckBox.this,
                                    mChecked);
                        // Runs after the listener, so an OnClickListener sees the new state.
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mChecked = !mChecked;
                        break;
                }
                return true;
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Before the first measure the full radius is still 0, so no animation runs. onMeasure then
     * applies the checked state.
     */
    public void setChecked(boolean isChecked) {
        mChecked = isChecked;
        if (mWidth > 0 && mHeight > 0) {
            if (mChecked)
                animateChecked(0);
            else
                animateUnchecked(0);
        }

        if (mOnCheckedChangeListener != null)
            mOnCheckedChangeListener.onCheckedChanged(AnimatedCheckBox.this, mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is a 24×24 dp square. AT_MOST caps it at the space the parent offers, so a
        // 10 dp limit yields 10 dp.
        int desiredWidth = (int) Helper.Util.dpToPx(DEFAULT_WIDTH);
        int desiredHeight = (int) Helper.Util.dpToPx(DEFAULT_HEIGHT);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            mWidth = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            mWidth = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            mHeight = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            mHeight = desiredHeight;
        }

        // Integer division happens before the float assignment, so a height of 25 px gives a
        // radius and centre Y of 12, not 12.5. The circle fits the height only, and a view wider
        // than it is tall leaves empty space on both sides.
        mCircleRadius = mHeight / 2;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        // Each measure pass snaps a checked box to the full circle with duration 0, which also
        // cancels any running check animation.
        if (mChecked) {
            animateChecked(0);
        }

        //MUST CALL THIS
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outline grows as the radius raised to 1.35, faster than the fill, and is capped just
        // inside the edge. With a 36 px radius and a 3 px stroke, a fill of 10 px gives an outline
        // of about 22.4 px. A fill of 20 px gives about 57 px, which the cap holds to 33 px. At a
        // fill of 0 the outline radius is 0 too.
        if (mAnimatedCircleRadius < mCircleRadius) {
            float strokeWidth = Helper.Util.dpToPx(DEFAULT_STROKE_WIDTH);
            mCircleFillPaint.setStyle(Paint.Style.STROKE);
            mCircleFillPaint.setColor(mSecondaryColor);
            mCircleFillPaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(mCenterX, mCenterY, (float) Math.min(Math.pow(mAnimatedCircleRadius,
                    1.35), mCircleRadius - strokeWidth), mCircleFillPaint);
        }

        mCircleFillPaint.setStyle(Paint.Style.FILL);
        mCircleFillPaint.setColor(mPrimaryColor);

        canvas.drawCircle(mCenterX, mCenterY, mAnimatedCircleRadius, mCircleFillPaint);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        // An animated colour of 0 (fully transparent) falls back to mTextColor.
        mTextPaint.setColor(mAnimationTextColor==0?mTextColor:mAnimationTextColor);

        // Ascent is negative, so the baseline moves down by half the text height. With an ascent
        // of -30 and a descent of 8 the offset is -(-22/2) = +11, which puts the baseline 11 px
        // below the centre.
        float yPos = mCenterY - ((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        canvas.drawText(mTextAllCaps ? mText.toUpperCase() : mText, mCenterX, yPos, mTextPaint);

    }

    private void setAttributes(AttributeSet attrs) {
        // Passing null attributes, as the one-argument constructor does, leaves every default
        // below in place.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AnimatedCheckBox);

        mPrimaryColor = a.getColor(R.styleable.AnimatedCheckBox_primaryColor, Color.BLACK);
        mSecondaryColor = a.getColor(R.styleable.AnimatedCheckBox_secondaryColor, Color.BLACK);
        mTextColor = a.getColor(R.styleable.AnimatedCheckBox_textColor, Color.BLACK);
        mSecondaryTextColor = a.getColor(R.styleable.AnimatedCheckBox_secondaryTextColor,
                Color.WHITE);
        mText = a.getString(R.styleable.AnimatedCheckBox_text);
        mTextSize = a.getDimensionPixelSize(R.styleable.AnimatedCheckBox_textSize,
                (int) Helper.Util.dpToPx(DEFAULT_TEXT_SIZE));
        mTextAllCaps = a.getBoolean(R.styleable.AnimatedCheckBox_textAllCaps, false);
        mAnimationDuration = a.getInt(R.styleable.AnimatedCheckBox_animationDuration,
                DEFAULT_ANIMATION_DURATION);

        // This keeps onDraw from calling toUpperCase on null when no text attribute is set.
        if (mText == null)
            mText = "";

        // The TypedArray must be released after its last read, so every read stays above this
        // line.
        a.recycle();
    }

    private void animateChecked(int animationDuration) {
        // Both values start from their current animated state, so a tap during a running animation
        // turns it around from where it is instead of jumping back.
        PropertyValuesHolder circleRadius = PropertyValuesHolder.ofFloat(PROPERTY_RADIUS,
                mAnimatedCircleRadius, mCircleRadius);
        PropertyValuesHolder textColor = PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new
                ArgbEvaluator(), mAnimationTextColor,
                mSecondaryTextColor);
        // Cancelling and dropping the old listener before reuse stops two listeners from writing
        // the same fields on each frame.
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();
        mAnimator.setValues(circleRadius, textColor);
        // A duration of 0, as used by setChecked and onMeasure, makes the animator jump straight
        // to its end values.
        mAnimator.setDuration(animationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedCircleRadius = (float) animation.getAnimatedValue(PROPERTY_RADIUS);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void animateUnchecked(int animationDuration) {
        // This mirrors animateChecked, but both values head to the rest state: a radius of 0 and
        // the primary text colour.
        PropertyValuesHolder circleRadius = PropertyValuesHolder.ofFloat(PROPERTY_RADIUS,
                mAnimatedCircleRadius, 0);
        PropertyValuesHolder textColor = PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new
                ArgbEvaluator(), mAnimationTextColor,
                mTextColor);
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();
        mAnimator.setValues(circleRadius, textColor);
        mAnimator.setDuration(animationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedCircleRadius = (float) animation.getAnimatedValue(PROPERTY_RADIUS);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });
        mAnimator.start();
    }
}
