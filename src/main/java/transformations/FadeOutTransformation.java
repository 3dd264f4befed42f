package transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition that cross-fades pages in place instead of sliding them.
 */
public class FadeOutTransformation implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
