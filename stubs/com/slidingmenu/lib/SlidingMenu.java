/* Stand-in for the SlidingMenu library (com.slidingmenu.lib; not served by any registry here):
 * a menu behind the activity's content, shown by sliding the content aside by the menu's width,
 * with a shadow on the content's edge and the menu fading in. toggle() slides it open or shut;
 * in full-screen touch mode a swipe to the right opens it where nothing under the finger scrolls
 * that way, and a tap on the content beside the open menu shuts it. */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The menu is on the left. */
    public static final int LEFT = 0;

    private FrameLayout behind;
    private View content;
    private int behindWidth;
    private float fadeDegree;
    private int touchModeAbove;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean menuShowing;
    /** How far the content is slid aside now. */
    private float offset;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private boolean intercepted;
    private final int touchSlop;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    /**
     * How dark the menu starts when it begins to show: 0 not at all, 1 fully.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    /**
     * Only the left menu is laid out.
     */
    public void setMode(int mode) {
    }

    /**
     * The selector marks the menu's selected view, and this app selects none: nothing to draw.
     */
    public void setSelectorEnabled(boolean enabled) {
    }

    public void setSelectorDrawable(int resId) {
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public View getContent() {
        return content;
    }

    /**
     * Takes the activity's content view into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, and only the content below the action bar ever slides, as with
        // the library's SLIDING_CONTENT; the library's SLIDING_WINDOW moves the window's whole
        // view, title bar included.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        if (content.getBackground() == null) {
            // the menu must not show through the content
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        menuShowing = !menuShowing;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, menuShowing ? behindWidth : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private void setOffset(float offset) {
        this.offset = offset;
        content.setTranslationX(offset);
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        behind.setAlpha(1 - fadeDegree * (1 - offset / behindWidth));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && offset > 0) {
            shadowDrawable.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            intercepted = false;
        }
        if (menuShowing) {
            intercepted = ev.getX() >= offset;
        } else if (touchModeAbove == TOUCHMODE_FULLSCREEN && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            intercepted = dx > touchSlop * 2 && dx > Math.abs(ev.getY() - downY)
                    && !canScrollLeft(content, (int) downX, (int) downY);
        }
        return intercepted;
    }

    /**
     * Only a gesture taken from the content: the swipe that opens or the tap that shuts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!intercepted) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            intercepted = false;
            toggle();
        }
        return true;
    }

    /**
     * Whether the view at the point, or one inside it there, can scroll its content to the right.
     */
    private static boolean canScrollLeft(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + view.getScrollX() - child.getLeft();
                int cy = y + view.getScrollY() - child.getTop();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && child.getVisibility() == VISIBLE && canScrollLeft(child, cx, cy)) {
                    return true;
                }
            }
        }
        return view.canScrollHorizontally(-1);
    }
}
