package com.xj.gamesir.sdk.model;

/**
 * Gamepad slot; value() is the index GamesirIndex hands out (1 to 4).
 */
public enum GamePadIndex {

	FIRST {
		@Override
		public int value() {
			return 1;
		}
	};

	public abstract int value();
}
