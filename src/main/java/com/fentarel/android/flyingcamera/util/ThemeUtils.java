package com.fentarel.android.flyingcamera.util;

import android.app.Activity;
import android.content.Context;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.entity.ThemeInfo;

public class ThemeUtils {

    /**
     * A null activity does nothing, and a null theme throws NullPointerException at the switch.
     * Android applies a theme only to views created afterwards, so call this before the content
     * view is set.
     */
    public static void changeTheme(Activity activity, Theme theme) {
        if (activity != null) {
            int style;
            switch (theme) {
                case RED:
                    style = R.style.RedTheme;
                    break;
                case BROWN:
                    style = R.style.BrownTheme;
                    break;
                case BLUE:
                    style = R.style.BlueTheme;
                    break;
                case BLUE_GREY:
                    style = R.style.GrayTheme;
                    break;
                case YELLOW:
                    style = R.style.YellowTheme;
                    break;
                case DEEP_PURPLE:
                    style = R.style.DeepPurpleTheme;
                    break;
                case PINK:
                    style = R.style.PinkTheme;
                    break;
                case GREEN:
                    style = R.style.GreenTheme;
                    break;
                // Unreachable for the current constants. It keeps a new constant without its own
                // case on the red style.
                default:
                    style = R.style.RedTheme;
                    break;
            }
            activity.setTheme(style);
        }

    }

    public static Theme getCurrentTheme(Context context) {
        ThemeInfo themeInfo = SharePreference.getThemeInfo(context);
        // A stored position outside 0..7 gives RED.
        return Theme.mapValueToTheme(themeInfo.getPosition());
    }


    /**
     * The enum Theme.
     */
    public enum Theme {
        /**
         * Red theme.
         */
        RED(0),
        /**
         * Brown theme.
         */
        BROWN(1),
        /**
         * Blue theme.
         */
        BLUE(2),

        /**
         * Blue grey theme.
         */
        BLUE_GREY(3),

        /**
         * Yellow theme.
         */
        YELLOW(4),

        /**
         * Deep purple theme.
         */
        DEEP_PURPLE(5),

        /**
         * Pink theme.
         */
        PINK(6),

        /**
         * Green theme.
         */
        GREEN(7);

        /**
         * The integer value representing the current theme.
         */
        private int mValue;

        /**
         * Creates and initializes a theme using the given value.
         *
         * @param value The value to be used for this theme.
         */
        Theme(int value) {
            // These values are matched against the stored theme position, so renumbering changes
            // what saved settings select.
            mValue = value;
        }

        /**
         * Returns the Theme whose value is equal to the given value.
         *
         * @param value The value used to return one of the themes.
         * @return The theme associated with the given value.
         */
        public static Theme mapValueToTheme(final int value) {
            // Values must stay unique, or the first matching constant wins.
            for (Theme theme : Theme.values()) {
                if (value == theme.getIntValue()) {
                    return theme;
                }
            }
            return getDefault();
        }

        /**
         * Returns the default theme.
         *
         * @return The default theme.
         */
        static Theme getDefault() {
            return RED;
        }

        /**
         * Returns this theme's integer value.
         *
         * @return This theme's integer value.
         */
        public int getIntValue() {
            return mValue;
        }
    }
}
