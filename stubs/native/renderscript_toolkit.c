/*
 * Stand-in for the native "renderscript-toolkit" library (YUV to rotated ARGB conversion into a
 * Bitmap), which is not available. It does the real conversion:
 * - input: the Y plane (height rows of pixelLineStrideY bytes), then the interleaved chroma plane
 *   (height / 2 rows of pixelLineStrideUv bytes, V then U for each pair of columns: NV21 order);
 * - full-range BT.601 YUV to ARGB with alpha 255;
 * - rotated clockwise by targetOrientation degrees (0, 90, 180, 270; 360 counts as 0);
 * - for the front camera, mirrored horizontally AFTER the rotation (left and right of the rotated
 *   picture swap);
 * - written into the Java Bitmap (already created with the rotated size) through Bitmap.setPixels.
 * The handle holds a scratch pixel buffer reused from frame to frame. imageType is always
 * YUV_420_888 and is not read.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    pthread_mutex_t lock;
    jint *pixels;
    size_t capacity;
} toolkit;

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* Full-range BT.601 in 16.16 fixed point, rounded. */
static jint yuv_to_argb(int y, int u, int v) {
    u -= 128;
    v -= 128;
    int r = y + ((91881 * v + 32768) >> 16);
    int g = y - ((22554 * u + 46802 * v + 32768) >> 16);
    int b = y + ((116130 * u + 32768) >> 16);
    return (jint) (0xFF000000u | ((uint32_t) clamp(r) << 16) | ((uint32_t) clamp(g) << 8) | (uint32_t) clamp(b));
}

JNIEXPORT jlong JNICALL
Java_com_elralor_sdk_preprocessing_YUVToBitmapIntrinsicsProcessor_createNative(JNIEnv *env, jclass cls) {
    toolkit *t = calloc(1, sizeof(toolkit));
    pthread_mutex_init(&t->lock, NULL);
    return (jlong) (intptr_t) t;
}

JNIEXPORT void JNICALL
Java_com_elralor_sdk_preprocessing_YUVToBitmapIntrinsicsProcessor_nativeYuvToRotatedRgbBitmap(
        JNIEnv *env, jobject self, jlong handle, jbyteArray yuvRaw, jint width, jint height,
        jint pixelLineStrideY, jint pixelLineStrideUv, jobject bitmap, jint imageType,
        jint targetOrientation, jboolean frontCamera) {
    toolkit *t = (toolkit *) (intptr_t) handle;
    int rotation = ((targetOrientation % 360) + 360) % 360;
    int quarter = rotation == 90 || rotation == 270;
    int out_w = quarter ? height : width;
    int out_h = quarter ? width : height;
    size_t count = (size_t) width * (size_t) height;

    pthread_mutex_lock(&t->lock);
    if (t->capacity < count) {
        free(t->pixels);
        t->pixels = malloc(count * sizeof(jint));
        t->capacity = count;
    }

    jbyte *yuv = (*env)->GetPrimitiveArrayCritical(env, yuvRaw, NULL);
    const uint8_t *y_plane = (const uint8_t *) yuv;
    const uint8_t *uv_plane = y_plane + (size_t) pixelLineStrideY * height;
    for (int oy = 0; oy < out_h; oy++) {
        for (int ox = 0; ox < out_w; ox++) {
            /* Mirror in the output frame, then find the source pixel the rotation brings here. */
            int mx = frontCamera ? out_w - 1 - ox : ox;
            int sx, sy;
            switch (rotation) {
                case 90:  sx = oy;              sy = height - 1 - mx; break;
                case 180: sx = width - 1 - mx;  sy = height - 1 - oy; break;
                case 270: sx = width - 1 - oy;  sy = mx;              break;
                default:  sx = mx;              sy = oy;              break;
            }
            const uint8_t *vu = uv_plane + (size_t) (sy / 2) * pixelLineStrideUv + (size_t) (sx / 2) * 2;
            t->pixels[(size_t) oy * out_w + ox] =
                    yuv_to_argb(y_plane[(size_t) sy * pixelLineStrideY + sx], vu[1], vu[0]);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, yuvRaw, yuv, JNI_ABORT);

    jintArray array = (*env)->NewIntArray(env, (jsize) count);
    (*env)->SetIntArrayRegion(env, array, 0, (jsize) count, t->pixels);
    pthread_mutex_unlock(&t->lock);

    jclass bitmap_class = (*env)->GetObjectClass(env, bitmap);
    jmethodID set_pixels = (*env)->GetMethodID(env, bitmap_class, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, set_pixels, array, 0, out_w, 0, 0, out_w, out_h);
    (*env)->DeleteLocalRef(env, array);
    (*env)->DeleteLocalRef(env, bitmap_class);
}
