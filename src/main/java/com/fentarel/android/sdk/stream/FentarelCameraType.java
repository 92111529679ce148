/*
 * Camera model constants. Declaration order fixes each ordinal(), so inserting or reordering
 * constants changes those values.
 */
package com.fentarel.android.sdk.stream;

public enum FentarelCameraType {
	FENTAREL_CAMERA_TYPE_CGO3PLUS, 
	FENTAREL_CAMERA_TYPE_CGO3PRO, 
	FENTAREL_CAMERA_TYPE_CGO4, 
	FENTAREL_CAMERA_TYPE_BREEZE, 
	FENTAREL_CAMERA_TYPE_FIREBIRD, 
	FENTAREL_CAMERA_TYPE_V30, 
	FENTAREL_CAMERA_TYPE_CGOET_IR, 
	FENTAREL_CAMERA_TYPE_CGOET_MAIN, 
	FENTAREL_CAMERA_TYPE_CGOT;
}
