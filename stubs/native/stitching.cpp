// Stand-in for the native image library evalimage, stitching half: the natives of
// com.syroria.evalimage.impl.NativeJNIStitching. It keeps a pinhole camera over the world plane
// z = 0, lays photos side by side where they overlap best, corrects a region of the result, and
// outlines polygons by their convex hull.
#include "image.h"

#include <algorithm>
#include <array>
#include <cmath>
#include <limits>
#include <map>

#define FN(name) JNICALL Java_com_syroria_evalimage_impl_NativeJNIStitching_##name

namespace {

const double DEG = M_PI / 180;

void multiply(const double a[9], const double b[9], double out[9]) {
    for (int r = 0; r < 3; ++r)
        for (int c = 0; c < 3; ++c)
            out[3 * r + c] = a[3 * r] * b[c] + a[3 * r + 1] * b[3 + c] + a[3 * r + 2] * b[6 + c];
}

// Maps n x,y points through H; false when one maps to infinity or lies behind the camera.
bool mapPoints(const double H[9], const float* in, float* out, int n) {
    for (int i = 0; i < n; ++i) {
        double x = in[2 * i], y = in[2 * i + 1];
        double w = H[6] * x + H[7] * y + H[8];
        if (!(w > 1e-12))
            return false;
        out[2 * i] = (float)((H[0] * x + H[1] * y + H[2]) / w);
        out[2 * i + 1] = (float)((H[3] * x + H[4] * y + H[5]) / w);
    }
    return true;
}

struct Stitcher {
    bool ready = false;
    float vAngle = 0, hAngle = 0;
    int w = 0, h = 0;
    double worldToImage[9] = {1, 0, 0, 0, 1, 0, 0, 0, 1}, imageToWorld[9] = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    // roll, pitch, yaw, distance of each path in the last StitchImages
    std::map<std::string, std::array<float, 4>> last;

    // The camera stays at (0, 0, -1), x right and y down like the world, and turns by
    // R = Rz(roll) * Rx(pitch) * Ry(yaw) (world to camera), so t = -R * (0, 0, -1) is R's third
    // column and world-to-image is K [r1 r2 t] = K R.
    bool update(float roll, float pitch, float yaw) {
        if (!ready)
            return false;
        double r = roll * DEG, p = pitch * DEG, y = yaw * DEG;
        double rz[9] = {std::cos(r), -std::sin(r), 0, std::sin(r), std::cos(r), 0, 0, 0, 1};
        double rx[9] = {1, 0, 0, 0, std::cos(p), -std::sin(p), 0, std::sin(p), std::cos(p)};
        double ry[9] = {std::cos(y), 0, std::sin(y), 0, 1, 0, -std::sin(y), 0, std::cos(y)};
        double rxy[9], R[9], H[9], inverse[9];
        multiply(rx, ry, rxy);
        multiply(rz, rxy, R);
        // The view direction's z (R[8]) must point at the plane.
        if (!(R[8] > 1e-6))
            return false;
        double fx = (w / 2.0) / std::tan(hAngle / 2 * DEG), fy = (h / 2.0) / std::tan(vAngle / 2 * DEG);
        double K[9] = {fx, 0, w / 2.0, 0, fy, h / 2.0, 0, 0, 1};
        multiply(K, R, H);
        for (double v : H)
            if (!std::isfinite(v))
                return false;
        if (!invert3(H, inverse))
            return false;
        std::copy(H, H + 9, worldToImage);
        std::copy(inverse, inverse + 9, imageToWorld);
        return true;
    }
};

Stitcher* self(jlong p) { return reinterpret_cast<Stitcher*>(p); }

std::vector<std::string> strings(JNIEnv* env, jobjectArray array) {
    std::vector<std::string> result;
    for (jsize i = 0; i < env->GetArrayLength(array); ++i)
        result.push_back(utf(env, (jstring)env->GetObjectArrayElement(array, i)));
    return result;
}

// Decodes and scales each file; false when there is none or one cannot be decoded.
bool load(JNIEnv* env, const std::vector<std::string>& paths, float scale, std::vector<Image>& images) {
    for (const auto& path : paths) {
        Image img;
        if (!decodeFile(env, path, img))
            return false;
        images.push_back(scaled(img, scale));
    }
    return !images.empty();
}

// Paints the images at their positions, later ones over earlier ones, on a canvas that holds them.
Image compose(const std::vector<Image>& images, const std::vector<int>& xs, const std::vector<int>& ys) {
    Image canvas;
    for (size_t i = 0; i < images.size(); ++i) {
        canvas.w = std::max(canvas.w, xs[i] + images[i].w);
        canvas.h = std::max(canvas.h, ys[i] + images[i].h);
    }
    canvas.px.assign((size_t)canvas.w * canvas.h, 0xff000000u);
    for (size_t i = 0; i < images.size(); ++i)
        for (int y = std::max(0, -ys[i]); y < images[i].h; ++y)
            for (int x = std::max(0, -xs[i]); x < images[i].w; ++x)
                canvas.px[(size_t)(ys[i] + y) * canvas.w + xs[i] + x] = images[i].px[(size_t)y * images[i].w + x];
    return canvas;
}

// The overlap, up to half the narrower width, with the least mean absolute gray difference
// between the right columns of a and the left columns of b.
int bestOverlap(const Image& a, const Image& b) {
    int rows = std::min(a.h, b.h), best = 0;
    double bestDiff = std::numeric_limits<double>::max();
    // Gray once per pixel, not once per candidate overlap.
    std::vector<int> grayA(a.px.size()), grayB(b.px.size());
    std::transform(a.px.begin(), a.px.end(), grayA.begin(), gray);
    std::transform(b.px.begin(), b.px.end(), grayB.begin(), gray);
    for (int o = 1; o <= std::min(a.w, b.w) / 2; ++o) {
        double diff = 0;
        for (int y = 0; y < rows; ++y)
            for (int k = 0; k < o; ++k)
                diff += std::abs(grayA[(size_t)y * a.w + a.w - o + k] - grayB[(size_t)y * b.w + k]);
        diff /= (double)rows * o;
        if (diff < bestDiff) {
            bestDiff = diff;
            best = o;
        }
    }
    return best;
}

double cross(const std::array<double, 2>& o, const std::array<double, 2>& a, const std::array<double, 2>& b) {
    return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
}

}  // namespace

