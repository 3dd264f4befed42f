package datetime;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roomdb.Media;

/**
 * Date and time page: white text centred on black. A "countdown" item counts down to the moment
 * in its src ("yyyy-MM-dd HH:mm:ss"); LayerView starts and cancels countDownTimerWidget. Any
 * other item shows a clock refreshed every second while attached.
 */
public class DateTimeView extends RelativeLayout {
    public CountDownTimer countDownTimerWidget;
    private final TextView textView;
    private final Handler handler = new Handler();
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            textView.setText(new SimpleDateFormat("EEE d MMM yyyy HH:mm", Locale.getDefault()).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    public DateTimeView(Context context, Media media) {
        super(context);
        setBackgroundColor(Color.BLACK);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textView, params);

        if ("countdown".equals(media.getDataType())) {
            final long end = parseEnd(media.getSrc());
            showRemaining(end - System.currentTimeMillis());
            // onTick reads the clock, so the text stays right however late start() is called
            countDownTimerWidget = new CountDownTimer(Math.max(0, end - System.currentTimeMillis()), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showRemaining(end - System.currentTimeMillis());
                }

                @Override
                public void onFinish() {
                    showRemaining(0);
                }
            };
        }
    }

    private static long parseEnd(String src) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(src).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private void showRemaining(long millis) {
        long s = Math.max(0, millis / 1000);
        textView.setText(String.format(Locale.US, "%dd %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(h * 0.3f, w / 12f));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownTimerWidget == null) {
            handler.post(clockTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(clockTick);
    }
}
