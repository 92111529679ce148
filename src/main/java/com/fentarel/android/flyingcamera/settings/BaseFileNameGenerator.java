/*
 * Derives a cache file name from an image URI by keeping only the text after its last slash.
 */
package com.fentarel.android.flyingcamera.settings;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class BaseFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        int lastSlashPos = imageUri.lastIndexOf("/");
        return imageUri.substring(lastSlashPos + 1);
    }
}