extern "C" {

JNIEXPORT jlong FN(newStitchingHelperInstance)(JNIEnv*, jclass, jint) {
    return reinterpret_cast<jlong>(new Stitcher());
}

JNIEXPORT void FN(delete_1IStitchingHelper)(JNIEnv*, jclass, jlong p) { delete self(p); }

JNIEXPORT void FN(IStitchingHelper_1SetParameters)(JNIEnv*, jclass, jlong p, jobject, jfloat vAngle, jfloat hAngle, jint w, jint h) {
    Stitcher* s = self(p);
    s->vAngle = vAngle;
    s->hAngle = hAngle;
    s->w = w;
    s->h = h;
    s->ready = true;
}

JNIEXPORT jboolean FN(IStitchingHelper_1UpdateProjectionMatrix)(JNIEnv*, jclass, jlong p, jobject, jfloat roll, jfloat pitch, jfloat yaw) {
    return self(p)->update(roll, pitch, yaw);
}

static void copyMatrix(JNIEnv* env, const double m[9], jfloatArray out) {
    float values[9];
    std::copy(m, m + 9, values);
    env->SetFloatArrayRegion(out, 0, 9, values);
}

JNIEXPORT void FN(IStitchingHelper_1GetWorldToImageMatrix)(JNIEnv* env, jclass, jlong p, jobject, jfloatArray m) {
    copyMatrix(env, self(p)->worldToImage, m);
}

JNIEXPORT void FN(IStitchingHelper_1GetImageToWorldMatrix)(JNIEnv* env, jclass, jlong p, jobject, jfloatArray m) {
    copyMatrix(env, self(p)->imageToWorld, m);
}

static jboolean transform(JNIEnv* env, const double H[9], jfloatArray src, jfloatArray dst, jint n) {
    if (n < 0 || env->GetArrayLength(src) < 2 * n || env->GetArrayLength(dst) < 2 * n)
        return false;
    std::vector<float> in(2 * n), out(2 * n);
    env->GetFloatArrayRegion(src, 0, 2 * n, in.data());
    if (!mapPoints(H, in.data(), out.data(), n))
        return false;
    env->SetFloatArrayRegion(dst, 0, 2 * n, out.data());
    return true;
}

JNIEXPORT jboolean FN(IStitchingHelper_1ImageToWorld)(JNIEnv* env, jclass, jlong p, jobject, jfloatArray src, jfloatArray dst, jint n) {
    return transform(env, self(p)->imageToWorld, src, dst, n);
}

JNIEXPORT jboolean FN(IStitchingHelper_1WorldToImage)(JNIEnv* env, jclass, jlong p, jobject, jfloatArray src, jfloatArray dst, jint n) {
    return transform(env, self(p)->worldToImage, src, dst, n);
}

// Lays the scaled photos left to right in list order, each overlapping the one before where they
// match best, and remembers each path's pose: yaw is hAngle times its x offset over its width.
JNIEXPORT jboolean FN(IStitchingHelper_1StitchImages)(JNIEnv* env, jclass, jlong p, jobject, jfloat scale, jobjectArray files, jstring outPath) {
    Stitcher* s = self(p);
    s->last.clear();
    std::vector<std::string> paths = strings(env, files);
    std::vector<Image> images;
    if (!s->ready || !load(env, paths, scale, images))
        return false;
    std::vector<int> xs(images.size(), 0), ys(images.size(), 0);
    for (size_t i = 1; i < images.size(); ++i)
        xs[i] = xs[i - 1] + images[i - 1].w - bestOverlap(images[i - 1], images[i]);
    if (!writeJpeg(env, compose(images, xs, ys), utf(env, outPath)))
        return false;
    for (size_t i = 0; i < images.size(); ++i)
        s->last[paths[i]] = {0, 0, s->hAngle * xs[i] / images[i].w, 1};
    return true;
}

JNIEXPORT jboolean FN(IStitchingHelper_1GetLastStitchingOptimizedParameters)(JNIEnv* env, jclass, jlong p, jobject, jstring path, jfloatArray params) {
    const auto& last = self(p)->last;
    auto found = last.find(utf(env, path));
    if (found == last.end())
        return false;
    env->SetFloatArrayRegion(params, 0, 4, found->second.data());
    return true;
}

// Lays each scaled photo at x = width * yaw / hAngle, y = height * pitch / vAngle, and corrects
// the region roi of the result to an upright rectangle.
JNIEXPORT jboolean FN(IStitchingHelper_1StitchAndCorrectImages)(JNIEnv* env, jclass, jlong p, jobject, jfloat scale, jobjectArray files,
                                                                jfloatArray params, jfloatArray roi, jfloatArray corrected, jstring outPath) {
    Stitcher* s = self(p);
    std::vector<std::string> paths = strings(env, files);
    std::vector<Image> images;
    if (!s->ready || env->GetArrayLength(params) != 4 * (jsize)paths.size() || !load(env, paths, scale, images))
        return false;
    std::vector<float> poses(4 * paths.size());
    env->GetFloatArrayRegion(params, 0, (jsize)poses.size(), poses.data());
    std::vector<int> xs, ys;
    for (size_t i = 0; i < images.size(); ++i) {
        xs.push_back((int)std::lround(images[i].w * poses[4 * i + 2] / s->hAngle));
        ys.push_back((int)std::lround(images[i].h * poses[4 * i + 1] / s->vAngle));
    }
    float quad[8], rect[8];
    env->GetFloatArrayRegion(roi, 0, 8, quad);
    Image out;
    if (!correctQuad(compose(images, xs, ys), quad, 1, out, rect) || !writeJpeg(env, out, utf(env, outPath)))
        return false;
    env->SetFloatArrayRegion(corrected, 0, 8, rect);
    return true;
}

// The convex hull of all x,y pairs, counter-clockwise. With a regularization t > 0, corners nearer
// than t to the line through their neighbours are dropped.
JNIEXPORT jfloatArray FN(IStitchingHelper_1ComputeOutlinePoly)(JNIEnv* env, jclass, jlong, jobject, jfloatArray polys, jfloatArray regularization) {
    if (polys == nullptr || env->GetArrayLength(polys) % 2 != 0)
        return nullptr;
    std::vector<float> values(env->GetArrayLength(polys));
    env->GetFloatArrayRegion(polys, 0, (jsize)values.size(), values.data());
    std::vector<std::array<double, 2>> points, hull;
    for (size_t i = 0; i < values.size(); i += 2)
        points.push_back({values[i], values[i + 1]});
    std::sort(points.begin(), points.end());
    points.erase(std::unique(points.begin(), points.end()), points.end());
    // Andrew's monotone chain: lower hull, then upper hull.
    if (points.size() < 3)
        hull = points;
    else
        for (int pass = 0; pass < 2; ++pass) {
            size_t start = hull.size();
            for (const auto& point : points) {
                while (hull.size() >= start + 2 && cross(hull[hull.size() - 2], hull.back(), point) <= 0)
                    hull.pop_back();
                hull.push_back(point);
            }
            hull.pop_back();
            std::reverse(points.begin(), points.end());
        }
    float t = 0;
    if (regularization != nullptr && env->GetArrayLength(regularization) > 0)
        env->GetFloatArrayRegion(regularization, 0, 1, &t);
    for (size_t i = 0; t > 0 && hull.size() > 3 && i < hull.size();) {
        const auto& prev = hull[(i + hull.size() - 1) % hull.size()];
        const auto& next = hull[(i + 1) % hull.size()];
        double base = std::hypot(next[0] - prev[0], next[1] - prev[1]);
        if (std::fabs(cross(prev, next, hull[i])) < t * base) {
            hull.erase(hull.begin() + i);
            i = 0;
        } else {
            ++i;
        }
    }
    std::vector<float> outline;
    for (const auto& point : hull) {
        outline.push_back((float)point[0]);
        outline.push_back((float)point[1]);
    }
    jfloatArray result = env->NewFloatArray((jsize)outline.size());
    env->SetFloatArrayRegion(result, 0, (jsize)outline.size(), outline.data());
    return result;
}

}  // extern "C"
