/*
 * Checks, under Robolectric, that the preview screen started with a serialized list of three
 * edited items, a position of 2 and a type of 1 shows a ViewPager backed by TouchEditAdapter that
 * holds all three items and opens on the third.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fentarel.android.flyingcamera.adapter.TouchEditAdapter;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void opensTheGalleryListAtTheTappedItem() {
        ArrayList<EditResourceInfo> edited = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each entry differs only by its index i in name, paths and one int field, so the list
            // has exactly three entries and the adapter should count 3.
            edited.add(new EditResourceInfo(i + ".mp4", "MOV", "2016-01-01 10:00:00", "1.0M", "/sdcard/" + i + ".mp4", i, 1,
                    "MOV", "/sdcard/" + i + ".THM", ""));
        }
        Bundle extras = new Bundle();
        extras.putSerializable("gallery", edited);
        extras.putInt("position", 2);
        extras.putInt("type", 1);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtras(extras))
                .setup().get();

        // The pager is taken as the first child of the content frame, so this breaks if the layout
        // puts anything before it.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(pager.getAdapter() instanceof TouchEditAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of 0 to 2; a pager that ignored the position extra would stay on
        // ViewPager's default of 0.
        assertEquals(2, pager.getCurrentItem());
    }
}
