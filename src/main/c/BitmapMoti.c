/*
 * BitmapMoti: the app's native image code behind cn.talnovex.utils.BitmapUtils. Colour filters,
 * adjustments, skin tones and blurs change the given bitmap in place; saveRotateFile turns a JPEG
 * file on disk. Pixels go through Java's Bitmap calls as int[] ARGB (getPixels, then
 * createBitmap + copyPixelsToBuffer/copyPixelsFromBuffer back), so no NDK bitmap API is needed and
 * immutable bitmaps are written too.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define CLAMP(v) ((v) < 0 ? 0 : (v) > 255 ? 255 : (int) (v))
#define RED(p) (((p) >> 16) & 0xff)
#define GREEN(p) (((p) >> 8) & 0xff)
#define BLUE(p) ((p) & 0xff)

typedef struct {
    int w, h;
    jint *px;
    jobject config;
} Image;

static int readImage(JNIEnv *env, jobject bitmap, Image *img)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    img->w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    img->h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    img->config = (*env)->CallObjectMethod(env, bitmap,
            (*env)->GetMethodID(env, cls, "getConfig", "()Landroid/graphics/Bitmap$Config;"));
    int n = img->w * img->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            arr, 0, img->w, 0, 0, img->w, img->h);
    if ((*env)->ExceptionCheck(env)) return 0;
    img->px = malloc(sizeof(jint) * (n > 0 ? n : 1));
    (*env)->GetIntArrayRegion(env, arr, 0, n, img->px);
    (*env)->DeleteLocalRef(env, arr);
    return 1;
}

/* A new bitmap of the image's config holding its pixels. */
static jobject newBitmap(JNIEnv *env, const Image *img)
{
    jclass cls = (*env)->FindClass(env, "android/graphics/Bitmap");
    jintArray arr = (*env)->NewIntArray(env, img->w * img->h);
    (*env)->SetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
    return (*env)->CallStaticObjectMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), arr, img->w, img->h, img->config);
}

static void recycle(JNIEnv *env, jobject bitmap)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "recycle", "()V"));
}

/* Writes the pixels back into the bitmap (also an immutable one) and frees them. */
static void writeImage(JNIEnv *env, jobject bitmap, Image *img)
{
    jobject tmp = newBitmap(env, img);
    free(img->px);
    if (NULL == tmp) return;
    jclass cls = (*env)->GetObjectClass(env, tmp);
    jint size = (*env)->CallIntMethod(env, tmp, (*env)->GetMethodID(env, cls, "getByteCount", "()I"));
    jclass bufCls = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jobject buf = (*env)->CallStaticObjectMethod(env, bufCls,
            (*env)->GetStaticMethodID(env, bufCls, "allocate", "(I)Ljava/nio/ByteBuffer;"), size);
    (*env)->CallVoidMethod(env, tmp, (*env)->GetMethodID(env, cls, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buf);
    recycle(env, tmp);
    (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, (*env)->FindClass(env, "java/nio/Buffer"),
            "rewind", "()Ljava/nio/Buffer;"));
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buf);
}

/* ------------------------------------------ colour tones ------------------------------------------ */

typedef struct {
    float bright, contrast, sat, hue;   /* added to each channel; gain about 128; gain about gray; degrees */
    float r, g, b;                      /* channel gains */
    int tint;                           /* 0xRRGGBB blended in by tintAmount */
    float tintAmount, sepia, vignette;  /* sepia blend; darkening towards the corners */
    float whiten;                       /* log curve lifting the darker tones, 0 = off */
    int balance;                        /* gray-world white balance first */
} Tone;

