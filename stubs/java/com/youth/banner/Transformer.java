// Stand-in for the banner library 1.4 (com.youth.banner), which no registry serves: the page
// animations a Banner takes (setBannerAnimation); only DepthPage is used.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    /** A page fades as it moves away from the centre and is hidden once off screen. */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float distance = Math.abs(position);
            page.setAlpha(distance > 1 ? 0 : 1 - distance);
        }
    }
}
