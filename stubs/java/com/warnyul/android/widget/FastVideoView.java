// Stand-in for com.warnyul.android.widget.FastVideoView (library not available): a VideoView-based replacement with the members LayerView calls.
package com.warnyul.android.widget;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video page view; everything LayerView uses is inherited from VideoView.
 */
public class FastVideoView extends VideoView {
    public FastVideoView(Context context) {
        super(context);
    }
}
