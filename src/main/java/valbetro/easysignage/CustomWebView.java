package valbetro.easysignage;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

/**
 * WebView page that keeps the pager from taking over touches while a finger is on the page.
 */
public class CustomWebView extends WebView {
    private ViewPager viewPager;

    public CustomWebView(Context context) {
        super(context);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (viewPager != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
