/*
 * Stand-in for the Windows native camera library PxWebcam (PxWebcam.dll), for running the Windows
 * client on Linux, where no camera is attached. Not part of the product. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o libPxWebcam.so PxWebcam.c
 * and run java with -Djava.library.path=<that folder>.
 * It offers one device, "Stand-in camera"; the preview window has nothing to show (handle 0), and
 * taking a photo writes a 160x120 picture (a 24-bit BMP whose colours shift with each photo) to the
 * file the client names.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int photos = 0;

static void put32(unsigned char *p, unsigned int v)
{
	p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; p[2] = (v >> 16) & 0xff; p[3] = (v >> 24) & 0xff;
}

/* A 160x120 bottom-up BMP: a diagonal gradient with a darker frame. */
static int write_picture(const char *path)
{
	enum { W = 160, H = 120, ROW = W * 3 };
	unsigned char header[54] = { 'B', 'M' };
	unsigned char row[ROW];
	FILE *f = fopen(path, "wb");
	int x, y;
	if (f == NULL)
		return 0;
	put32(header + 2, 54 + ROW * H);
	put32(header + 10, 54);
	put32(header + 14, 40);
	put32(header + 18, W);
	put32(header + 22, H);
	header[26] = 1;
	header[28] = 24;
	put32(header + 34, ROW * H);
	fwrite(header, 1, sizeof header, f);
	for (y = 0; y < H; y++) {
		for (x = 0; x < W; x++) {
			int frame = x < 6 || y < 6 || x >= W - 6 || y >= H - 6;
			row[x * 3] = frame ? 40 : (unsigned char) (x + photos * 40);
			row[x * 3 + 1] = frame ? 40 : (unsigned char) (y * 2);
			row[x * 3 + 2] = frame ? 40 : (unsigned char) (200 - x);
		}
		fwrite(row, 1, ROW, f);
	}
	fclose(f);
	return 1;
}

JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nStartWindow(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nShowWindow(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nStartPreview(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nSelectDevice(JNIEnv *env, jobject self, jint index) {}
JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nCloseCamera(JNIEnv *env, jobject self) {}

JNIEXPORT jlong JNICALL Java_app_windows_util_PxWebcam_nGetWindowHandle(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_app_windows_util_PxWebcam_nGetDeviceList(JNIEnv *env, jobject self)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobjectArray devices = (*env)->NewObjectArray(env, 1, string, NULL);
	(*env)->SetObjectArrayElement(env, devices, 0, (*env)->NewStringUTF(env, "Stand-in camera"));
	return devices;
}

JNIEXPORT void JNICALL Java_app_windows_util_PxWebcam_nTakePhoto(JNIEnv *env, jobject self, jstring fileName)
{
	const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
	if (write_picture(path))
		photos++;
	(*env)->ReleaseStringUTFChars(env, fileName, path);
}
