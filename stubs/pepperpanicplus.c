/*
 * Stand-in for the native game engine libpepperpanicplus.so, which can't be had. createNativeInstance
 * builds and keeps the PlatformProxy. The frame function, on an instance's first frame, sets 30 fps and
 * starts AdTruth on the URL of the setting ADTRUTH_URL; on frame 0 of each (re)start of the game loop
 * it shows the splash screen while it "loads", on frame 1 it removes it.
 */
#include <jni.h>
#include <stdlib.h>

#define ACTIVITY "Lcom/king/pepperpanicsaga/PepperPanicPlusActivity;"

/* Fixed, so that game threads may read it while a new instance is added. */
static struct { jobject proxy; int started; } instances[256];
static int count;

JNIEXPORT jint JNICALL Java_com_king_pepperpanicsaga_PlatformProxy_createNativeInstance(JNIEnv *env, jclass cls, jobject activity)
{
    jobject proxy = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(" ACTIVITY ")V"), activity);
    instances[count].proxy = (*env)->NewGlobalRef(env, proxy);
    return ++count;
}

JNIEXPORT void JNICALL Java_com_king_core_GameActivity_onFrame(JNIEnv *env, jclass cls, jint instance, jint frame)
{
    jobject proxy = instances[instance - 1].proxy;
    jclass proxyClass = (*env)->GetObjectClass(env, proxy);
    if (!instances[instance - 1].started) {
        instances[instance - 1].started = 1;
        (*env)->CallVoidMethod(env, proxy, (*env)->GetMethodID(env, proxyClass, "setTargetFps", "(I)V"), 30);
        jobject activity = (*env)->CallObjectMethod(env, proxy, (*env)->GetMethodID(env, proxyClass, "getMainActivity", "()" ACTIVITY));
        jclass adTruth = (*env)->FindClass(env, "com/king/pepperpanicsaga/AdTruth");
        const char *url = getenv("ADTRUTH_URL");
        (*env)->CallVoidMethod(env, (*env)->NewObject(env, adTruth, (*env)->GetMethodID(env, adTruth, "<init>", "(" ACTIVITY ")V"), activity),
                               (*env)->GetMethodID(env, adTruth, "firstStart", "(Ljava/lang/String;)V"),
                               (*env)->NewStringUTF(env, url ? url : "http://localhost:8080/adtruth"));
    }
    if (frame < 2)
        (*env)->CallVoidMethod(env, proxy, (*env)->GetMethodID(env, proxyClass, frame ? "removeSplashScreen" : "showSplashScreen", "()V"));
}
