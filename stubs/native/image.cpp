// Stand-in for the native image library evalimage: the shared image helpers (see image.h).
#include "image.h"

#include <algorithm>
#include <cmath>

static bool failed(JNIEnv* env) {
    if (!env->ExceptionCheck())
        return false;
    env->ExceptionClear();
    return true;
}

std::string utf(JNIEnv* env, jstring s) {
    if (s == nullptr)
        return std::string();
    const char* chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

bool bitmapPixels(JNIEnv* env, jobject bitmap, Image& out) {
    jclass cls = env->GetObjectClass(bitmap);
    int w = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getWidth", "()I"));
    int h = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getHeight", "()I"));
    jintArray pixels = env->NewIntArray(w * h);
    env->CallVoidMethod(bitmap, env->GetMethodID(cls, "getPixels", "([IIIIIII)V"), pixels, 0, w, 0, 0, w, h);
    if (failed(env))
        return false;
    out.w = w;
    out.h = h;
    out.px.resize((size_t)w * h);
    env->GetIntArrayRegion(pixels, 0, w * h, reinterpret_cast<jint*>(out.px.data()));
    env->DeleteLocalRef(pixels);
    env->DeleteLocalRef(cls);
    return true;
}

bool decodeFile(JNIEnv* env, const std::string& path, Image& out) {
    jclass factory = env->FindClass("android/graphics/BitmapFactory");
    jmethodID decode = env->GetStaticMethodID(factory, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
    jstring jpath = env->NewStringUTF(path.c_str());
    jobject bitmap = env->CallStaticObjectMethod(factory, decode, jpath);
    if (failed(env) || bitmap == nullptr)
        return false;
    bool ok = bitmapPixels(env, bitmap, out);
    env->CallVoidMethod(bitmap, env->GetMethodID(env->GetObjectClass(bitmap), "recycle", "()V"));
    return ok && !failed(env);
}

bool writeJpeg(JNIEnv* env, const Image& img, const std::string& path) {
    if (img.w <= 0 || img.h <= 0)
        return false;
    jclass stream = env->FindClass("java/io/FileOutputStream");
    jstring jpath = env->NewStringUTF(path.c_str());
    jobject out = env->NewObject(stream, env->GetMethodID(stream, "<init>", "(Ljava/lang/String;)V"), jpath);
    if (failed(env))
        return false;

    jclass bitmapClass = env->FindClass("android/graphics/Bitmap");
    jclass configClass = env->FindClass("android/graphics/Bitmap$Config");
    jobject argb = env->GetStaticObjectField(configClass,
            env->GetStaticFieldID(configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jclass formatClass = env->FindClass("android/graphics/Bitmap$CompressFormat");
    jobject jpeg = env->GetStaticObjectField(formatClass,
            env->GetStaticFieldID(formatClass, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));

    jintArray pixels = env->NewIntArray(img.w * img.h);
    env->SetIntArrayRegion(pixels, 0, img.w * img.h, reinterpret_cast<const jint*>(img.px.data()));
    jobject bitmap = env->CallStaticObjectMethod(bitmapClass,
            env->GetStaticMethodID(bitmapClass, "createBitmap", "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            pixels, img.w, img.h, argb);
    bool ok = !failed(env) && env->CallBooleanMethod(bitmap,
            env->GetMethodID(bitmapClass, "compress", "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"),
            jpeg, 95, out);
    ok = !failed(env) && ok;
    env->CallVoidMethod(out, env->GetMethodID(stream, "close", "()V"));
    ok = !failed(env) && ok;
    if (bitmap != nullptr)
        env->CallVoidMethod(bitmap, env->GetMethodID(bitmapClass, "recycle", "()V"));
    env->DeleteLocalRef(pixels);
    return ok;
}

uint8_t gray(uint32_t argb) {
    return (uint8_t)((((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000);
}

uint32_t sample(const Image& img, double x, double y) {
    if (x < -0.5 || y < -0.5 || x > img.w - 0.5 || y > img.h - 0.5)
        return 0xff000000u;
    x = std::min(std::max(x, 0.0), img.w - 1.0);
    y = std::min(std::max(y, 0.0), img.h - 1.0);
    int x0 = (int)x, y0 = (int)y;
    int x1 = std::min(x0 + 1, img.w - 1), y1 = std::min(y0 + 1, img.h - 1);
    double fx = x - x0, fy = y - y0;
    const uint32_t* p = img.px.data();
    uint32_t c00 = p[(size_t)y0 * img.w + x0], c10 = p[(size_t)y0 * img.w + x1];
    uint32_t c01 = p[(size_t)y1 * img.w + x0], c11 = p[(size_t)y1 * img.w + x1];
    uint32_t result = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        double top = ((c00 >> shift) & 0xff) * (1 - fx) + ((c10 >> shift) & 0xff) * fx;
        double bottom = ((c01 >> shift) & 0xff) * (1 - fx) + ((c11 >> shift) & 0xff) * fx;
        result |= (uint32_t)std::lround(top * (1 - fy) + bottom * fy) << shift;
    }
    return result;
}

Image scaled(const Image& img, float scale) {
    Image out;
    out.w = std::max(1, (int)std::lround(img.w * scale));
    out.h = std::max(1, (int)std::lround(img.h * scale));
    out.px.resize((size_t)out.w * out.h);
    for (int y = 0; y < out.h; ++y)
        for (int x = 0; x < out.w; ++x)
            out.px[(size_t)y * out.w + x] = sample(img, (x + 0.5) * img.w / out.w - 0.5, (y + 0.5) * img.h / out.h - 0.5);
    return out;
}

bool homography(const double src[8], const double dst[8], double H[9]) {
    // h33 = 1; two rows per point of the 8x8 system, solved by elimination with partial pivoting.
    double a[8][9];
    for (int i = 0; i < 4; ++i) {
        double x = src[2 * i], y = src[2 * i + 1], u = dst[2 * i], v = dst[2 * i + 1];
        double r0[9] = {x, y, 1, 0, 0, 0, -u * x, -u * y, u};
        double r1[9] = {0, 0, 0, x, y, 1, -v * x, -v * y, v};
        std::copy(r0, r0 + 9, a[2 * i]);
        std::copy(r1, r1 + 9, a[2 * i + 1]);
    }
    for (int c = 0; c < 8; ++c) {
        int pivot = c;
        for (int r = c + 1; r < 8; ++r)
            if (std::fabs(a[r][c]) > std::fabs(a[pivot][c]))
                pivot = r;
        if (std::fabs(a[pivot][c]) < 1e-12)
            return false;
        std::swap(a[c], a[pivot]);
        for (int r = 0; r < 8; ++r) {
            if (r == c)
                continue;
            double f = a[r][c] / a[c][c];
            for (int k = c; k < 9; ++k)
                a[r][k] -= f * a[c][k];
        }
    }
    for (int i = 0; i < 8; ++i)
        H[i] = a[i][8] / a[i][i];
    H[8] = 1;
    return true;
}

bool invert3(const double m[9], double inv[9]) {
    double c[9] = {m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
                   m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
                   m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3]};
    double det = m[0] * c[0] + m[1] * c[3] + m[2] * c[6];
    if (std::fabs(det) < 1e-12)
        return false;
    for (int i = 0; i < 9; ++i)
        inv[i] = c[i] / det;
    return true;
}

bool correctQuad(const Image& src, const float roi[8], float heightFactor, Image& dst, float corrected[8]) {
    auto dist = [&](int i, int j) { return std::hypot(roi[2 * i] - roi[2 * j], roi[2 * i + 1] - roi[2 * j + 1]); };
    double area = 0;
    for (int i = 0; i < 4; ++i)
        area += (double)roi[2 * i] * roi[(2 * i + 3) % 8] - (double)roi[(2 * i + 2) % 8] * roi[2 * i + 1];
    int w = (int)std::lround((dist(0, 1) + dist(3, 2)) / 2);
    int h = (int)std::lround((dist(0, 3) + dist(1, 2)) / 2 * heightFactor);
    double rect[8] = {0, 0, (double)w, 0, (double)w, (double)h, 0, (double)h};
    double quad[8], M[9];
    std::copy(roi, roi + 8, quad);
    if (std::fabs(area) < 1 || w < 1 || h < 1 || !homography(rect, quad, M))
        return false;
    dst.w = w;
    dst.h = h;
    dst.px.resize((size_t)w * h);
    for (int y = 0; y < h; ++y)
        for (int x = 0; x < w; ++x) {
            double px = x + 0.5, py = y + 0.5;
            double q = M[6] * px + M[7] * py + M[8];
            dst.px[(size_t)y * w + x] = sample(src, (M[0] * px + M[1] * py + M[2]) / q - 0.5, (M[3] * px + M[4] * py + M[5]) / q - 0.5);
        }
    std::copy(rect, rect + 8, corrected);
    return true;
}
