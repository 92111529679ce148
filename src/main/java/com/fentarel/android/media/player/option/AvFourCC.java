/*
 * Each code packs four characters into one int, with the first character in the lowest byte.
 */
package com.fentarel.android.media.player.option;

public class AvFourCC {
	public static int SDL_FCC_YV12 = 'Y' | ('V' << 8) | ('1' << 16) | ('2' << 24);
	public static int SDL_FCC_RV16 = 'R' | ('V' << 8) | ('1' << 16) | ('6' << 24);
	public static int SDL_FCC_RV32 = 'R' | ('V' << 8) | ('3' << 16) | ('2' << 24);
}
