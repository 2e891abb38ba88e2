// Stand-in for the native image library evalimage: helpers that the evaluator half (evalimage.cpp)
// and the stitching half (stitching.cpp) share. Pixels come and go through android.graphics over JNI,
// as a native library on a device reads and writes bitmaps.
#pragma once

#include <jni.h>

#include <cstdint>
#include <string>
#include <vector>

// An ARGB_8888 image, row by row, as Bitmap.getPixels gives it.
struct Image {
    int w = 0, h = 0;
    std::vector<uint32_t> px;
};

std::string utf(JNIEnv* env, jstring s);

// Reads a Bitmap's pixels.
bool bitmapPixels(JNIEnv* env, jobject bitmap, Image& out);

// BitmapFactory.decodeFile; false when the file cannot be decoded.
bool decodeFile(JNIEnv* env, const std::string& path, Image& out);

// Bitmap.compress as JPEG; false when the file cannot be written.
bool writeJpeg(JNIEnv* env, const Image& img, const std::string& path);

uint8_t gray(uint32_t argb);

// Bilinear sample at (x, y) in pixel-centre coordinates; opaque black outside.
uint32_t sample(const Image& img, double x, double y);

Image scaled(const Image& img, float scale);

// Maps the quadrilateral roi (a, b, c, d: top-left, top-right, bottom-right, bottom-left) onto an
// upright rectangle through the homography of its corners: width the mean of |ab| and |dc|, height
// the mean of |ad| and |bc| times heightFactor. Fills corrected with the rectangle's corners. False
// when the quadrilateral has no area.
bool correctQuad(const Image& src, const float roi[8], float heightFactor, Image& dst, float corrected[8]);

// H maps src[i] to dst[i] for four x,y points; false when they are degenerate.
bool homography(const double src[8], const double dst[8], double H[9]);

bool invert3(const double m[9], double inv[9]);

// Clockwise by 90, 180 or 270 degrees; w and h swap for 90 and 270. False for other angles.
template <typename T>
bool rotateClockwise(std::vector<T>& px, int& w, int& h, int angle) {
    if (angle != 90 && angle != 180 && angle != 270)
        return false;
    int nw = angle == 180 ? w : h, nh = angle == 180 ? h : w;
    std::vector<T> out(px.size());
    for (int y = 0; y < nh; ++y)
        for (int x = 0; x < nw; ++x) {
            int sx = angle == 90 ? y : angle == 180 ? w - 1 - x : w - 1 - y;
            int sy = angle == 90 ? h - 1 - x : angle == 180 ? h - 1 - y : x;
            out[(size_t)y * nw + x] = px[(size_t)sy * w + sx];
        }
    px.swap(out);
    w = nw;
    h = nh;
    return true;
}
