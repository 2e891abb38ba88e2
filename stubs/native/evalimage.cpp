// Stand-in for the native image library evalimage, evaluator half: the natives of
// com.syroria.evalimage.impl.NativeJNI. It evaluates a gray image built from the strips EvalImage
// hands it (blur: variance of the Laplacian; perspective: convergence of near-vertical edges), and
// corrects the perspective of a region of a photo.
#include "image.h"

#include <algorithm>
#include <chrono>
#include <cmath>
#include <functional>
#include <sstream>
#include <utility>

#define FN(name) JNICALL Java_com_syroria_evalimage_impl_NativeJNI_##name

namespace {

struct Evaluator {
    bool blur = true, perspective = true, forceFullEval = false, profile = false;
    float blurThreshold = 100, perspectiveThreshold = 5;
    int w = 0, h = 0;
    std::vector<uint8_t> pixels;
    std::vector<std::pair<std::string, std::string>> results;
    std::vector<std::pair<std::string, long>> times;
    bool error = false;
    std::string cause;

    int at(int x, int y) const { return pixels[(size_t)y * w + x]; }

    void add(const std::string& key, double value) {
        std::ostringstream text;
        text.setf(std::ios::fixed);
        text.precision(4);
        text << value;
        results.emplace_back(key, text.str());
    }

    void timed(const char* check, const std::function<void()>& run) {
        auto start = std::chrono::steady_clock::now();
        run();
        if (profile)
            times.emplace_back(check, (long)std::chrono::duration_cast<std::chrono::milliseconds>(
                    std::chrono::steady_clock::now() - start).count());
    }

    double laplacianVariance() const {
        double sum = 0, squares = 0;
        long n = 0;
        for (int y = 1; y < h - 1; ++y)
            for (int x = 1; x < w - 1; ++x) {
                double v = at(x - 1, y) + at(x + 1, y) + at(x, y - 1) + at(x, y + 1) - 4 * at(x, y);
                sum += v;
                squares += v * v;
                ++n;
            }
        return n == 0 ? 0 : squares / n - (sum / n) * (sum / n);
    }

    // |mean tilt of near-vertical edges in the left third - the same in the right third|, in
    // degrees, each mean weighted by the Sobel gradient's magnitude.
    double edgeConvergence() const {
        const double minMagnitude = 64, maxTilt = std::tan(30 * M_PI / 180);
        double tilt[2] = {0, 0}, weight[2] = {0, 0};
        for (int y = 1; y < h - 1; ++y)
            for (int x = 1; x < w - 1; ++x) {
                int side = x < w / 3 ? 0 : x >= w - w / 3 ? 1 : -1;
                if (side < 0)
                    continue;
                double gx = at(x + 1, y - 1) + 2 * at(x + 1, y) + at(x + 1, y + 1) - at(x - 1, y - 1) - 2 * at(x - 1, y) - at(x - 1, y + 1);
                double gy = at(x - 1, y + 1) + 2 * at(x, y + 1) + at(x + 1, y + 1) - at(x - 1, y - 1) - 2 * at(x, y - 1) - at(x + 1, y - 1);
                double magnitude = std::hypot(gx, gy);
                // A near-vertical edge has a near-horizontal gradient.
                if (magnitude < minMagnitude || std::fabs(gy) > maxTilt * std::fabs(gx))
                    continue;
                tilt[side] += magnitude * std::atan(gy / gx) * 180 / M_PI;
                weight[side] += magnitude;
            }
        double left = weight[0] > 0 ? tilt[0] / weight[0] : 0, right = weight[1] > 0 ? tilt[1] / weight[1] : 0;
        return std::fabs(left - right);
    }

    bool eval() {
        results.clear();
        times.clear();
        if (pixels.empty()) {
            error = true;
            cause = "No image to evaluate: set the gray image size and rescale an image first";
            return false;
        }
        error = false;
        cause.clear();
        bool blurred = false;
        if (blur)
            timed("blur", [&] {
                double value = laplacianVariance();
                blurred = value < blurThreshold;
                add("blurValue", value);
                results.emplace_back("blur", blurred ? "true" : "false");
            });
        if (perspective && (forceFullEval || !blurred))
            timed("perspective", [&] {
                double value = edgeConvergence();
                add("perspectiveValue", value);
                results.emplace_back("perspective", value > perspectiveThreshold ? "true" : "false");
            });
        return true;
    }
};

Evaluator* self(jlong p) { return reinterpret_cast<Evaluator*>(p); }

jstring text(JNIEnv* env, const std::string* s) { return s == nullptr ? nullptr : env->NewStringUTF(s->c_str()); }

}  // namespace