/* Indexed by the filter constants of BitmapUtils; 9 (JAPAN_DREAM) is done in Java. */
static const Tone FILTERS[] = {
    /* bright contrast sat hue | r g b | tint amount sepia vignette whiten balance */
    {10, .90f, .85f, 0, .98f, 1, 1.03f, 0, 0, 0, 0, 0, 0},             /* 0 japan elegant: muted, light, cool */
    {15, .85f, .90f, 0, 1, 1, 1, 0xffc8dc, .12f, 0, 0, 0, 0},          /* 1 japan aestheticism: soft pink */
    {10, 1.05f, 1.35f, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0},                  /* 2 japan jelly: vivid */
    {15, 1, 1, 0, .96f, 1.04f, 1.04f, 0, 0, 0, 0, 0, 0},               /* 3 japan freshness: light green-cyan */
    {5, 1, 1, 0, .92f, 1, 1.12f, 0, 0, 0, 0, 0, 0},                    /* 4 japan cool: blue */
    {-15, 1.10f, .90f, 0, 1, 1, 1, 0x783ca0, .20f, 0, 0, 0, 0},        /* 5 japan mystery: dark purple */
    {10, .75f, .90f, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0},                    /* 6 japan soft: low contrast */
    {8, 1, 1, 0, 1.08f, 1, .92f, 0, 0, 0, 0, 0, 0},                    /* 7 japan warm */
    {0, 1, 1.10f, 0, 1, 1, 1, 0xe6963c, .18f, 0, 0, 0, 0},             /* 8 japan autumn: orange */
    {0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0},                           /* 9 japan dream (Java) */
    {30, 1.05f, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0},                      /* 10 japan brightly */
    {15, 1, 1, 0, 1, 1, 1, 0xffe678, .20f, 0, 0, 0, 0},                /* 11 japan sunlight: yellow */
    {0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1},                           /* 12 warm equilibrium: neutral balance */
    {0, 1, 1, 0, 1.04f, 1, .96f, 0, 0, 0, 0, 0, 1},                    /* 13 slightly warm */
    {0, 1, 1, 0, 1.08f, 1, .92f, 0, 0, 0, 0, 0, 1},                    /* 14 medium warm */
    {0, 1, 1, 0, 1.14f, 1.02f, .86f, 0, 0, 0, 0, 0, 1},                /* 15 warm */
    {0, 1, 1, 0, .92f, 1, 1.08f, 0, 0, 0, 0, 0, 1},                    /* 16 medium cold */
    {0, 1, 1, 0, .96f, 1, 1.04f, 0, 0, 0, 0, 0, 1},                    /* 17 slightly cold */
    {0, 1, 1, 0, .86f, 1, 1.14f, 0, 0, 0, 0, 0, 1},                    /* 18 cold */
    {0, 1.15f, 1, 0, 1, 1, 1, 0x1e3c8c, .25f, 0, .6f, 0, 0},           /* 19 lomo deep blue */
    {0, 1.25f, .80f, 0, 1, 1, 1, 0x285a64, .10f, 0, .5f, 0, 0},        /* 20 lomo cinema: teal, hard */
    {0, 1.05f, 1, 0, 1, 1, 1, 0xf0dc96, .20f, 0, .5f, 0, 0},           /* 21 lomo tinge: pale yellow */
    {0, 1.20f, 1.30f, 0, 1, 1, 1, 0, 0, 0, .55f, 0, 0},                /* 22 lomo fashion: punchy */
    {0, 1, .60f, 0, 1, 1, 1, 0, 0, .30f, .6f, 0, 0},                   /* 23 lomo memory: faded */
    {0, 1.10f, 1, 0, 1, 1, 1, 0xdc8232, .20f, 0, .5f, 0, 0},           /* 24 lomo warm autumn */
    {0, 1.20f, 1.25f, 0, 1.15f, 1, 1, 0, 0, 0, .5f, 0, 0},             /* 25 lomo passion: red */
    {0, 1.15f, 1, 0, .90f, 1, 1.15f, 0, 0, 0, .5f, 0, 0},              /* 26 lomo cold */
    {0, 1.20f, .20f, 0, .97f, 1, 1.03f, 0, 0, 0, 0, 0, 0},             /* 27 old concrete: near gray */
    {10, .90f, 1, 0, 1, 1, 1, 0, 0, .85f, 0, 0, 0},                    /* 28 old europe: sepia */
    {0, 1.20f, .50f, 0, 1, 1, 1, 0, 0, .40f, .4f, 0, 0},               /* 29 old cinema */
    {-35, 1, .60f, 0, 1, 1, 1, 0x141e50, .30f, 0, 0, 0, 0},          /* 30 old night: dark blue */
    {0, 1, 1, 0, 1, 1, 1, 0xf08c28, .30f, .30f, 0, 0, 0},              /* 31 old orange */
    {0, 1, .60f, 0, 1, 1, 1, 0x788232, .30f, 0, 0, 0, 0},              /* 32 old olive green */
    {0, 1.10f, .80f, 0, 1, 1, 1, 0x286e3c, .25f, 0, 0, 0, 0},          /* 33 old forest */
};

