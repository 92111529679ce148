/*
 * Enumerates gamepad buttons, and each constant's overridden value() returns a bit flag, so a set
 * of held buttons can be OR-ed into one int mask. NONE is 0 and each button is a distinct power of
 * two from 1 (BUTTON_UP) to 131072 (BUTTON_Z). ALL returns 65535, the sixteen low bits, which are
 * the flags from BUTTON_UP through BUTTON_THUMBR.
 */
package com.xj.gamesir.sdk.model;

public enum GamesirButton {
	
	NONE {
		@Override
		public int value() {
			return 0;
		}
	},
	BUTTON_UP {
		@Override
		public int value() {
			return 1;
		}
	},
	BUTTON_DOWN {
		@Override
		public int value() {
			return 2;
		}
	},
	BUTTON_LEFT {
		@Override
		public int value() {
			return 4;
		}
	},
	BUTTON_RIGHT {
		@Override
		public int value() {
			return 8;
		}
	},
	BUTTON_SELECT {
		@Override
		public int value() {
			return 16;
		}
	},
	BUTTON_START {
		@Override
		public int value() {
			return 32;
		}
	},
	BUTTON_A {
		@Override
		public int value() {
			return 64;
		}
	},
	BUTTON_B {
		@Override
		public int value() {
			return 128;
		}
	},
	BUTTON_X {
		@Override
		public int value() {
			return 256;
		}
	},
	BUTTON_Y {
		@Override
		public int value() {
			return 512;
		}
	},
	BUTTON_L1 {
		@Override
		public int value() {
			return 1024;
		}
	},
	BUTTON_R1 {
		@Override
		public int value() {
			return 2048;
		}
	},
	BUTTON_L2 {
		@Override
		public int value() {
			return 4096;
		}
	},
	BUTTON_R2 {
		@Override
		public int value() {
			return 8192;
		}
	},
	BUTTON_THUMBL {
		@Override
		public int value() {
			return 16384;
		}
	},
	BUTTON_THUMBR {
		@Override
		public int value() {
			return 32768;
		}
	},
	BUTTON_C {
		@Override
		public int value() {
			return 65536;
		}
	},
	BUTTON_Z {
		@Override
		public int value() {
			return 131072;
		}
	},
	ALL {
		@Override
		public int value() {
			return 65535;
		}
	};
	
	/**
	 * Looks a constant up by its declaration position, not by its flag. For example, valueOf(7)
	 * returns BUTTON_A, whose value() is 64. With twenty constants, any argument outside 0..19
	 * throws IndexOutOfBoundsException.
	 */
	public static GamesirButton valueOf(int ordinal) {
		if (ordinal < 0 || ordinal >= values().length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
		return values()[ordinal];
	}
	
	public abstract int value();

}
