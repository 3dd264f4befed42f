/*
 * Shows one layer of a signage layout as a ViewPager, sized and placed by scaling the layer's
 * layout coordinates to the screen. The constructor reads the playlist's play mode and the layer's
 * media on background threads, then builds the adapter and the arrow buttons on the UI thread. In
 * slideshow mode, runSlideshow is posted on the handler and reposts itself after each item's
 * duration, advancing page. In manual mode, the user pages and a countdown returns to item 0. Each
 * page's view is found by the tag "pager" plus its index. playLayerContent starts that view's
 * content, and doReset stops it about TRANSITION_DURATION ms after the page is left.
 */
package valbetro.easysignage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.bumptech.glide.Glide;
import com.warnyul.android.widget.FastVideoView;

import datetime.DateTimeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import roomdb.Layer;
import roomdb.Media;
import roomdb.MediaStat;
import roomdb.Playlist;
import roomdb.Repository;

import ticker.TickerLayout;

import transformations.FadeOutTransformation;

import weather.ForecastWeatherView;
import weather.SimpleWeatherView;
import weather.WeatherView;

public class LayerView extends SmoothViewPager {

	/**
	 * Index of the item being shown or about to be shown; in slideshow mode prepareNext advances
	 * it right after an item starts, so between runs it already points at the next item.
	 */
	public int page = 0;
	/**
	 * -1 means there is no earlier page; resetLayers only schedules cleanup when this is a valid
	 * media index.
	 */
	int previousPage = -1;

	/**
	 * runSlideshow holds this lock for a whole slideshow step and calls notifyAll when the step
	 * ends, so other code can wait on it for a step to finish.
	 */
	public final Object monitor = new Object();

	RelativeLayout mainLayout;
	public Handler handler;
	/**
	 * Set for the length of a step so that a run arriving while one is in progress returns at
	 * once.
	 */
	public boolean slideShowRunning = false;
	/**
	 * Set to true each time the slideshow rebuilds the adapter, whether from slideShowRun or from
	 * updateAdapter.
	 */
	boolean send_delete_message = false;
	/**
	 * Requests a deferred adapter rebuild, which slideShowRun applies only when it reaches page 0,
	 * so a running loop is not cut off partway.
	 */
	boolean needsResetAdapter = false;
	/**
	 * Set by clean; slideShowRun returns immediately once it is true.
	 */
	public boolean isDestroyed = false;
	/**
	 * Set by prepareNext when the list has a single item; updateAdapter then reposts the slideshow
	 * instead of waiting for the next loop.
	 */
	private boolean needsRestart = false;
	/**
	 * Pixel size and offset of this layer on the screen, computed once in the constructor from the
	 * layer's layout coordinates.
	 */
	int realWidth;
	int realHeight;
	int realLeft;
	int realTop;
	/**
	 * Replaced by the background thread with the repository result; shuffle reorders it in place,
	 * so indices change between loops.
	 */
	List<Media> media = new ArrayList<Media>();
	MediaPagerAdapter pagerAdapter;
	private boolean manual_control = false;
	private boolean shuffle_play = false;
	private boolean is_screen_saver = false;
	public boolean doSync = true;
	Layer layer;
	Context context;
	/**
	 * Inactivity timeout in seconds for manual mode; prepareAdapter treats 0 as 30.
	 */
	private int resetTimeout;
	/**
	 * Black overlay added to mainLayout at this layer's size and position; slideShowRun shows it
	 * only while every media item has expired.
	 */
	TextView txtNoContent;
	/**
	 * Makes a single-item playlist scroll to and start its item once; after that, slideShowRun
	 * only reschedules.
	 */
	boolean isFirstLoop = true;
	/**
	 * Also used as the view id; only the layer with index 0 calls syncNext and setPlaylist.
	 */
	int layer_index = 0;
	CountDownTimer resetToStartTimer;
	final int videowallStartDelayTime = 1000;
	CountDownTimer webViewReloadTimer;
	ImageView leftNav;
	ImageView rightNav;
	/**
	 * When true, the next "video" onPrepared skips start() and then clears the flag, so it
	 * suppresses playback once.
	 */
	boolean stopPlayOnPrepare = false;
	/**
	 * Used both as the page scroll duration and as the delay before the previous page is cleaned
	 * up.
	 */
	final int TRANSITION_DURATION = 800; //1000 = 1s
	/**
	 * Holds the player of the most recently prepared "video" item; the "videoApp" and "videoImage"
	 * branches do not set it.
	 */
	MediaPlayer currentMediaPlayer;
	/**
	 * Layer copy waiting to be applied; slideShowRun swaps it into layer at the next page-0
	 * rebuild.
	 */
	Layer tempLayer;
	CountDownTimer resetPreviousCountDown;
	/**
	 * Holds the start time of the current step in milliseconds, and is then overwritten with the
	 * time elapsed since that start.
	 */
	private long time;

