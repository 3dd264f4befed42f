package valbetro.easysignage;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that shows the picture of an image or videoImage page.
 */
public class TextImageView extends ImageView {
    public TextImageView(Context context) {
        super(context);
    }
}
