/*
 * Draws a rounded, outlined button with a centred label. On touch it grows a filled rounded
 * rectangle from the centre, fades the fill in and shifts the label to a secondary colour, then
 * reverses all of this on release. Styled attributes are read once at construction. onMeasure
 * stores the size in mWidth and mHeight, which onDraw, the touch listener and both animations
 * read. The touch listener calls animateStart and animateStop, which share one ValueAnimator whose
 * update listener writes the mAnimation fields and invalidates, so onDraw just paints the current
 * animated state.
 */
package com.telnenor.smartalarm.views;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.utils.Helper;

public class FlatButton extends View {

    /**
     * The dp defaults are converted to pixels with Helper.Util.dpToPx where they are used; the
     * duration is in milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final int DEFAULT_WIDTH = 150; // dp
    private static final int DEFAULT_HEIGHT = 50; // dp
    private static final int DEFAULT_RADIUS = 9999; // dp
    private static final int DEFAULT_STROKE_WIDTH = 4; // dp
    private static final int DEFAULT_TEXT_SIZE = 14; // dp
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Keys for each PropertyValuesHolder; the update listeners read values back by the same
     * strings, so they must match in both places.
     */
    private static final String PROPERTY_WIDTH = "width";
    private static final String PROPERTY_HEIGHT = "height";
    private static final String PROPERTY_ALPHA = "alpha";
    private static final String PROPERTY_TEXT_COLOR = "textColor";

    private Context mContext;
    private Resources mResources;

    /**
     * Press and release reuse this one animator; each reconfigures it and swaps its update
     * listener, so only one animation runs at a time.
     */
    final ValueAnimator mAnimator = new ValueAnimator();

    private RectF mRectStroke;
    private Paint mRectStrokePaint;

    private RectF mRectFill;
    private Paint mRectFillPaint;

    private Paint mTextPaint;


    /**
     * Measured size in pixels, set in onMeasure. The mAnimation fields hold the current size and
     * alpha (0 to 255) of the centred fill; they start at zero, so nothing is filled before the
     * first touch.
     */
    private int mWidth, mHeight;
    private int mAnimationWidth = 0;
    private int mAnimationHeight = 0;
    private int mAnimationAlpha = 0;

    private int mPrimaryColor;
    private int mTextColor;
    private int mSecondaryTextColor;

    /**
     * Current label colour during an animation; onDraw treats 0 as unset and falls back to
     * mTextColor.
     */
    private int mAnimationTextColor;

    private float mRadius;
    private float mStrokeWidth;
    private String mText;
    private float mTextSize;

    private boolean mTextAllCaps;

    private int mAnimationDuration;


    /**
     * True when the latest move event left the view's bounds; it suppresses the click on release.
     */
    private boolean mDraggedOutsideBounds = false;

