/*
 * Stand-in for the native "biosensesignalhrv" library (the measuring core, its licence manager and
 * the dev-mode switch), which is not available. The licence manager stands for a licence server
 * that refuses every licence; the core refuses to start a measurement on a refused licence and
 * otherwise measures nothing: it returns no frame result, no message and no final results.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* The code the licence server answers every licence with (LICENSE domain). */
#define LICENSE_REFUSED 2001

typedef struct {
    int error_code;
} license_manager;

typedef struct {
    int license_error_code;
} core;

/* Dev mode follows the Java system property elralor.devMode ("true" turns it on). */
JNIEXPORT jboolean JNICALL
Java_com_elralor_sdk_session_SessionUtils_is_1dev_1mode(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, (*env)->NewStringUTF(env, "elralor.devMode"));
    if (value == NULL) {
        return JNI_FALSE;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean dev_mode = strcmp(chars, "true") == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return dev_mode;
}

JNIEXPORT jlong JNICALL
Java_com_elralor_sdk_license_LicenseDriverImpl_create_1license_1manager(JNIEnv *env, jclass cls, jobject context, jobject license_data) {
    license_manager *manager = malloc(sizeof(license_manager));
    manager->error_code = LICENSE_REFUSED;
    return (jlong) (intptr_t) manager;
}

JNIEXPORT jobject JNICALL
Java_com_elralor_sdk_license_LicenseDriverImpl_read_1license(JNIEnv *env, jclass cls, jlong handle) {
    license_manager *manager = (license_manager *) (intptr_t) handle;
    jclass message = (*env)->FindClass(env, "com/elralor/sdk/license/LicenseMessage");
    jmethodID init = (*env)->GetMethodID(env, message, "<init>", "(ILcom/elralor/sdk/LicenseDetails;)V");
    return (*env)->NewObject(env, message, init, manager->error_code, NULL);
}

JNIEXPORT void JNICALL
Java_com_elralor_sdk_license_LicenseDriverImpl_terminate(JNIEnv *env, jclass cls, jlong handle) {
    free((license_manager *) (intptr_t) handle);
}

/* The core keeps the licence manager's answer from its creation. */
JNIEXPORT jlong JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_init(JNIEnv *env, jclass cls, jstring session_id, jlong license_id,
        jlong timeout, jstring version, jstring models_path, jstring files_dir, jstring session_folder,
        jobjectArray camera_configs, jobjectArray ppg_configs, jobjectArray accelerometer_configs,
        jobjectArray gyroscope_configs, jint recorder_settings, jint sdk_settings, jint gender, jdouble age,
        jdouble weight, jdouble height, jint smoking_status, jboolean exceptions_enabled, jboolean sdk_mode) {
    core *instance = malloc(sizeof(core));
    instance->license_error_code = license_id == 0 ? LICENSE_REFUSED : ((license_manager *) (intptr_t) license_id)->error_code;
    return (jlong) (intptr_t) instance;
}

JNIEXPORT jint JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_start(JNIEnv *env, jclass cls, jlong handle, jstring output_directory,
        jlong active_vital_signs, jlong timeout, jstring measurement_guid, jlong time_zone) {
    return ((core *) (intptr_t) handle)->license_error_code;
}

JNIEXPORT jobject JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_stop(JNIEnv *env, jclass cls, jlong handle, jlong active_vital_signs,
        jstring output_directory, jlong timeout) {
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_process(JNIEnv *env, jclass cls, jlong handle, jstring camera_id,
        jobject bitmap, jint angle, jdouble timestamp, jstring location) {
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_process_1ppg_1data(JNIEnv *env, jclass cls, jlong handle,
        jstring sensor_id, jobjectArray data, jdouble timestamp) {
}

JNIEXPORT jobject JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_poll_1message(JNIEnv *env, jclass cls, jlong handle) {
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_terminate_1core(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT void JNICALL
Java_com_elralor_sdk_processing_SDKDriverImpl_terminate(JNIEnv *env, jclass cls, jlong handle) {
    free((core *) (intptr_t) handle);
}
