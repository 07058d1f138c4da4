/*
 * Stand-in for the SlidingMenu library (not served on Maven Central): a small real view that puts
 * the menu layout behind the activity's content. showMenu slides the content aside by the width
 * less the behind offset, uncovering the menu; a touch on the content still showing closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private int behindOffset;
    private View content;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    /** The menu is always on the left and the whole content takes touches; no shadow or fade is drawn. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
    }

    public void setMenu(int layoutResId) {
        addView(inflate(getContext(), layoutResId, null), 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this view, above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        // Moves at once, unlike the library, which animates. With a width of 1080 and an offset of
        // 60, the content shifts 1020 pixels.
        content.setTranslationX(getWidth() - behindOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (content.getTranslationX() > 0 && event.getX() >= getWidth() - behindOffset) {
            content.setTranslationX(0);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
