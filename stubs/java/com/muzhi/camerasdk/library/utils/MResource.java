/*
 * Stand-in for com.muzhi.camerasdk.library.utils.MResource of the outside camera SDK library, which
 * no registry serves: only the member the app calls.
 */
package com.muzhi.camerasdk.library.utils;

import android.content.Context;

public class MResource {

	/**
	 * The id resource of that name in the app's package, 0 if there is none.
	 */
	public static int getIdRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