/* Indexed by skin type; types 3..8 get this pass after the Java smoothing. */
static const Tone SKINS[] = {
    [3] = {0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 3, 0},                     /* white: whitening */
    [4] = {0, 1, 1, 0, 1.05f, 1, .95f, 0, 0, 0, 0, 1.5f, 0},           /* warm */
    [5] = {0, 1, .95f, 0, 1, 1.02f, 1.04f, 0, 0, 0, 0, 1.5f, 0},       /* fresh: cool, clear */
    [6] = {0, 1, 1.10f, 0, 1, 1, 1, 0xff99bb, .08f, 0, 0, 2, 0},       /* hotclip: pink */
    [7] = {0, .90f, 1, 0, 1.06f, 1, 1, 0, 0, 0, 0, 2, 0},              /* red: rosy, soft */
    [8] = {5, 1, 1, 0, 1, 1, 1, 0xffc0cb, .12f, 0, 0, 2.5f, 0},        /* sweet: light pink */
};

static void applyTone(Image *img, const Tone *t)
{
    int n = img->w * img->h;
    float gr = t->r, gg = t->g, gb = t->b;
    if (t->balance) {
        double sr = 0, sg = 0, sb = 0;
        for (int i = 0; i < n; i++) {
            sr += RED(img->px[i]);
            sg += GREEN(img->px[i]);
            sb += BLUE(img->px[i]);
        }
        double gray = (sr + sg + sb) / 3;
        gr *= sr > 0 ? gray / sr : 1;
        gg *= sg > 0 ? gray / sg : 1;
        gb *= sb > 0 ? gray / sb : 1;
    }
    float cosA = cosf(t->hue * (float) M_PI / 180), sinA = sinf(t->hue * (float) M_PI / 180);
    float tr = RED(t->tint), tg = GREEN(t->tint), tb = BLUE(t->tint);
    float cx = img->w / 2.f, cy = img->h / 2.f;
    for (int y = 0; y < img->h; y++) {
        for (int x = 0; x < img->w; x++) {
            jint p = img->px[y * img->w + x];
            float r = RED(p), g = GREEN(p), b = BLUE(p);
            if (t->whiten > 0) {
                float k = logf(1 + t->whiten);
                r = 255 * logf(1 + t->whiten * r / 255) / k;
                g = 255 * logf(1 + t->whiten * g / 255) / k;
                b = 255 * logf(1 + t->whiten * b / 255) / k;
            }
            r = (r * gr - 128) * t->contrast + 128 + t->bright;
            g = (g * gg - 128) * t->contrast + 128 + t->bright;
            b = (b * gb - 128) * t->contrast + 128 + t->bright;
            float gray = .299f * r + .587f * g + .114f * b;
            r = gray + (r - gray) * t->sat;
            g = gray + (g - gray) * t->sat;
            b = gray + (b - gray) * t->sat;
            if (t->hue != 0) {  /* luminance-keeping hue rotation */
                float r0 = r, g0 = g, b0 = b;
                r = r0 * (.213f + cosA * .787f - sinA * .213f) + g0 * (.715f - cosA * .715f - sinA * .715f)
                        + b0 * (.072f - cosA * .072f + sinA * .928f);
                g = r0 * (.213f - cosA * .213f + sinA * .143f) + g0 * (.715f + cosA * .285f + sinA * .140f)
                        + b0 * (.072f - cosA * .072f - sinA * .283f);
                b = r0 * (.213f - cosA * .213f - sinA * .787f) + g0 * (.715f - cosA * .715f + sinA * .715f)
                        + b0 * (.072f + cosA * .928f + sinA * .072f);
            }
            if (t->sepia > 0) {
                float sr = .393f * r + .769f * g + .189f * b;
                float sg = .349f * r + .686f * g + .168f * b;
                float sb = .272f * r + .534f * g + .131f * b;
                r += (sr - r) * t->sepia;
                g += (sg - g) * t->sepia;
                b += (sb - b) * t->sepia;
            }
            r += (tr - r) * t->tintAmount;
            g += (tg - g) * t->tintAmount;
            b += (tb - b) * t->tintAmount;
            if (t->vignette > 0) {
                float dx = (x - cx) / cx, dy = (y - cy) / cy;
                float f = 1 - t->vignette * (dx * dx + dy * dy) / 2;
                r *= f;
                g *= f;
                b *= f;
            }
            img->px[y * img->w + x] = (p & 0xff000000) | CLAMP(r) << 16 | CLAMP(g) << 8 | CLAMP(b);
        }
    }
}

static void toneBitmap(JNIEnv *env, jobject bitmap, const Tone *t)
{
    Image img;
    if (!readImage(env, bitmap, &img)) return;
    applyTone(&img, t);
    writeImage(env, bitmap, &img);
}

