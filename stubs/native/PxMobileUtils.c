/*
 * Stand-in for the Windows native library PxMobileUtils (PxMobileUtils.dll), for running the
 * Windows client on Linux. Not part of the product. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o libPxMobileUtils.so PxMobileUtils.c
 * and run java with -Djava.library.path=<that folder>.
 * Registry reads are served from the Linux machine (machine-id, cpuinfo, uname, os-release, DMI)
 * as REG_SZ values (UTF-16LE); any other key or value is "not found" (null). Window, keyboard
 * and video calls have nothing to do on Linux and do nothing.
 * Standby: the listener (nInitStandByListener, which Windows keeps waiting for power events) waits
 * for a file named standby.request in the working directory (the run folder's app directory); it
 * deletes the file and calls PxMobileUtils.standByRequested() as a Windows standby event would.
 * So `touch target/run/app/standby.request` puts the machine "to sleep" for the client.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/utsname.h>
#include <unistd.h>

#define REG_SZ 1
#define STANDBY_FILE "standby.request"

/* First line of a file (or the value after "prefix" in the first line starting with it). */
static int read_line(const char *path, const char *prefix, char *out, size_t size)
{
	FILE *f = fopen(path, "r");
	char line[512];
	int found = 0;
	if (f == NULL)
		return 0;
	while (!found && fgets(line, sizeof line, f) != NULL) {
		const char *value = line;
		if (prefix != NULL) {
			if (strncmp(line, prefix, strlen(prefix)) != 0)
				continue;
			value = line + strlen(prefix);
			while (*value == ' ' || *value == '\t' || *value == ':' || *value == '=' || *value == '"')
				value++;
		}
		snprintf(out, size, "%s", value);
		found = 1;
	}
	fclose(f);
	if (found) {
		size_t n = strlen(out);
		while (n > 0 && (out[n - 1] == '\n' || out[n - 1] == '\r' || out[n - 1] == '"'))
			out[--n] = '\0';
	}
	return found && out[0] != '\0';
}

/* The Linux reading that stands for one registry value; 0 when there is none. */
static int lookup(const char *key, const char *name, char *out, size_t size)
{
	struct utsname u;
	if (strcmp(name, "MachineGuid") == 0)
		return read_line("/etc/machine-id", NULL, out, size);
	if (strcmp(name, "ProcessorNameString") == 0)
		return read_line("/proc/cpuinfo", "model name", out, size);
	if (strcmp(name, "ProductName") == 0 && strstr(key, "Windows NT") != NULL)
		return read_line("/etc/os-release", "PRETTY_NAME", out, size);
	if (strcmp(name, "SystemManufacturer") == 0)
		return read_line("/sys/class/dmi/id/sys_vendor", NULL, out, size);
	if (strcmp(name, "SystemProductName") == 0)
		return read_line("/sys/class/dmi/id/product_name", NULL, out, size);
	if (uname(&u) != 0)
		return 0;
	if (strcmp(name, "PROCESSOR_ARCHITECTURE") == 0)
		return snprintf(out, size, "%s", u.machine) > 0;
	if (strcmp(name, "CurrentBuild") == 0)
		return snprintf(out, size, "%s", u.release) > 0;
	return 0;
}

JNIEXPORT jobjectArray JNICALL Java_app_windows_util_PxMobileUtils_nGetRegistryData(
		JNIEnv *env, jobject self, jstring jkey, jstring jname, jboolean noWow64)
{
	char value[512];
	const char *key;
	const char *name;
	int found;
	jobjectArray result = NULL;
	if (jkey == NULL || jname == NULL)
		return NULL;
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	found = lookup(key, name, value, sizeof value);
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	if (found) {
		/* REG_SZ data: UTF-16LE with its trailing NUL (the values here are ASCII). */
		size_t n = strlen(value), i;
		jbyte data[2 * 512 + 2];
		jclass integerClass = (*env)->FindClass(env, "java/lang/Integer");
		jmethodID valueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
		jobject type = (*env)->CallStaticObjectMethod(env, integerClass, valueOf, (jint) REG_SZ);
		jbyteArray bytes = (*env)->NewByteArray(env, (jsize) (2 * n + 2));
		for (i = 0; i < n; i++) {
			data[2 * i] = (jbyte) value[i];
			data[2 * i + 1] = 0;
		}
		data[2 * n] = 0;
		data[2 * n + 1] = 0;
		(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) (2 * n + 2), data);
		result = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/Object"), NULL);
		(*env)->SetObjectArrayElement(env, result, 0, type);
		(*env)->SetObjectArrayElement(env, result, 1, bytes);
	}
	return result;
}

JNIEXPORT jboolean JNICALL Java_app_windows_util_PxMobileUtils_nShowWindow(
		JNIEnv *env, jobject self, jstring className, jboolean show)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_app_windows_util_PxMobileUtils_nHideKeyboard(JNIEnv *env, jobject self)
{
}

/* No on-screen keyboard on Linux: a physical keyboard is taken as attached (the Java default). */
JNIEXPORT jboolean JNICALL Java_app_windows_util_PxMobileUtils_nKeyboardAttached(
		JNIEnv *env, jobject self, jboolean attached)
{
	return JNI_TRUE;
}

/* Waits for the standby file on the listener's thread, for as long as the client runs. */
JNIEXPORT jboolean JNICALL Java_app_windows_util_PxMobileUtils_nInitStandByListener(JNIEnv *env, jobject self)
{
	jclass utils = (*env)->FindClass(env, "app/windows/util/PxMobileUtils");
	jmethodID standBy = utils == NULL ? NULL : (*env)->GetStaticMethodID(env, utils, "standByRequested", "()V");
	if (standBy == NULL)
		return JNI_FALSE;
	for (;;) {
		if (unlink(STANDBY_FILE) == 0) {
			(*env)->CallStaticVoidMethod(env, utils, standBy);
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionDescribe(env);
				(*env)->ExceptionClear(env);
			}
		}
		sleep(1);
	}
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_app_windows_util_PxMobileUtils_nCreateVideoWindow(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_app_windows_util_PxMobileUtils_nCaptureStillImage(JNIEnv *env, jobject self)
{
}
