/*
 * A ViewPager whose animated page changes take a fixed time and whose touch paging can be switched
 * off. setScrollDuration replaces the pager's internal scroller through reflection, and both touch
 * overrides return false while paging is disabled, so the pager neither swipes nor takes touches
 * from its pages.
 */
package valbetro.easysignage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose animated page changes take a fixed time and whose swiping can be turned off.
 */
public class SmoothViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public SmoothViewPager(Context context) {
        super(context);
    }

    /**
     * Swaps ViewPager's private scroller for one that always scrolls for ms milliseconds.
     */
    public void setScrollDuration(final int ms) {
        try {
            // The field is found by name on ViewPager; if the lookup or the set throws, the
            // exception is only printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The duration ViewPager asks for is dropped, so a short snap and a long jump
                    // both take ms milliseconds.
                    super.startScroll(startX, startY, dx, dy, ms);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so ViewPager never sees the event while paging is off.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