JNIEXPORT void JNICALL Java_cn_talnovex_utils_BitmapUtils_colorBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint type)
{
    if (type >= 0 && type < (jint) (sizeof(FILTERS) / sizeof(Tone))) toneBitmap(env, bitmap, &FILTERS[type]);
}

JNIEXPORT void JNICALL Java_cn_talnovex_utils_BitmapUtils_smoothSkin(JNIEnv *env, jclass cls, jobject bitmap, jint type)
{
    if (type >= 3 && type < (jint) (sizeof(SKINS) / sizeof(Tone))) toneBitmap(env, bitmap, &SKINS[type]);
}

/* ------------------------------------------- adjustments ------------------------------------------- */

#define ADJUST_CLEAR 1001
#define ADJUST_CONSTRAST 1002
#define ADJUST_HUE 1003
#define ADJUST_SATURATION 1004
#define ADJUST_BRIGHT 1005

/* Unsharp mask against the 3x3 mean; amount 1..10 from the sharpness bar. */
static void sharpen(Image *img, float amount)
{
    int w = img->w, h = img->h;
    jint *src = malloc(sizeof(jint) * (w * h > 0 ? w * h : 1));
    memcpy(src, img->px, sizeof(jint) * w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int sum[3] = {0, 0, 0}, count = 0;
            for (int j = y - 1; j <= y + 1; j++)
                for (int i = x - 1; i <= x + 1; i++) {
                    if (i < 0 || j < 0 || i >= w || j >= h) continue;
                    jint q = src[j * w + i];
                    sum[0] += RED(q); sum[1] += GREEN(q); sum[2] += BLUE(q);
                    count++;
                }
            jint p = src[y * w + x];
            float r = RED(p) + amount * (RED(p) - sum[0] / (float) count);
            float g = GREEN(p) + amount * (GREEN(p) - sum[1] / (float) count);
            float b = BLUE(p) + amount * (BLUE(p) - sum[2] / (float) count);
            img->px[y * w + x] = (p & 0xff000000) | CLAMP(r) << 16 | CLAMP(g) << 8 | CLAMP(b);
        }
    }
    free(src);
}

/* value ranges as AdjustChildBottom sends them: sharpness 1..10, contrast and brightness -256..256,
 * hue -180..180 degrees, saturation -100..100. */
JNIEXPORT void JNICALL Java_cn_talnovex_utils_BitmapUtils_adjust(JNIEnv *env, jclass cls, jobject bitmap, jint value, jint type)
{
    Tone t = {0, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0};
    if (ADJUST_CLEAR == type) {
        Image img;
        if (!readImage(env, bitmap, &img)) return;
        sharpen(&img, value * .2f);
        writeImage(env, bitmap, &img);
        return;
    }
    if (ADJUST_CONSTRAST == type) t.contrast = (256 + value) / 256.f;
    else if (ADJUST_HUE == type) t.hue = value;
    else if (ADJUST_SATURATION == type) t.sat = 1 + value / 100.f;
    else if (ADJUST_BRIGHT == type) t.bright = value;
    else return;
    toneBitmap(env, bitmap, &t);
}

/* ---------------------------------------------- blurs ---------------------------------------------- */

#define TYPE_BLUR 1
#define TYPE_BLUR_GAUSSIAN 2
#define TYPE_BLUR_MEDIAN 3
#define TYPE_BLUR_BILATERAL 4
#define TYPE_BLUR_ADAPTIVEBILATERAL 5
#define TYPE_BLUR_BOX 6

static float luma(jint p)
{
    return .299f * RED(p) + .587f * GREEN(p) + .114f * BLUE(p);
}

/* Each pixel from its (2 radius + 1)² window, cut at the borders: the plain mean (blur, box), a
 * spatial Gaussian (sigma radius / 2), the median of each channel, or the bilateral weighting that
 * also weighs colour distance (sigma 30, or the window's own luminance deviation when adaptive). */
