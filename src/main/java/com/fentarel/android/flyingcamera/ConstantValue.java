/*
 * Groups shared constants: two progress-prompt message codes and fixed request identity values.
 */
package com.fentarel.android.flyingcamera;

public interface ConstantValue {

	int PROMPT_PROGRESS_SHOW = 0;
	int PROMPT_PROGRESS_CLOSE = 1;

	/** 公司代表 */
	String AGENTERID = "1000002";
	/** 来源 */
	String SOURCE = "ivr";
	/** 加密方式 */
	String COMPRESS = "DES";
}
