package ticker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ticker page: one line of white text on a dark bar that scrolls right to left forever. It is a
 * FrameLayout so the text view may be wider than the bar.
 */
public class TickerLayout extends FrameLayout {
    public boolean viewAdded = false;
    private final String text;
    private TextView textView;

    public TickerLayout(Context context, String text) {
        super(context);
        this.text = text;
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
    }

    public void addViews() {
        textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);
        viewAdded = true;
        if (getWidth() > 0) {
            startScrolling();
        }
    }

    public void clean() {
        if (textView != null) {
            textView.clearAnimation();
        }
        removeAllViews();
        textView = null;
        viewAdded = false;
    }

    /**
     * Sizes the text to 40% of the bar and moves it from the right edge until it has left on the
     * left, at two bar heights per second.
     */
    private void startScrolling() {
        if (textView == null || getWidth() == 0) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * 0.4f);
        int textWidth = (int) textView.getPaint().measureText(text) + getHeight();
        textView.setLayoutParams(new LayoutParams(textWidth, LayoutParams.MATCH_PARENT));

        TranslateAnimation animation = new TranslateAnimation(getWidth(), -textWidth, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration((getWidth() + textWidth) * 1000L / Math.max(1, getHeight() * 2));
        animation.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(animation);
    }

    /**
     * The bar is resized when LayerView rotates it, so the scroll restarts for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                startScrolling();
            }
        });
    }
}
