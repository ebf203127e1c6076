/*
 * Stand-in for the document detector's native libraries (card.io fork: libcardioDecider, libcardioRecognizer,
 * libopencv_core, libopencv_imgproc), which are not in the repo and can't be built from it. A plain device
 * stand-in: it reports the processor it was built for, keeps no detector state and finds no document edges in
 * the preview frames, so DetectorNativeMethods loads and the capture runs; the document is taken with the
 * capture's own camera button. build.sh compiles it under the four library names into target/native.
 */
#include <jni.h>

#define DETECTOR(name) Java_com_zenmeto_onboarding_capturer_entity_detector_DetectorNativeMethods_##name

JNIEXPORT jboolean JNICALL DETECTOR(nUseNeon)(JNIEnv *env, jclass cls) {
#if defined(__ARM_NEON) || defined(__ARM_NEON__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

JNIEXPORT jboolean JNICALL DETECTOR(nUseTegra)(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL DETECTOR(nUseX86)(JNIEnv *env, jclass cls) {
#if defined(__x86_64__) || defined(__i386__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}

JNIEXPORT void JNICALL DETECTOR(nCleanup)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL DETECTOR(nSetup)(JNIEnv *env, jobject self, jboolean isSupported, jfloat guideAspect) {
}

JNIEXPORT void JNICALL DETECTOR(nPreConfig)(JNIEnv *env, jobject self, jint width, jint height, jint orientation, jint type) {
}

JNIEXPORT void JNICALL DETECTOR(nGetGuideFrame)(JNIEnv *env, jobject self, jint orientation, jint width, jint height,
                                                jobject rect, jfloat aspect) {
}

/* no edges found: the DetectionInfo stays as the caller made it */
JNIEXPORT void JNICALL DETECTOR(nScanCard)(JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height,
                                           jint orientation, jobject detectionInfo) {
}

JNIEXPORT void JNICALL DETECTOR(nScanPassport)(JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height,
                                               jint orientation, jobject detectionInfo) {
}

JNIEXPORT jfloat JNICALL DETECTOR(nFocusScore)(JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height) {
    return 0.0f;
}
