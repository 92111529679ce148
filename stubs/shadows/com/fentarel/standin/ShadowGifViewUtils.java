/*
 * STAND-IN for the GIF decoder of pl.droidsonroids.gif (android-gif-drawable), an Android-only native
 * library that can't load under Robolectric: GifViewUtils.setResource reports "not a GIF", so a
 * GifImageView shows its resource as a plain ImageView. Robolectric shadow; list it in
 * robolectric.properties (shadows=com.fentarel.standin.ShadowGifViewUtils) or a test's @Config.
 */
package com.fentarel.standin;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
