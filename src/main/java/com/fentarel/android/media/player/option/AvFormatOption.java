package com.fentarel.android.media.player.option;

/**
 * A named format option.
 * 
 */
public interface AvFormatOption {

    /**
     * @return the option key
     */
    String getName();

    /**
     * @return the option value
     */
    String getValue();
}
