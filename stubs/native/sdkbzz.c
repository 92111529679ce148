/*
 * Stand-in for libsdkbzz, one of the three native libraries that
 * com.fentarel.android.sdk.net.BasicRequestClient loads. It only has to load: the client's
 * natives live in sdkcontrol.c.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return JNI_VERSION_1_6;
}
