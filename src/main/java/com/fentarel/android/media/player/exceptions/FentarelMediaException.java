package com.fentarel.android.media.player.exceptions;

/**
 * A general exception to indicate media error.
 * 
 */
public class FentarelMediaException extends Exception {
	/**
	 * Fixed serialVersionUID keeps serialized instances compatible across class changes.
	 */
	private static final long serialVersionUID = 7234796519009099506L;
}