static void blur(Image *img, int radius, int type)
{
    int w = img->w, h = img->h;
    jint *src = malloc(sizeof(jint) * (w * h > 0 ? w * h : 1));
    memcpy(src, img->px, sizeof(jint) * w * h);
    float sigmaS = radius > 1 ? radius / 2.f : .5f;
    int spatial = TYPE_BLUR_GAUSSIAN == type || TYPE_BLUR_BILATERAL == type || TYPE_BLUR_ADAPTIVEBILATERAL == type;
    int range = TYPE_BLUR_BILATERAL == type || TYPE_BLUR_ADAPTIVEBILATERAL == type;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int x0 = x > radius ? x - radius : 0, x1 = x + radius < w ? x + radius : w - 1;
            int y0 = y > radius ? y - radius : 0, y1 = y + radius < h ? y + radius : h - 1;
            jint p = src[y * w + x];
            float out[3];
            if (TYPE_BLUR_MEDIAN == type) {
                int hist[3][256], count = (x1 - x0 + 1) * (y1 - y0 + 1);
                memset(hist, 0, sizeof(hist));
                for (int j = y0; j <= y1; j++)
                    for (int i = x0; i <= x1; i++) {
                        jint q = src[j * w + i];
                        hist[0][RED(q)]++; hist[1][GREEN(q)]++; hist[2][BLUE(q)]++;
                    }
                for (int c = 0; c < 3; c++) {
                    int v = 0;
                    for (int seen = hist[c][0]; seen * 2 <= count; seen += hist[c][++v]);
                    out[c] = v;
                }
            } else {
                float sigmaR = 30;
                if (TYPE_BLUR_ADAPTIVEBILATERAL == type) {
                    float sum = 0, sum2 = 0;
                    int count = (x1 - x0 + 1) * (y1 - y0 + 1);
                    for (int j = y0; j <= y1; j++)
                        for (int i = x0; i <= x1; i++) {
                            float l = luma(src[j * w + i]);
                            sum += l;
                            sum2 += l * l;
                        }
                    float var = sum2 / count - (sum / count) * (sum / count);
                    sigmaR = var > 1 ? sqrtf(var) : 1;
                }
                float acc[3] = {0, 0, 0}, total = 0;
                for (int j = y0; j <= y1; j++)
                    for (int i = x0; i <= x1; i++) {
                        jint q = src[j * w + i];
                        float weight = 1;
                        if (spatial) weight *= expf(-((i - x) * (i - x) + (j - y) * (j - y)) / (2 * sigmaS * sigmaS));
                        if (range) {
                            float dr = RED(q) - RED(p), dg = GREEN(q) - GREEN(p), db = BLUE(q) - BLUE(p);
                            weight *= expf(-(dr * dr + dg * dg + db * db) / (2 * sigmaR * sigmaR));
                        }
                        acc[0] += weight * RED(q); acc[1] += weight * GREEN(q); acc[2] += weight * BLUE(q);
                        total += weight;
                    }
                for (int c = 0; c < 3; c++) out[c] = acc[c] / total + .5f;
            }
            img->px[y * w + x] = (p & 0xff000000) | CLAMP(out[0]) << 16 | CLAMP(out[1]) << 8 | CLAMP(out[2]);
        }
    }
    free(src);
}

JNIEXPORT void JNICALL Java_cn_talnovex_utils_BitmapUtils_blurBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint radius, jint type)
{
    Image img;
    if (type < TYPE_BLUR || type > TYPE_BLUR_BOX || radius < 1 || !readImage(env, bitmap, &img)) return;
    blur(&img, radius, type);
    writeImage(env, bitmap, &img);
}

/* ------------------------------------------- file rotation ------------------------------------------- */

/* Turns the picture in the file clockwise by degree (a multiple of 90) and writes it back as JPEG
 * through BitmapUtils.saveBitmap. */
JNIEXPORT void JNICALL Java_cn_talnovex_utils_BitmapUtils_saveRotateFile(JNIEnv *env, jclass cls, jstring path, jint degree)
{
    int turns = ((degree / 90) % 4 + 4) % 4;
    if (0 == turns) return;
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factory, (*env)->GetStaticMethodID(env, factory,
            "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
    if (NULL == bitmap) return;
    Image src, dst;
    if (!readImage(env, bitmap, &src)) return;
    recycle(env, bitmap);
    dst = src;
    dst.w = turns == 2 ? src.w : src.h;
    dst.h = turns == 2 ? src.h : src.w;
    dst.px = malloc(sizeof(jint) * (src.w * src.h > 0 ? src.w * src.h : 1));
    for (int y = 0; y < src.h; y++) {
        for (int x = 0; x < src.w; x++) {
            int tx = 1 == turns ? src.h - 1 - y : 2 == turns ? src.w - 1 - x : y;
            int ty = 1 == turns ? x : 2 == turns ? src.h - 1 - y : src.w - 1 - x;
            dst.px[ty * dst.w + tx] = src.px[y * src.w + x];
        }
    }
    free(src.px);
    jobject rotated = newBitmap(env, &dst);
    free(dst.px);
    if (NULL == rotated) return;
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "saveBitmap",
            "(Landroid/graphics/Bitmap;Ljava/lang/String;)V"), rotated, path);
    recycle(env, rotated);
}