    public FlatButton(Context context) {
        super(context);
        init(context, null);
    }


    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {

        mContext = context;
        mResources = context.getResources();

        // Must run after mContext and mResources are set, since it reads styled attributes and the
        // fallback text through them.
        setAttributes(attrs);

        mRectStroke = new RectF();
        mRectStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mRectFill = new RectF();
        mRectFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Starts the label at its normal colour, so the first press animates from it.
        mAnimationTextColor = mTextColor;


        // Returning true for every event keeps the whole gesture on this view, so the up event
        // arrives and the click is sent through performClick.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        animateStart();
                        mDraggedOutsideBounds = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        animateStop();
                        if (!mDraggedOutsideBounds) v.performClick();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A parent took the gesture: the press is released without a click.
                        animateStop();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float y = event.getY();

                        // Recomputed on every move, so dragging back inside before lifting
                        // restores the click; with mWidth 300, x = -5 or 301 sets it true, while x
                        // = 150 with y inside sets it false.
                        mDraggedOutsideBounds = !(x >= 0 && x <= mWidth)
                                || !(y >= 0 && y <= mHeight);

                        break;

                }
                return true;
            }
        });

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int defaultWidth = (int) Helper.Util.dpToPx(DEFAULT_WIDTH);
        final int defaultHeight = (int) Helper.Util.dpToPx(DEFAULT_HEIGHT);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY uses the given size, AT_MOST takes the smaller of the default and the limit, and
        // UNSPECIFIED takes the default; at a density of 3 the 150 dp default is 450 px, so
        // AT_MOST 400 gives 400.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            mWidth = Math.min(defaultWidth, widthSize);
        } else {
            mWidth = defaultWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = Math.min(defaultHeight, heightSize);
        } else {
            mHeight = defaultHeight;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centred on the rectangle's edge, so insetting by half its width keeps it
        // inside the view; a 4 px stroke on a 300 px width gives left 2 and right 298.
        mRectStroke.left = mStrokeWidth > 0 ? mStrokeWidth / 2 : 0;
        mRectStroke.top = mStrokeWidth > 0 ? mStrokeWidth / 2 : 0;
        mRectStroke.right = mStrokeWidth > 0 ? mWidth - (mStrokeWidth / 2) : mWidth;
        mRectStroke.bottom = mStrokeWidth > 0 ? mHeight - (mStrokeWidth / 2) : mHeight;

        mRectStrokePaint.setStyle(Paint.Style.STROKE);
        mRectStrokePaint.setColor(mPrimaryColor);
        mRectStrokePaint.setStrokeWidth(mStrokeWidth);

        canvas.drawRoundRect(mRectStroke, mRadius, mRadius, mRectStrokePaint);


        // The fill is centred and sized by the animation; with integer division, mWidth 301 and
        // mAnimationWidth 151 give left 75 and right 225.
        mRectFill.left = mWidth / 2 - mAnimationWidth / 2;
        mRectFill.top = mHeight / 2 - mAnimationHeight / 2;
        mRectFill.right = mWidth / 2 + mAnimationWidth / 2;
        mRectFill.bottom = mHeight / 2 + mAnimationHeight / 2;

        mRectFillPaint.setStyle(Paint.Style.FILL);
        mRectFillPaint.setColor(mPrimaryColor);
        // Set after the colour, this alpha replaces the colour's own alpha.
        mRectFillPaint.setAlpha(mAnimationAlpha);

        canvas.drawRoundRect(mRectFill, mRadius, mRadius, mRectFillPaint);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mAnimationTextColor == 0 ? mTextColor : mAnimationTextColor);
        Typeface font = Typeface.create(mTextPaint.getTypeface(), Typeface.BOLD);
        mTextPaint.setTypeface(font);
        float x = mWidth / 2;
        // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down to centre the glyphs; height 100, ascent -30 and descent 8 give y = 50 + 11 = 61.
        float y = mHeight / 2 - ((mTextPaint.descent() + mTextPaint.ascent()) / 2);

        // The no-argument toUpperCase uses the default locale.
        canvas.drawText(mTextAllCaps ? mText.toUpperCase() : mText, x, y, mTextPaint);
    }

    private void setAttributes(AttributeSet attrs) {

        // Attributes absent from the layout fall back to black colours, the dp defaults, no
        // all-caps and the default duration; dimensions come back in pixels.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.FlatButton);

        mPrimaryColor = a.getColor(R.styleable.FlatButton_primaryColor, Color.BLACK);
        mTextColor = a.getColor(R.styleable.FlatButton_textColor, Color.BLACK);
        mSecondaryTextColor = a.getColor(R.styleable.FlatButton_secondaryTextColor, Color.BLACK);
        mRadius = a.getDimensionPixelSize(R.styleable.FlatButton_radius, (int) Helper.Util.dpToPx(DEFAULT_RADIUS));
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.FlatButton_strokeWidth, (int) Helper.Util.dpToPx(DEFAULT_STROKE_WIDTH));
        mText = a.getString(R.styleable.FlatButton_text);
        mTextSize = a.getDimensionPixelSize(R.styleable.FlatButton_textSize, (int) Helper.Util.dpToPx(DEFAULT_TEXT_SIZE));
        mTextAllCaps = a.getBoolean(R.styleable.FlatButton_textAllCaps, false);
        mAnimationDuration = a.getInt(R.styleable.FlatButton_animationDuration, DEFAULT_ANIMATION_DURATION);


        // Without a text attribute, the label is the platform's ok string resource.
        if (mText == null) {
            mText = mResources.getString(android.R.string.ok);
        }

        // The TypedArray is recycled only after every value has been read from it.
        a.recycle();

    }

    /**
     * Animates from the current animated values rather than from zero, so a press that arrives
     * during a release resumes from wherever the fill and colour are; the targets are the full
     * measured size, alpha 255 and the secondary text colour.
     */
    private void animateStart() {

        // Values to animate
        PropertyValuesHolder width =
                PropertyValuesHolder.ofInt(PROPERTY_WIDTH, mAnimationWidth, mWidth);

        PropertyValuesHolder height =
                PropertyValuesHolder.ofInt(PROPERTY_HEIGHT, mAnimationHeight, mHeight);

        PropertyValuesHolder alpha =
                PropertyValuesHolder.ofInt(PROPERTY_ALPHA, mAnimationAlpha, 255);

        PropertyValuesHolder textColor =
                PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new ArgbEvaluator(), mAnimationTextColor, mSecondaryTextColor);


        // cancel stops a running release where it is, leaving the fields at the mid-way values the
        // holders above start from; removing listeners keeps an old listener from also writing the
        // fields.
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();

        mAnimator.setValues(width, height, alpha, textColor);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationWidth = (int) animation.getAnimatedValue(PROPERTY_WIDTH);
                mAnimationHeight = (int) animation.getAnimatedValue(PROPERTY_HEIGHT);
                mAnimationAlpha = (int) animation.getAnimatedValue(PROPERTY_ALPHA);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });

        mAnimator.start();
    }


    /**
     * Reverses to an empty, transparent fill and the normal text colour, starting from the full
     * size, alpha 255 and the secondary colour whatever state the press reached.
     */
    private void animateStop() {

        // Values to animate
        PropertyValuesHolder width =
                PropertyValuesHolder.ofInt(PROPERTY_WIDTH, mWidth, 0);

        PropertyValuesHolder height =
                PropertyValuesHolder.ofInt(PROPERTY_HEIGHT, mHeight, 0);

        PropertyValuesHolder alpha =
                PropertyValuesHolder.ofInt(PROPERTY_ALPHA, 255, 0);

        PropertyValuesHolder textColor =
                PropertyValuesHolder.ofObject(PROPERTY_TEXT_COLOR, new ArgbEvaluator(), mSecondaryTextColor, mTextColor);

        // end jumps any running press animation to its final values and, with its listener still
        // attached, writes them into the fields, so the release starts from the same full state
        // its holders assume.
        mAnimator.end();
        mAnimator.removeAllUpdateListeners();

        mAnimator.setValues(width, height, alpha, textColor);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationWidth = (int) animation.getAnimatedValue(PROPERTY_WIDTH);
                mAnimationHeight = (int) animation.getAnimatedValue(PROPERTY_HEIGHT);
                mAnimationAlpha = (int) animation.getAnimatedValue(PROPERTY_ALPHA);
                mAnimationTextColor = (int) animation.getAnimatedValue(PROPERTY_TEXT_COLOR);
                invalidate();
            }
        });

        mAnimator.start();

    }


}