	/**
	 * Takes its view id from layer_index. Adds the no-content overlay to mainLayout, and later the
	 * two arrow buttons. Playback starts only after both background threads have finished.
	 */
	public LayerView(final RelativeLayout mainLayout, final Repository mRepository, final Layer layer, final Context _context, final int layer_index) {
		super(_context);
		setId(layer_index);
		this.layer_index = layer_index;
		this.layer = layer;
		this.context = _context;
		this.mainLayout = mainLayout;

		handler = new Handler();
		// resetPreviousCountDown uses the same duration, so cleanup of a page is timed to the page
		// transition.
		setScrollDuration(TRANSITION_DURATION);
		realWidth = getLayerWidth(layer.getWidth());
		realHeight = getLayerHeight(layer.getHeight());
		// Size in pixels, e.g. a layer 960 wide on a 1920-unit layout shown on a 1280-pixel side
		// gives 640.
		this.setLayoutParams(new ViewGroup.LayoutParams(realWidth, realHeight));

		realLeft = getLeftPosition(layer.getLeft_pos());
		// addNoContent copies realWidth, realHeight, realLeft and realTop, so all four must be set
		// before it runs.
		realTop = getTopPosition(layer.getTop_pos());

		this.setX(realLeft);
		this.setY(realTop);

		//no content
		addNoContent();

		// Turns off the edge glow when the user swipes past the first or last page.
		this.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

		// The repository is queried off the UI thread; the four play-mode fields are written here
		// and read later by the UI thread.
		Thread playModeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				manual_control = mRepository.getPlaylistHasManualControl(layer.getId());
				shuffle_play = mRepository.getPlaylistShufflePlay(layer.getId());
				is_screen_saver = mRepository.getPlaylistIs_screen_saver(layer.getId());
				resetTimeout = mRepository.getPlaylistReset_Timeout(layer.getId());
			}
		});
		playModeThread.start();

		// Loads this layer's media for its layout and playlist, then moves to the UI thread to
		// build the adapter.
		Thread mediaThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// media is replaced as a whole rather than filled, so readers on the UI thread see
				// either the old list or the new one.
				media = mRepository.getMediabyLayer(layer.getId(), layer.getLayout_id(), layer.getPlaylist_id());
				while (media == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// the play mode read by the first thread must be in before the adapter is prepared
				try {
					playModeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The adapter, the listeners and the added views must be created on the UI thread.
				shared.main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// prepareAdapter must run first: addNavButtons calls
						// toggleArrowVisibility, which reads pagerAdapter's count.
						prepareAdapter();
						addNavButtons();
					}
				});
			}
		});
		mediaThread.start();

		createResetPreviousTimer();
	}

	/**
	 * The tick interval equals the total duration, so this behaves as a one-shot delay; only
	 * onFinish does any work.
	 */
	private void createResetPreviousTimer() {
		resetPreviousCountDown = new CountDownTimer(TRANSITION_DURATION, TRANSITION_DURATION) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				garbageCollector();
			}
		};
	}

	/**
	 * Calls doReset on every index except the one cleanPage keeps. Pages whose views are not
	 * present are skipped inside doReset by its tag checks.
	 */
	private void garbageCollector() {
		if (media == null) {
			return;
		}
		for (int i = 0; i < media.size(); i++) {
			if (cleanPage(i)) {
				doReset(i);
				Log.e("yyyy clean", "yyy clean: " + i);
			}
		}
	}

	private boolean cleanPage(int i) {
		// In slideshow mode, prepareNext has already advanced page, so page - 1 is the item on
		// screen. Example: with 5 items and page 3, index 2 is kept. When page is 0, the value
		// wraps to count - 1, which is 4. In manual mode, page itself is kept.
		int prevPosition = manual_control && !is_screen_saver ? page : page - 1;

		if (prevPosition < 0) {
			prevPosition = pagerAdapter.getCount() - 1;
		}

		if (prevPosition == i) {
			return false;
		} else {
			return true;
		}
	}

	private void addNoContent() {
		txtNoContent = new TextView(context);
		txtNoContent.setBackgroundColor(Color.BLACK);
		txtNoContent.setLayoutParams(new ViewGroup.LayoutParams(realWidth, realHeight));
		txtNoContent.setX(realLeft);
		txtNoContent.setY(realTop);
		txtNoContent.setText(context.getString(R.string.lang_content_expired));
		txtNoContent.setTextColor(Color.WHITE);
		txtNoContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Kept hidden here; slideShowRun hides it at the start of each step and shows it only when
		// all media has expired.
		txtNoContent.setVisibility(View.INVISIBLE);
		mainLayout.addView(txtNoContent);
	}

	private void addNavButtons() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Arrow side is 6% of the layer width. On narrow layers it is 10%, and on short layers 30%
		// of the height. Examples: width 1000 gives 60; width 500 with height 400 gives 50; height
		// 200 gives 60.
		int dimension = (int) (layoutParams.width * 0.06);

		if (layoutParams.width <= 535 && layoutParams.height >= 320) {
			dimension = (int) (layoutParams.width * 0.1);
		}

		if (layoutParams.height < 320) {
			dimension = (int) (layoutParams.height * 0.3);
		}

		int offset = 30;

		// The left arrow sits 30 px in from the layer's left edge and the right arrow 30 px in
		// from its right edge. Both are centred vertically: (y + height/2 - side/2).
		int left = (int) (getX() + offset);
		int top = (int) (getY() + layoutParams.height / 2 - dimension / 2);

		int rightLeft = (int) (getX() + layoutParams.width - dimension - offset);
		int rightTop = (int) (getY() + layoutParams.height / 2 - dimension / 2);

		//rotate icons
		if (media.size() > 0) {
			if (media.get(0).getDataType() != null
					&& (media.get(0).getDataType().equals("twitter_ticker") || media.get(0).getDataType().equals("rss_ticker") || media.get(0).getDataType().equals("custom_ticker"))
					&& (shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
					&& (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
				dimension = (int) (realHeight * 0.4);
				int modifiedTop = (realHeight - realWidth) / 2 + getTopPosition(layer.getTop_pos());
				left = offset;
				top = modifiedTop + layoutParams.height / 2 - dimension / 2; //left

				rightTop = modifiedTop + layoutParams.height / 2 - dimension / 2;
				rightLeft = layoutParams.height - dimension - offset; //right
			}
		}

		// The arrows are siblings in mainLayout rather than pager children, so they stay fixed
		// while pages scroll.
		leftNav = new ImageView(context);
		RelativeLayout.LayoutParams leftNavParams = new RelativeLayout.LayoutParams(dimension, dimension);
		leftNav.setLayoutParams(leftNavParams);
		leftNav.setX(left);
		leftNav.setY(top);
		leftNav.setBackgroundColor(context.getResources().getColor(R.color.colorDarkTransparent));
		leftNav.setImageResource(R.drawable.chevron_left);

		rightNav = new ImageView(context);
		RelativeLayout.LayoutParams rightNavParams = new RelativeLayout.LayoutParams(dimension, dimension);
		rightNav.setLayoutParams(rightNavParams);
		rightNav.setX(rightLeft);
		rightNav.setY(rightTop);
		rightNav.setBackgroundColor(context.getResources().getColor(R.color.colorDarkTransparent));
		rightNav.setImageResource(R.drawable.chevron_right);

		mainLayout.addView(leftNav);
		mainLayout.addView(rightNav);

		// Click listeners are attached only when navigation is enabled; otherwise the arrows stay
		// hidden and do nothing.
		if (layer.getShowNav()) {
			leftNav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any arrow press restarts the inactivity countdown in manual mode.
					resetToStartTimer();
					int currentPosition = getCurrentItem();
					// At the first item the index stays at 0, so pressing left there does not wrap
					// to the end.
					if (currentPosition > 0) {
						currentPosition--;
						LayerView.this.setCurrentItem(currentPosition);
					} else if (currentPosition == 0) {
						LayerView.this.setCurrentItem(currentPosition);
					}

					page = currentPosition;
				}
			});

			rightNav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resetToStartTimer();
					// onPageSelected also receives the change and runs content playback in manual
					// mode.
					int currentPosition = getCurrentItem() + 1;
					LayerView.this.setCurrentItem(currentPosition);
					page = currentPosition;
				}
			});

			// Starts at item 0, so the left arrow is hidden and the right one shows when there are
			// at least two pages.
			toggleArrowVisibility(true, false);
		} else {
			leftNav.setVisibility(INVISIBLE);
			rightNav.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Hides the left arrow at index 0 and the right arrow at the last index. The right arrow is
	 * also hidden when the adapter is missing or has at most one page.
	 */
	public void toggleArrowVisibility(boolean is0Index, boolean isLastElement) {
		if (is0Index) {
			leftNav.setVisibility(INVISIBLE);
		} else {
			leftNav.setVisibility(VISIBLE);
		}

		if (isLastElement) {
			rightNav.setVisibility(INVISIBLE);
		} else {
			if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
				rightNav.setVisibility(VISIBLE);
			} else {
				rightNav.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * The layer's width is scaled as screen side × value / scale, multiplying first so integer
	 * division keeps precision. Example: a screen side of 1280, a value of 960 and a scale of 1920
	 * give 640. When configured and real orientation differ, the other screen side is used. This
	 * uses the same mapping as getLeftPosition.
	 */
	public static int getLayerWidth(long width) {
		int realSize = 0;

		int realOrientation = shared.main.getRealOrientation();

		// Branches first on the configured orientation in shared.main.orientation, then on the
		// device's real orientation.
		if ((shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.width * (int) width / shared.main.widthScale;
			} else {
				realSize = shared.main.height * (int) width / shared.main.widthScale;
			}
		} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.height * (int) width / shared.main.heightScale;
			} else {
				realSize = shared.main.height * (int) width / shared.main.widthScale;
			}
		} else {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.width * (int) width / shared.main.widthScale;
			} else {
				realSize = shared.main.height * (int) width / shared.main.widthScale;
			}
		}

		return realSize;
	}

	/**
	 * The layer's height uses the same mapping as getTopPosition, so size and offset scale alike.
	 */
	public static int getLayerHeight(long height) {
		int realSize = 0;

		int realOrientation = shared.main.getRealOrientation();

		if ((shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.height * (int) height / shared.main.heightScale;
			} else {
				realSize = shared.main.width * (int) height / shared.main.heightScale;
			}
		} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.width * (int) height / shared.main.widthScale;
			} else {
				realSize = shared.main.width * (int) height / shared.main.heightScale;
			}
		} else {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realSize = shared.main.height * (int) height / shared.main.heightScale;
			} else {
				realSize = shared.main.width * (int) height / shared.main.heightScale;
			}
		}

		return realSize;
	}

	/**
	 * Uses the same formula per case as getLayerWidth. Example: left 960 on a widthScale of 1920
	 * with a 1280-pixel side gives 640.
	 */
	private int getLeftPosition(long left) {
		int realPos = 0;

		int realOrientation = shared.main.getRealOrientation();

		if ((shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.width * (int) left / shared.main.widthScale;
			} else {
				realPos = shared.main.height * (int) left / shared.main.widthScale;
			}
		} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.height * (int) left / shared.main.heightScale;
			} else {
				realPos = shared.main.height * (int) left / shared.main.widthScale;
			}
		} else {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.width * (int) left / shared.main.widthScale;
			} else {
				realPos = shared.main.height * (int) left / shared.main.widthScale;
			}
		}

		return realPos;
	}

	/**
	 * Uses the same formula per case as getLayerHeight. Example: top 540 on a heightScale of 1080
	 * with a 720-pixel side gives 360.
	 */
	private int getTopPosition(long top) {
		int realPos = 0;

		int realOrientation = shared.main.getRealOrientation();

		if ((shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.height * (int) top / shared.main.heightScale;
			} else {
				realPos = shared.main.width * (int) top / shared.main.heightScale;
			}
		} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.width * (int) top / shared.main.widthScale;
			} else {
				realPos = shared.main.width * (int) top / shared.main.heightScale;
			}
		} else {
			if (realOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || realOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				realPos = shared.main.height * (int) top / shared.main.heightScale;
			} else {
				realPos = shared.main.width * (int) top / shared.main.heightScale;
			}
		}

		return realPos;
	}


	/**
	 * Builds the adapter and the page listener, then starts either manual mode or the timed
	 * slideshow at item 0.
	 */
	private void prepareAdapter() {
		resetAdapter();
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// In manual mode, page changes come from the user, so content is reset and started
				// here. In slideshow mode, slideShowRun starts the content itself, and this only
				// keeps page in step.
				if (manual_control && !is_screen_saver) {
					previousPage = page;
					page = position;
					resetLayers();
					playLayerContent();
				} else {
					page = position;
				}

				if (layer.getShowNav()) {
					// Hides the left arrow at index 0 and the right arrow at the last index. For
					// example, with 4 pages, position 3 hides the right arrow.
					toggleArrowVisibility(position == 0, position == pagerAdapter.getCount() - 1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Cancels any previous countdown before it is replaced, so an old timer cannot send the
		// view back to item 0 later.
		if (resetToStartTimer != null) {
			resetToStartTimer.cancel();
		}

		if (manual_control && !is_screen_saver) {
			if (resetTimeout == 0) {
				resetTimeout = 30;
			}

			// Example: a timeout of 30 gives a 30000 ms countdown whose finish sets item 0;
			// onPageSelected then plays that item. It is only started by touches and arrow
			// presses, through resetToStartTimer.
			resetToStartTimer = new CountDownTimer(resetTimeout * 1000, 1000) {
				@Override
				public void onTick(long l) {
				}

				@Override
				public void onFinish() {
					LayerView.this.setCurrentItem(0);
				}
			};

			// previousPage is recorded before page is set to 0, so resetLayers can schedule
			// cleanup of what was showing.
			LayerView.this.setCurrentItem(0);
			previousPage = page;
			page = 0;
			resetLayers();

			playLayerContent();
			if (handler == null) {
				return;
			}
			// Drops any pending slideshow step so items are not advanced automatically in manual
			// mode.
			handler.removeCallbacks(runSlideshow);
		} else {
			// The slideshow starts only when there is at least one page. It is posted rather than
			// called, so the first step runs after the current UI work.
			if (pagerAdapter.getCount() > 0) {
				LayerView.this.setCurrentItem(0);
				if (handler == null) {
					return;
				}
				handler.removeCallbacks(runSlideshow);
				handler.post(runSlideshow);
			}
		}
	}

	/**
	 * Restarts the countdown from its full length; it does nothing outside manual mode or before
	 * prepareAdapter has created the timer.
	 */
	private void resetToStartTimer() {
		if (manual_control && !is_screen_saver) {
			if (resetToStartTimer != null) {
				resetToStartTimer.cancel();
				resetToStartTimer.start();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		resetToStartTimer();
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Maps a stored transition name to a page transformer. An empty name means the default. An
	 * unrecognised name leaves the current transformer in place.
	 */
	private void setTransitionType(String transition) {
		if (transition.equals("DefaultTransformer") || transition.equals("")) {
			setPageTransformer(true, new DefaultTransformer());
		} else if (transition.equals("AccordionTransformer")) {
			setPageTransformer(true, new AccordionTransformer());
		} else if (transition.equals("BackgroundToForegroundTransformer")) {
			setPageTransformer(true, new BackgroundToForegroundTransformer());
		} else if (transition.equals("CubeInTransformer")) {
			setPageTransformer(true, new CubeInTransformer());
		} else if (transition.equals("CubeOutTransformer")) {
			setPageTransformer(true, new CubeOutTransformer());
		} else if (transition.equals("DepthPageTransformer")) {
			setPageTransformer(true, new DepthPageTransformer());
		} else if (transition.equals("FlipHorizontalTransformer")) {
			setPageTransformer(true, new FlipHorizontalTransformer());
		} else if (transition.equals("FlipVerticalTransformer")) {
			setPageTransformer(true, new FlipVerticalTransformer());
		} else if (transition.equals("ForegroundToBackgroundTransformer")) {
			setPageTransformer(true, new ForegroundToBackgroundTransformer());
		} else if (transition.equals("RotateDownTransformer")) {
			setPageTransformer(true, new RotateDownTransformer());
		} else if (transition.equals("RotateUpTransformer")) {
			setPageTransformer(true, new RotateUpTransformer());
		} else if (transition.equals("ScaleInOutTransformer")) {
			setPageTransformer(true, new ScaleInOutTransformer());
		} else if (transition.equals("StackTransformer")) {
			setPageTransformer(true, new StackTransformer());
		} else if (transition.equals("TabletTransformer")) {
			setPageTransformer(true, new TabletTransformer());
		} else if (transition.equals("ZoomInTransformer")) {
			setPageTransformer(true, new ZoomInTransformer());
		} else if (transition.equals("ZoomOutSlideTransformer")) {
			setPageTransformer(true, new ZoomOutSlideTransformer());
		} else if (transition.equals("Fade")) {
			setPageTransformer(true, new FadeOutTransformation());
		}
	}

	/**
	 * With isNeedAdapter, the new layer is applied now and the slideshow restarts at item 0 with
	 * the current media list. Otherwise the layer is parked in tempLayer for the next page-0
	 * rebuild. If a single-item loop is only waiting, the slideshow is reposted at once.
	 */
	public void updateAdapter(Layer temp, boolean isNeedAdapter) {
		if (isNeedAdapter) {
			layer = temp.copy();
			resetAdapter();
			if (pagerAdapter.getCount() > 0) {
				LayerView.this.setCurrentItem(0);
				send_delete_message = true;
				handler.removeCallbacks(runSlideshow);
				handler.post(runSlideshow);
			}
		} else {
			tempLayer = temp.copy();
			needsResetAdapter = true;
			if (needsRestart) {
				needsRestart = false;
				handler.removeCallbacks(runSlideshow);
				handler.post(runSlideshow);
			}
		}
	}

	/**
	 * A new adapter is built from the current layer and media, so every page view is recreated and
	 * its tags start again from index 0.
	 */
	private void resetAdapter() {
		pagerAdapter = new MediaPagerAdapter(context, layer, media);
		setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Page 0 always jumps without animation, which covers the wrap from the last item. Any other
	 * page animates unless its attr_7 is "no_transition", because the video and Fade branches also
	 * return true.
	 */
	private boolean isSmoothScroll() {
		boolean result = true;
		if (page == 0) {
			return false;
		}

		Media currentMedia = media.get(page);
		if (currentMedia.getAttr_7().equals("no_transition")) {
			result = false;
		} else if (currentMedia.getType().equals("video")) {
			result = true;
		} else if (layer != null) {
			if ("Fade".equals(layer.getTransition())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the layer's transition, or "" when it is null or empty; setTransitionType treats ""
	 * as the default transformer.
	 */
	private String getTransformation() {
		String result = "";

		if (layer.getTransition() != null && !layer.getTransition().equals("")) {
			result = layer.getTransition();
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Runs on the handler's thread. The flag rejects a run that overlaps one already in progress,
	 * and the monitor is released with notifyAll once the step ends.
	 */
	public Runnable runSlideshow = new Runnable() {
		@Override
		public void run() {
			if (slideShowRunning) {
				return;
			}

			synchronized (monitor) {
				slideShowRunning = true;
				slideShowRun(this);
				slideShowRunning = false;
				monitor.notifyAll();
			}
		}
	};

	private void slideShowRun(Runnable runnable) {
		// Start of this step; prepareNext and the single-item path subtract the time since then
		// from the item duration.
		time = System.currentTimeMillis();
		if (isDestroyed) {
			return;
		}

		txtNoContent.setVisibility(INVISIBLE);

		// When every item has expired, the overlay is shown and the adapter is marked for rebuild.
		// All pending work on the handler is dropped and the step is retried every 10000 ms.
		if (MediaTTL.checkAllMediaExpired(media)) {
			txtNoContent.setVisibility(VISIBLE);
			incrementPage();
			resetLayers();
			needsResetAdapter = true;
			handler.removeCallbacks(runnable);
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(runnable, 10000);
			return;
		}

		// If the current item has expired, it moves to it only when at least two live items
		// remain; otherwise it asks for a rebuild. prepareNext then advances page and retries
		// after 100 ms.
		if (MediaTTL.isMediaExpired(media.get(page))) {//skip expired item
			int notExpiredMediaCount = MediaTTL.getNotExpiredCount(media);
			if (notExpiredMediaCount > 1) {
				scrollToCurrent();
			} else {
				needsResetAdapter = true;
			}
			prepareNext(runnable, true);
		} else {
			// Wraps an index left past the end, e.g. after the list shrank, back to 0; an empty
			// list stops here.
			if (page >= media.size()) {
				if (media.size() > 0) {
					page = 0;
				} else {
					return;
				}
			}

			// Deferred layer and adapter changes are applied only at the start of a loop, so items
			// are never reindexed mid-loop.
			if (page == 0 && needsResetAdapter) {
				if (tempLayer != null) {
					layer = tempLayer;
					tempLayer = null;
				}
				resetAdapter();
				needsResetAdapter = false;
				send_delete_message = true;
			}

			if (media.size() <= 0) {
				return;
			}

			// Only layer 0 reports its position and the item durations, keyed by sort value, to
			// shared.main.
			if (doSync && layer_index == 0) {
				shared.main.syncNext(page);
				shared.main.setPlaylist(getDurationArray().values().toString());
			}

			// The order is reshuffled at the start of each loop when there is more than one item;
			// shuffle also rebuilds the adapter.
			if (media.size() > 1 && page == 0 && shuffle_play) {
				shuffle();
			}

			// A caller that clears doSync skips syncing for just this one step.
			doSync = true;

			// Records a play for the item about to be shown.
			collectStatistics(media.get(page));

			// Multi-item playlists, and a first pass of a single item, scroll to the item, start
			// it and schedule the next step.
			if (isFirstLoop || media.size() > 1) {
				isFirstLoop = false;
				scrollToCurrent();
				playLayerContent();
				prepareNext(runnable, false);
				return;
			} else {
				time = System.currentTimeMillis() - time;
				try {
					int wait = (int) (media.get(page).getDuration() * 1000 - time);
					handler.removeCallbacks(runnable);
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(runnable, wait);
				} catch (Exception e) {
				}
			}

			// Reached only from the single-item path; the other paths return earlier.
			previousPage = page;
		}
	}

	/**
	 * Maps each item's sort value to its duration; items sharing a sort value collapse to the last
	 * one's duration.
	 */
	private HashMap<Long, Long> getDurationArray() {
		HashMap<Long, Long> result = new HashMap<>();

		for (Media m : media) {
			result.put(m.getSort(), m.getDuration());
		}

		return result;
	}

	/**
	 * The transformer is set only for animated moves. resetLayers schedules cleanup of the
	 * previous page before the scroll begins.
	 */
	private void scrollToCurrent() {
		boolean smooth = isSmoothScroll();
		if (smooth) {
			setTransitionType(getTransformation());
		}
		resetLayers();
		setCurrentItem(page, smooth);
	}

	/**
	 * wait is the item duration minus the time already spent in this step. Example: 15 s with 120
	 * ms spent gives 14880. With several items, page is advanced now so the next step shows the
	 * following one.
	 */
	private void prepareNext(Runnable runnable, boolean isNxt) {
		time = System.currentTimeMillis() - time;
		int wait = 0;
		if (media.size() > 1) {
			wait = (int) (media.get(page).getDuration() * 1000 - time);
			incrementPage();
		} else {
			needsRestart = true;
			wait = (int) (media.get(page).getDuration() * 1000 - time);
		}

		// A normal step waits out the duration. A skip (isNxt) clears everything queued on the
		// handler and retries after 100 ms.
		if (!isNxt) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, wait);
		} else {
			handler.removeCallbacks(runnable);
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(runnable, 100);
		}
	}

	/**
	 * Wraps using the adapter count; for example, with 4 pages, page 3 becomes 0.
	 */
	private void incrementPage() {
		previousPage = page;
		page++;

		if (page >= pagerAdapter.getCount()) {
			page = 0;
		}
	}

	/**
	 * Pages are tied to list indices, so the adapter must be rebuilt after reordering.
	 */
	private void shuffle() {
		Collections.shuffle(media);
		resetAdapter();
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, it's becomes it\'s. String.valueOf turns null into
		// "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private void collectStatistics(final Media medItem) {
		// A local play record needs proof of play enabled both in settings and on the item.
		if (shared.main.loadedSettings.proof_of_play && medItem.isEnable_proof_of_play()) {
			writeMediaStat(medItem);
		}

		// The analytics event gets the id, name, tags, type (or dataType when type is null),
		// duration and the time in milliseconds; an item with neither type nor dataType sends
		// nothing.
		if (shared.main.loadedSettings.ga_enabled) {
			long unixTime = System.currentTimeMillis();

			if (medItem.getType() != null) {
				shared.main.evaluateJS("addMediaPlayEvent('" + medItem.getId() + "','" + escapeJs(medItem.getMedia_name()) + "','" + escapeJs(medItem.getTags()) + "','" + escapeJs(medItem.getType()) + "'," + medItem.getDuration() + "," + unixTime + ");");
			} else if (medItem.getDataType() != null) {
				shared.main.evaluateJS("addMediaPlayEvent('" + medItem.getId() + "','" + escapeJs(medItem.getMedia_name()) + "','" + escapeJs(medItem.getTags()) + "','" + escapeJs(medItem.getDataType()) + "'," + medItem.getDuration() + "," + unixTime + ");");
			}
		}
	}

	/**
	 * Looks up the current page's view by its tag and starts it according to the item's type. Each
	 * branch first checks the view's class, which is false when the view has not been created yet,
	 * so nothing happens then.
	 */
	private void playLayerContent() {
		if (page >= media.size()) {
			return;
		}

		resetOrientation();

		setPagingEnabled(true);
		if (media.get(page).getType().equals("video")) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				try {
					// Blocks the calling thread for 50 ms before the video view is touched.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Media currentMedia = media.get(page);
				View currentLayout = findViewWithTag("pager" + page);
				FastVideoView videoView = currentLayout.findViewById(R.id.videoView);
				videoView.setVisibility(VISIBLE);
				// For "urlAudio" the video view is made fully transparent, so only the sound is
				// perceived.
				if ("urlAudio".equals(media.get(page).getDataType())) {
					videoView.setAlpha(0);
				}
				videoView.setVideoPath(currentMedia.getFullPath());
				shared.main.videoPath = currentMedia.getFullPath();

				// Sets full volume, or silence when the item is muted. It starts playback unless
				// stopPlayOnPrepare is set, clears that flag either way, and loops until doReset
				// stops playback.
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						currentMediaPlayer = mediaPlayer;
						mediaPlayer.setVolume(1.0f, 1.0f);

						if (currentMedia.getMute()) {
							mediaPlayer.setVolume(0.0f, 0.0f);
						}

						if (!stopPlayOnPrepare) {
							mediaPlayer.start();
						}

						stopPlayOnPrepare = false;
						mediaPlayer.setLooping(true);

					}
				});
			}
		} else if ("videoApp".equals(media.get(page).getDataType())) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				View currentLayout = findViewWithTag("pager" + page);
				FastVideoView videoView = currentLayout.findViewById(R.id.videoView);
				videoView.setVisibility(VISIBLE);

				Media currentMedia = media.get(page);
				videoView.setVideoPath(currentMedia.getSrc());
				shared.main.videoPath = currentMedia.getSrc();

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.setVolume(1.0f, 1.0f);

						if (currentMedia.getMute()) {
							mediaPlayer.setVolume(0.0f, 0.0f);
						}

						mediaPlayer.start();
						mediaPlayer.setLooping(true);
					}
				});
			}
		} else if (media.get(page).getType().equals("videoImage")) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				View currentLayout = findViewWithTag("pager" + page);
				final FastVideoView videoView = currentLayout.findViewById(R.id.videoView);
				videoView.setVisibility(VISIBLE);

				shared.main.videoPath = media.get(page).getFullPath();
				videoView.setVideoPath(media.get(page).getFullPath());

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
						mediaPlayer.setLooping(true);
					}
				});

				TextImageView imageView = currentLayout.findViewById(R.id.imageView);
				// FIT_XY stretches the image to the view's bounds; FIT_CENTER keeps its aspect
				// ratio inside them.
				if (media.get(page).getStretchToFit()) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		} else if (media.get(page).getType().equals("image")) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				View currentLayout = findViewWithTag("pager" + page);
				TextImageView imageView = currentLayout.findViewById(R.id.imageView);
				if (media.get(page).getStretchToFit()) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				// Glide loads the file into the view; doReset clears it when the page is left.
				Glide.with(context).load(media.get(page).getFullPath()).into(imageView);
			}
		} else if (media.get(page).getType().equals("web_url")) {
			// Settings are applied each time the page is shown, before the URL is loaded.
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				View currentLayout = findViewWithTag("pager" + page);
				final CustomWebView webView = currentLayout.findViewById(R.id.webView);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setAcceptThirdPartyCookies(webView, true);
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
				webView.getSettings().setAllowFileAccess(true);

				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				// Keeps focus from moving into the page, so on-screen controls cannot take key
				// input.
				webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.setInitialScale(100);
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


				webView.setWebChromeClient(new WebChromeClient());
				webView.setViewPager(this);
				final String code = media.get(page).getJavascript();
				// Any custom script runs after every finished load, including loads of pages
				// navigated to later.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						if (code != null && !code.equals("")) {
							Log.e("nnnnnnn", "nnnnnnnn FINISHED" + code);
							view.evaluateJavascript(code, new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {

								}
							});
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});

				webView.loadUrl(media.get(page).getSrc());
			}
		} else if (media.get(page).getType().equals("datetime_apps")) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				if ("countdown".equals(media.get(page).getDataType())) {
					View currentView = findViewWithTag("pager" + page);
					((DateTimeView) currentView).countDownTimerWidget.start();
				}
			}
		} else if (media.get(page).getDataType().equals(SimpleWeatherView.WEATHER_SIMPLE)) {
			if (findViewWithTag("pager" + page) instanceof SimpleWeatherView) {
				View currentView = findViewWithTag("pager" + page);
				((SimpleWeatherView) currentView).setSwitchTimer();
			}
		} else if (media.get(page).getDataType().equals(WeatherView.WEATHER_FORECAST)) {
			if (findViewWithTag("pager" + page) instanceof ForecastWeatherView) {
				View currentView = findViewWithTag("pager" + page);
				((ForecastWeatherView) currentView).setSwitchTimer();
			}
		} else if (media.get(page).getDataType().equals("twitter_ticker") || media.get(page).getDataType().equals("rss_ticker") || media.get(page).getDataType().equals("custom_ticker")) {
			if (findViewWithTag("pager" + page) instanceof TickerLayout) {
				if (shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setLayoutParams(new RelativeLayout.LayoutParams(realHeight, realWidth));
						setRotation(-90);
						setX((realWidth - realHeight) / 2 + getLeftPosition(layer.getLeft_pos()));
						setY((realHeight - realWidth) / 2 + getTopPosition(layer.getTop_pos()));
					} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
						setLayoutParams(new RelativeLayout.LayoutParams(realHeight, realWidth));
						setRotation(-90);
						setX((realWidth - realHeight) / 2 + getLeftPosition(layer.getLeft_pos()));
						setY((realHeight - realWidth) / 2 + getTopPosition(layer.getTop_pos()));
					}
				} else if (shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setLayoutParams(new RelativeLayout.LayoutParams(realHeight, realWidth));
						setRotation(-90);
						setX((realWidth - realHeight) / 2 + getLeftPosition(layer.getLeft_pos()));
						setY((realHeight - realWidth) / 2 + getTopPosition(layer.getTop_pos()));
					} else if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						setLayoutParams(new RelativeLayout.LayoutParams(realHeight, realWidth));
						setRotation(-90);
						setX((realWidth - realHeight) / 2 + getLeftPosition(layer.getLeft_pos()));
						setY((realHeight - realWidth) / 2 + getTopPosition(layer.getTop_pos()));
					}
				}

				View currentView = findViewWithTag("pager" + page);
				// A ticker's child views are added only once per TickerLayout.
				if (!((TickerLayout) currentView).viewAdded) {
					((TickerLayout) currentView).addViews();
				}
			}
		}
	}

	/**
	 * Undoes the ticker rotation, restoring size, position and rotation 0. This happens only for
	 * layers of exactly 1080x120 on a landscape device set to portrait, or 1920x120 on a portrait
	 * device set to landscape.
	 */
	private void resetOrientation() {
		if (shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			if (layer != null) {
				if (layer.getHeight() == 120 && layer.getWidth() == 1080) {
					if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
						setLayoutParams(new RelativeLayout.LayoutParams(realWidth, realHeight));
						setX(getLeftPosition(layer.getLeft_pos()));
						setY(getTopPosition(layer.getTop_pos()));
						setRotation(0);
					}
				}
			}
		} else if (shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || shared.main.getRealOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			if (layer != null) {
				if (layer.getHeight() == 120 && layer.getWidth() == 1920) {
					if (shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || shared.main.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						setLayoutParams(new RelativeLayout.LayoutParams(realWidth, realHeight));
						setX(getLeftPosition(layer.getLeft_pos()));
						setY(getTopPosition(layer.getTop_pos()));
						setRotation(0);
					}
				}
			}
		}
	}

	/**
	 * Layer sizes written as width x height strings in layout units.
	 */
	public static final String SIZE_1080x640 = "1080x640";
	public static final String SIZE_1080x120 = "1080x120";
	public static final String SIZE_1920x120 = "1920x120";
	public static final String SIZE_300x120 = "300x120";
	public static final String SIZE_640x1080 = "640x1080";
	public static final String SIZE_535x320 = "535x320";
	public static final String SIZE_535x480 = "535x480";
	public static final String SIZE_535x540 = "535x540";
	public static final String SIZE_535x960 = "535x960";
	public static final String SIZE_535x1080 = "535x1080";
	public static final String SIZE_1920x1080 = "1920x1080";
	public static final String SIZE_1920x960 = "1920x960";
	public static final String SIZE_1385x840 = "1385x840";
	public static final String SIZE_1385x960 = "1385x960";
	public static final String SIZE_1385x1080 = "1385x1080";
	public static final String SIZE_1080x1920 = "1080x1920";
	public static final String SIZE_1080x1680 = "1080x1680";
	public static final String SIZE_1080x1800 = "1080x1800";
	public static final String SIZE_324_226 = "324x226";

	/**
	 * Runs on its own thread. The playlist lookup is retried up to 5 more times, 100 ms apart, and
	 * an empty name is stored if none is found. One play is recorded with a millisecond timestamp.
	 */
	private void writeMediaStat(final Media currentMedia) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Playlist playlist = shared.main.mRepository.getPlaylistById(currentMedia.getPlaylist_id());

				int cycle = 0;

				while (playlist == null && cycle < 5) {
					cycle++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					playlist = shared.main.mRepository.getPlaylistById(currentMedia.getPlaylist_id());
				}

				String playlistName = playlist != null ? playlist.getName() : "";
				final long unix_time = System.currentTimeMillis();
				MediaStat mediaStat = null;
				if (currentMedia.getType() != null) {
					mediaStat = new MediaStat(currentMedia.getId(), currentMedia.getMedia_name(), currentMedia.getTags(), currentMedia.getType(), unix_time, currentMedia.getDuration(), currentMedia.getPlaylist_id(), playlistName, 1);
				} else {
					mediaStat = new MediaStat(currentMedia.getId(), currentMedia.getMedia_name(), currentMedia.getTags(), currentMedia.getDataType(), unix_time, currentMedia.getDuration(), currentMedia.getPlaylist_id(), playlistName, 1);
				}

				shared.main.mRepository.addStat(mediaStat);
			}
		});
		t.start();
	}

	/**
	 * Cleanup is delayed by TRANSITION_DURATION, so the outgoing page keeps playing while it
	 * scrolls away.
	 */
	private void resetLayers() {
		if (previousPage >= 0 && previousPage < media.size()) {
			startCountDownToResetLayers();
		}
	}

	private void startCountDownToResetLayers() {
		// Cancelling and starting again means rapid page changes give a single cleanup pass, 800
		// ms after the last one.
		if (resetPreviousCountDown != null) {
			resetPreviousCountDown.cancel();
			resetPreviousCountDown.start();
		}
	}

	/**
	 * Undoes what playLayerContent started for the given index: it stops the video, clears the
	 * image, blanks the web page, or cancels the countdown, weather or ticker timers.
	 */
	private void doReset(int previousPage) {
		if (media.get(previousPage).getType().equals("video") || media.get(previousPage).getType().equals("videoImage") || "videoApp".equals(media.get(previousPage).getDataType())) {
			if (findViewWithTag("pager" + previousPage) instanceof RelativeLayout) {
				View previousView = findViewWithTag("pager" + previousPage);
				FastVideoView videoView = previousView.findViewById(R.id.videoView);
				videoView.setVisibility(INVISIBLE);
				videoView.stopPlayback();
			}
		} else if (media.get(previousPage).getType().equals("image")) {
			if (findViewWithTag("pager" + previousPage) instanceof RelativeLayout) {
				View previousView = findViewWithTag("pager" + previousPage);
				TextImageView imageView = previousView.findViewById(R.id.imageView);

				Glide.with(context).clear(imageView);
			}
		} else if (media.get(previousPage).getType().equals("web_url")) {
			if (findViewWithTag("pager" + previousPage) instanceof RelativeLayout) {
				View prevView = findViewWithTag("pager" + previousPage);
				CustomWebView webView = prevView.findViewById(R.id.webView);
				// Loading a blank page ends the previous page's scripts and media.
				webView.loadUrl("about:blank");

				if (webViewReloadTimer != null) {
					webViewReloadTimer.cancel();
				}
			}
		} else if (media.get(previousPage).getType().equals("datetime_apps")) {
			if ("countdown".equals(media.get(previousPage).getDataType())) {
				if (findViewWithTag("pager" + previousPage) instanceof DateTimeView) {
					if (((DateTimeView) findViewWithTag("pager" + previousPage)).countDownTimerWidget != null) {
						((DateTimeView) findViewWithTag("pager" + previousPage)).countDownTimerWidget.cancel();
					}
				}
			}
		} else if (media.get(previousPage).getDataType().equals(SimpleWeatherView.WEATHER_SIMPLE)) {
			if (findViewWithTag("pager" + previousPage) instanceof SimpleWeatherView) {
				((SimpleWeatherView) findViewWithTag("pager" + previousPage)).cancelTimer();
			}
		} else if (media.get(previousPage).getDataType().equals(WeatherView.WEATHER_FORECAST)) {
			if (findViewWithTag("pager" + previousPage) instanceof ForecastWeatherView) {
				((ForecastWeatherView) findViewWithTag("pager" + previousPage)).cancelTimer();
			}
		} else if (media.get(previousPage).getDataType().equals("twitter_ticker") || media.get(previousPage).getDataType().equals("rss_ticker") || media.get(previousPage).getDataType().equals("custom_ticker")) {
			if (findViewWithTag("pager" + previousPage) instanceof TickerLayout) {
				((TickerLayout) findViewWithTag("pager" + previousPage)).clean();
			}
		}
	}

	/**
	 * Tears down this layer: it blanks the current web page, cancels every timer, marks the view
	 * destroyed and drops all handler work. It also clears the pager's child views.
	 * prepareAdapter's null checks on handler cover a media thread that finishes after this.
	 */
	public void clean() {
		cleanWebView();

		isFirstLoop = true;

		if (resetToStartTimer != null) {
			resetToStartTimer.cancel();
		}

		if (webViewReloadTimer != null) {
			webViewReloadTimer.cancel();
		}

		if (resetPreviousCountDown != null) {
			resetPreviousCountDown.cancel();
		}

		isDestroyed = true;
		handler.removeCallbacks(runSlideshow);
		handler.removeCallbacksAndMessages(null);
		// After this, slideShowRun is never posted again; a step already dequeued returns because
		// isDestroyed is set.
		handler = null;

		removeAllViews();
	}

	/**
	 * Only the page currently shown is blanked; other web pages were already blanked by doReset
	 * when they were left.
	 */
	private void cleanWebView() {
		if (page < 0 || page >= media.size()) {
			return;
		}

		if (media.get(page).getType().equals("web_url")) {
			if (findViewWithTag("pager" + page) instanceof RelativeLayout) {
				View prevView = findViewWithTag("pager" + page);
				CustomWebView webView = prevView.findViewById(R.id.webView);
				webView.loadUrl("about:blank");

				if (webViewReloadTimer != null) {
					webViewReloadTimer.cancel();
				}
			}
		}
	}
}