extern "C" {

JNIEXPORT jlong FN(newEvalImageInstance)(JNIEnv*, jclass) {
    return reinterpret_cast<jlong>(new Evaluator());
}

JNIEXPORT void FN(delete_1IEvalImage)(JNIEnv*, jclass, jlong p) { delete self(p); }

JNIEXPORT void FN(IEvalImage_1setForceFullEval)(JNIEnv*, jclass, jlong p, jobject, jboolean v) { self(p)->forceFullEval = v; }

JNIEXPORT void FN(IEvalImage_1setBlur)(JNIEnv*, jclass, jlong p, jobject, jboolean v) { self(p)->blur = v; }

JNIEXPORT void FN(IEvalImage_1setBlurThreshold)(JNIEnv*, jclass, jlong p, jobject, jfloat v) { self(p)->blurThreshold = v; }

JNIEXPORT jboolean FN(IEvalImage_1isBlur)(JNIEnv*, jclass, jlong p, jobject) { return self(p)->blur; }

JNIEXPORT void FN(IEvalImage_1setPerspective)(JNIEnv*, jclass, jlong p, jobject, jboolean v) { self(p)->perspective = v; }

JNIEXPORT void FN(IEvalImage_1setPerspectiveThreshold)(JNIEnv*, jclass, jlong p, jobject, jfloat v) { self(p)->perspectiveThreshold = v; }

JNIEXPORT jboolean FN(IEvalImage_1isPerspective)(JNIEnv*, jclass, jlong p, jobject) { return self(p)->perspective; }

JNIEXPORT void FN(IEvalImage_1setProfile)(JNIEnv*, jclass, jlong p, jobject, jboolean v) { self(p)->profile = v; }

JNIEXPORT jboolean FN(IEvalImage_1isProfile)(JNIEnv*, jclass, jlong p, jobject) { return self(p)->profile; }

JNIEXPORT jboolean FN(IEvalImage_1eval)(JNIEnv*, jclass, jlong p, jobject) { return self(p)->eval(); }

JNIEXPORT jboolean FN(IEvalImage_1setGrayImageSize)(JNIEnv*, jclass, jlong p, jobject, jint w, jint h) {
    if (w <= 0 || h <= 0)
        return false;
    Evaluator* e = self(p);
    e->w = w;
    e->h = h;
    e->pixels.assign((size_t)w * h, 0);
    return true;
}

// Scales the strip to width x height in gray and writes it with its bottom edge offset rows above
// the image's bottom; rows past the image are dropped. Returns the offset for the next strip.
JNIEXPORT jint FN(IEvalImage_1rescale)(JNIEnv* env, jclass, jlong p, jobject, jobject bitmap, jint width, jint height, jint offset) {
    Evaluator* e = self(p);
    Image strip;
    if (bitmapPixels(env, bitmap, strip))
        for (int r = 0; r < height; ++r) {
            int y = e->h - offset - height + r;
            if (y < 0 || y >= e->h)
                continue;
            for (int x = 0; x < std::min(width, e->w); ++x)
                e->pixels[(size_t)y * e->w + x] = gray(sample(strip, (x + 0.5) * strip.w / width - 0.5, (r + 0.5) * strip.h / height - 0.5));
        }
    return offset + height;
}

JNIEXPORT jboolean FN(IEvalImage_1rotateImage)(JNIEnv*, jclass, jlong p, jobject, jint angle) {
    Evaluator* e = self(p);
    return rotateClockwise(e->pixels, e->w, e->h, angle);
}

JNIEXPORT jstring FN(IEvalImage_1getResult)(JNIEnv* env, jclass, jlong p, jobject, jstring key) {
    std::string name = utf(env, key);
    for (const auto& result : self(p)->results)
        if (result.first == name)
            return text(env, &result.second);
    return nullptr;
}

JNIEXPORT jlong FN(IEvalImage_1getResultTupleCount)(JNIEnv*, jclass, jlong p, jobject) { return (jlong)self(p)->results.size(); }

JNIEXPORT jstring FN(IEvalImage_1getResultTupleKey)(JNIEnv* env, jclass, jlong p, jobject, jlong i) {
    const auto& results = self(p)->results;
    return text(env, i >= 0 && i < (jlong)results.size() ? &results[i].first : nullptr);
}

JNIEXPORT jstring FN(IEvalImage_1getResultTupleValue)(JNIEnv* env, jclass, jlong p, jobject, jlong i) {
    const auto& results = self(p)->results;
    return text(env, i >= 0 && i < (jlong)results.size() ? &results[i].second : nullptr);
}

JNIEXPORT jboolean FN(IEvalImage_1isError)(JNIEnv*, jclass, jlong p, jobject) { return self(p)->error; }

JNIEXPORT jstring FN(IEvalImage_1getErrorCause)(JNIEnv* env, jclass, jlong p, jobject) { return text(env, &self(p)->cause); }

// One line per check of the last evaluation, to the device log, as "blur: 3 ms".
JNIEXPORT void FN(IEvalImage_1printProfile)(JNIEnv* env, jclass, jlong p, jobject) {
    Evaluator* e = self(p);
    if (!e->profile)
        return;
    jclass log = env->FindClass("android/util/Log");
    jmethodID info = env->GetStaticMethodID(log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    for (const auto& time : e->times) {
        std::string line = time.first + ": " + std::to_string(time.second) + " ms";
        env->CallStaticIntMethod(log, info, env->NewStringUTF("EvalImage"), env->NewStringUTF(line.c_str()));
    }
}

// Decodes path, turns it clockwise by rotation, and writes the region roi, corrected to an upright
// rectangle, as a JPEG to outPath.
JNIEXPORT jboolean FN(IEvalImage_1correctPerspective)(JNIEnv* env, jclass, jlong, jobject, jstring path, jint rotation,
                                                      jfloatArray roi, jfloat panelHeight, jstring outPath, jfloatArray corrected) {
    Image photo, out;
    float quad[8], rect[8];
    if (!decodeFile(env, utf(env, path), photo))
        return false;
    rotateClockwise(photo.px, photo.w, photo.h, rotation);
    env->GetFloatArrayRegion(roi, 0, 8, quad);
    if (!correctQuad(photo, quad, panelHeight, out, rect) || !writeJpeg(env, out, utf(env, outPath)))
        return false;
    env->SetFloatArrayRegion(corrected, 0, 8, rect);
    return true;
}

}  // extern "C"
