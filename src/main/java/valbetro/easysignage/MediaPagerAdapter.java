/*
 * Supplies a ViewPager with one page per Media item of a layer, choosing the page's view from the
 * item's type and data type. instantiateItem builds the page, tags it with its position and adds
 * it to the container; destroyItem removes it again. The page view itself is the key object the
 * pager tracks. Video, image and web pages wrap their view in a RelativeLayout under a fixed id;
 * date-time, weather and ticker items are their own page; any other type gets an empty
 * RelativeLayout.
 */
package valbetro.easysignage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.warnyul.android.widget.FastVideoView;

import java.util.List;

import datetime.DateTimeView;
import roomdb.Layer;
import roomdb.Media;
import ticker.TickerLayout;
import weather.ForecastWeatherView;
import weather.SimpleWeatherView;
import weather.WeatherView;

/**
 * Builds one page per playlist item, tagged "pager" + position so LayerView can find it. Pages
 * are chosen in the order LayerView.playLayerContent tests them. LayerView starts the content
 * when the page plays.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private final Layer layer;
    private final List<Media> media;

    public MediaPagerAdapter(Context context, Layer layer, List<Media> media) {
        this.context = context;
        this.layer = layer;
        this.media = media;
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity test holds because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(media.get(position));
        // For example, the third item's page is tagged "pager2".
        page.setTag("pager" + position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createPage(Media item) {
        String type = item.getType();
        String dataType = item.getDataType();

        // Order matters: a "videoApp" data type gives a plain video page whatever its type, and
        // the weather and ticker branches test only the data type, so they are reached only when
        // the type matched none of the branches above them.
        if ("video".equals(type) || "videoApp".equals(dataType)) {
            return videoPage(item, false);
        } else if ("videoImage".equals(type)) {
            return videoPage(item, true);
        } else if ("image".equals(type)) {
            return pageWith(new TextImageView(context), R.id.imageView);
        } else if ("web_url".equals(type)) {
            return pageWith(new CustomWebView(context), R.id.webView);
        } else if ("datetime_apps".equals(type)) {
            return new DateTimeView(context, item);
        } else if (WeatherView.WEATHER_SIMPLE.equals(dataType)) {
            // The weather views get the layer's width and height to size their text, and the
            // item's src is passed as their weather JSON, with unit "C".
            return new SimpleWeatherView(context, layer.getWidth(), layer.getHeight(), item.getSrc(), "C");
        } else if (WeatherView.WEATHER_FORECAST.equals(dataType)) {
            return new ForecastWeatherView(context, layer.getWidth(), layer.getHeight(), item.getSrc(), "C");
        } else if ("twitter_ticker".equals(dataType) || "rss_ticker".equals(dataType) || "custom_ticker".equals(dataType)) {
            return new TickerLayout(context, item.getSrc());
        }
        // Unknown types still get a page, so every position up to getCount has a view to add.
        return new RelativeLayout(context);
    }

    /**
     * A centred video view; withImage puts the item's poster (src) on top of it.
     */
    private View videoPage(Media item, boolean withImage) {
        RelativeLayout layout = new RelativeLayout(context);
        FastVideoView videoView = new FastVideoView(context);
        videoView.setId(R.id.videoView);
        RelativeLayout.LayoutParams params = matchParent();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(videoView, params);

        // The poster is added after the video view, so RelativeLayout draws it on top.
        if (withImage) {
            TextImageView imageView = new TextImageView(context);
            imageView.setId(R.id.imageView);
            layout.addView(imageView, matchParent());
            // Glide loads src into the poster asynchronously; the video view gets no source here.
            Glide.with(context).load(item.getSrc()).into(imageView);
        }
        return layout;
    }

    /** A page holding one full-size view under the id LayerView looks it up by. */
    private View pageWith(View view, int id) {
        RelativeLayout layout = new RelativeLayout(context);
        view.setId(id);
        layout.addView(view, matchParent());
        return layout;
    }

    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }
}
