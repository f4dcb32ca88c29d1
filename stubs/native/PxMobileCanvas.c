/*
 * Stand-in for the Windows native library PxMobileCanvas (PxMobileCanvas.dll), which embeds another
 * program's window (the camera preview) in a Swing component. Not part of the product. On Linux
 * there is no such window: handles are 0, moves and focus do nothing, and bounds are empty. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o libPxMobileCanvas.so PxMobileCanvas.c
 */
#include <jni.h>

#define CANVAS(name) Java_app_ui_windows_screen_widget_PxMobileCanvas_##name

JNIEXPORT void JNICALL CANVAS(nInit)(JNIEnv *env, jobject self, jstring base) {}
JNIEXPORT jlong JNICALL CANVAS(nGetWindowsHandle)(JNIEnv *env, jobject self, jobject component) { return 0; }
JNIEXPORT jlong JNICALL CANVAS(nGetWindowsHandleForWindowTitle)(JNIEnv *env, jobject self, jstring title) { return 0; }
JNIEXPORT void JNICALL CANVAS(nEnableWindow)(JNIEnv *env, jobject self, jlong handle, jboolean enable) {}
JNIEXPORT void JNICALL CANVAS(nSetBounds)(JNIEnv *env, jobject self, jlong handle, jint x, jint y, jint w, jint h) {}
JNIEXPORT void JNICALL CANVAS(nSetFocus)(JNIEnv *env, jobject self, jlong handle) {}
JNIEXPORT jboolean JNICALL CANVAS(nSetContents)(JNIEnv *env, jobject self, jlong handle, jlong contents, jboolean scale) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL CANVAS(nClearContents)(JNIEnv *env, jobject self, jlong location) { return JNI_TRUE; }
JNIEXPORT void JNICALL CANVAS(nStealth)(JNIEnv *env, jobject self, jlong handle) {}
JNIEXPORT void JNICALL CANVAS(nUnStealth)(JNIEnv *env, jobject self, jlong handle) {}

JNIEXPORT jintArray JNICALL CANVAS(nGetBounds)(JNIEnv *env, jobject self, jlong handle)
{
	return (*env)->NewIntArray(env, 4);
}
