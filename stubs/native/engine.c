/*
 * Stand-in for the game's native engine (libmain.so), not rebuilt here: each JNI function of
 * com.g5e.pilotbr1.j and App.jniInit logs its name and arguments through android.util.Log
 * (tag "engine") and returns a default. AppGetBuyStatus answers false: the game is not bought.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char message[512];
	va_list args;
	va_start(args, format);
	vsnprintf(message, sizeof message, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, message));
}

/* Logs name(text, ...) for a function whose first argument is a Java string. */
#define SAY_STRING(name, text, format, ...) do { \
	const char *chars = (text) ? (*env)->GetStringUTFChars(env, text, NULL) : NULL; \
	say(env, name "(%s" format ")", chars ? chars : "null", ##__VA_ARGS__); \
	if (chars) (*env)->ReleaseStringUTFChars(env, text, chars); \
} while (0)

#define J(name) JNICALL Java_com_g5e_pilotbr1_j_##name
#define FLAG(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_g5e_pilotbr1_App_jniInit(JNIEnv *env, jobject app) { say(env, "jniInit()"); }

JNIEXPORT void J(AppOnBackPressedNative)(JNIEnv *env, jclass c) { say(env, "AppOnBackPressedNative()"); }
JNIEXPORT void J(AppRenderLoad)(JNIEnv *env, jclass c) { say(env, "AppRenderLoad()"); }
JNIEXPORT jboolean J(AppGetBuyStatus)(JNIEnv *env, jclass c) { say(env, "AppGetBuyStatus()"); return JNI_FALSE; }
JNIEXPORT void J(SurfaceViewStubRenderCreate)(JNIEnv *env, jclass c) { say(env, "SurfaceViewStubRenderCreate()"); }
JNIEXPORT void J(SurfaceViewStubRenderInit)(JNIEnv *env, jclass c, jint width, jint height) { say(env, "SurfaceViewStubRenderInit(%d, %d)", width, height); }
JNIEXPORT void J(SurfaceViewStubRenderTick)(JNIEnv *env, jclass c, jfloat deltaTime) { say(env, "SurfaceViewStubRenderTick(%g)", deltaTime); }
JNIEXPORT void J(SurfaceViewStubRenderSuspend)(JNIEnv *env, jclass c) { say(env, "SurfaceViewStubRenderSuspend()"); }
JNIEXPORT void J(SurfaceViewStubRenderResume)(JNIEnv *env, jclass c) { say(env, "SurfaceViewStubRenderResume()"); }
JNIEXPORT void J(SurfaceViewStubSplashFinished)(JNIEnv *env, jclass c, jint idx) { say(env, "SurfaceViewStubSplashFinished(%d)", idx); }
JNIEXPORT void J(SurfaceViewStubOnTouchDown)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "SurfaceViewStubOnTouchDown(%g, %g)", x, y); }
JNIEXPORT void J(SurfaceViewStubOnTouchMove)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "SurfaceViewStubOnTouchMove(%g, %g)", x, y); }
JNIEXPORT void J(SurfaceViewStubOnTouchUp)(JNIEnv *env, jclass c, jfloat x, jfloat y) { say(env, "SurfaceViewStubOnTouchUp(%g, %g)", x, y); }
JNIEXPORT void J(AppSertInit)(JNIEnv *env, jclass c, jstring path) { SAY_STRING("AppSertInit", path, ""); }
JNIEXPORT void J(BillingHelperUpdatePurchase1)(JNIEnv *env, jclass c, jstring item, jint notifyId, jboolean purchased)
{ SAY_STRING("BillingHelperUpdatePurchase1", item, ", %d, %s", notifyId, FLAG(purchased)); }
JNIEXPORT void J(BillingHelperUpdatePurchase2)(JNIEnv *env, jclass c, jstring item, jint notifyId, jint state, jboolean subscription)
{ SAY_STRING("BillingHelperUpdatePurchase2", item, ", %d, %d, %s", notifyId, state, FLAG(subscription)); }
JNIEXPORT void J(BillingHelperUpdatePurchase3)(JNIEnv *env, jclass c, jstring item, jint notifyId, jint state, jboolean payload)
{ SAY_STRING("BillingHelperUpdatePurchase3", item, ", %d, %d, %s", notifyId, state, FLAG(payload)); }
JNIEXPORT void J(NativeGameCircleInited)(JNIEnv *env, jclass c, jboolean success) { say(env, "NativeGameCircleInited(%s)", FLAG(success)); }
JNIEXPORT void J(VideoActivityOnEndVideo)(JNIEnv *env, jclass c, jint type) { say(env, "VideoActivityOnEndVideo(%d)", type); }
JNIEXPORT void J(UtilsDataLength)(JNIEnv *env, jclass c, jint length) { say(env, "UtilsDataLength(%d)", length); }
JNIEXPORT void J(UtilsPlatformReport)(JNIEnv *env, jclass c, jstring sku) { SAY_STRING("UtilsPlatformReport", sku, ""); }
