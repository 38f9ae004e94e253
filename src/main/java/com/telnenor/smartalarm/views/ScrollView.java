/*
 * Extends the platform ScrollView with two switches and a scroll listener list. mScrollable
 * decides whether a gesture may start on the view itself, and mInterceptTouch decides whether the
 * view may take touches away from its children. Each scroll position change is passed on to every
 * registered listener, in the order the listeners were added.
 */
package com.telnenor.smartalarm.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class ScrollView extends android.widget.ScrollView {
    /**
     * When false, ACTION_DOWN returns false without reaching the framework, so the view turns down
     * the gesture at its start.
     */
    private boolean mScrollable = true;
    private boolean mInterceptTouch = true;
    /**
     * Listeners can only be added, and the constructors create this list, so it is never null.
     */
    private ArrayList<OnScrollChangedListener> mListeners;

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    public ScrollView(Context context) {
        super(context);
        mListeners = new ArrayList<>();
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListeners = new ArrayList<>();
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mListeners = new ArrayList<>();
    }

    @TargetApi(21)
    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mListeners = new ArrayList<>();
    }


    /**
     * The check uses equals, so adding the same listener twice keeps one entry and it is called
     * once per scroll.
     */
    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down action is gated; the other actions go to super unchanged.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
            return mScrollable && super.onTouchEvent(ev);
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, super is not consulted while interception is off, so
        // touches reach the children.
        return mInterceptTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Listeners run after the framework handling, in the order they were added.
        for (OnScrollChangedListener listener : mListeners) {
            listener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    /**
     * Enable or disable scrolling
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    /**
     * Ask if scrolling is currently enabled
     */
    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * Set weather or not this view is intercepting touch events
     */
    public void setInterceptTouch(boolean enabled){
        mInterceptTouch = enabled;
    }

    /**
     * Ask if this view is currently intercepting touch events
     */
    public boolean isInterceptingTouch(){
        return mInterceptTouch;
    }
}
