/*
 * Loads, crops, scales, saves and filters Android bitmaps. Color, adjust, save, rotate and some
 * blur work goes to native methods; a recursive Gaussian blur, a blur-and-tone filter and a
 * skin-smoothing pass built on BeepUtils are written in Java here. The path loaders first read
 * only the image bounds, derive an inSampleSize from the screen size or a requested scale, and
 * fall back to a bundled drawable when the file is missing. The Java pixel filters copy pixels
 * into per-channel arrays and recycle the source bitmap. They then filter each channel on its own
 * thread, join all threads, and pack the channels into a new ARGB_8888 bitmap. The static
 * initializer must load the native library before any native method runs.
 */
package cn.talnovex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.Gravity;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    static {
        // Runs when the class is first used. If the library cannot be found, class initialization
        // fails with UnsatisfiedLinkError, and after that neither the Java nor the native methods
        // of this class can be called.
        System.loadLibrary("BitmapMoti");
    }

    /**********************************************饰颜的相关***************************************/

    public static final int TYPE_RED = 0;
    public static final int TYPE_YELLOW = 1;
    public static final int TYPE_GREEN = 2;
    public static final int TYPE_CYAN = 3;
    public static final int TYPE_BLUE = 4;
    public static final int TYPE_MAGENTA = 5;

    /**
     * Changes the given bitmap in place through the native library. execEffec passes the filter
     * constants below to it as well, and their values 0..33 overlap the 0..5 color values here, so
     * the native side sees only the number.
     */
    public static native void colorBitmap(Object bitmap, int type);

    /**********************************************调节的相关***************************************/

    public static native void adjust(Object bitmap, int bright, int type);

    /**********************************************美肤的相关****************************************/
    public static native void smoothSkin(Object bitmap, int type);

    /**********************************************自定滤镜****************************************/

    public static final int JAPAN_ELEGANT = 0;//优雅
    public static final int JAPAN_AESTHETICISM = 1;//唯美
    public static final int JAPAN_JELLY = 2;//果冻
    public static final int JAPAN_FRESHNESS = 3;// 清新
    public static final int JAPAN_COOL = 4;//清凉
    public static final int JAPAN_MYSTERY = 5;//神秘
    public static final int JAPAN_SOFT = 6;//柔和
    public static final int JAPAN_WARM = 7;//舒暖
    public static final int JAPAN_AUTOMN = 8;//秋日
    public static final int JAPAN_DREAM = 9;//梦幻
    public static final int JAPAN_BRIGHTLY = 10;//明亮
    public static final int JAPAN_SUNLIGHT = 11;//阳光

    /**
     * The warm and cold values continue the numbering after the JAPAN_ values (12..18), and the
     * LOMO_ and OLD_ groups go on to 33, so each filter constant is a distinct int that can go
     * straight to execEffec.
     */
    public static final int WARM_EQUILIBRIUM = 12;//平衡

    public static final int WARM_SMALL_WARM = 13;//稍微暖
    public static final int WARM_MEDIUM_WARM = 14;//中暖
    public static final int WARM = 15;//暖

    public static final int WARM_MEDIUM_COLD = 16;//中冷
    public static final int WARM_SMALL_COLD = 17;//微冷
    public static final int WARM_COLD = 18;//寒冷

    public static final int LOMO_DEEP_BLUE = 19; //深蓝调
    public static final int LOMO_CINEMA = 20; //电影
    public static final int LOMO_TINGE = 21; // 淡黄色
    public static final int LOMO_FASHION = 22; // 时尚
    public static final int LOMO_MEMORY = 23; // 记忆
    public static final int LOMO_WARM_AUTOMN = 24; // 暖秋
    public static final int LOMO_PASSION = 25; // 激情
    public static final int LOMO_COLD = 26; // 冷色调

    public static final int OLD_SCRETE = 27; //怀旧 混凝土
    public static final int OLD_EUROPE = 28; //怀旧欧洲风情
    public static final int OLD_CINEMA = 29; //电影
    public static final int OLD_NIGHT = 30; //夜色
    public static final int OLD_ORINGE = 31; // 橘黄
    public static final int OLD_GREEN = 32; // 橄榄绿
    public static final int OLD_FOREST = 33; // 森林



    /**
     * Native save that takes a format code; the Java overload with the same name further down
     * always writes JPEG at quality 100.
     */
    public static native void saveBitmap(Object bitmap, String path, int format);

    /**
     * Applies the filter numbered type. For JAPAN_DREAM the result is a new bitmap and the input
     * is recycled. Every other value is handed to the native colorBitmap, which edits the input in
     * place.
     */
    public static Bitmap execEffec(Bitmap bitmap, int type) {
        Bitmap bitmapDest = null;
        switch (type) {
            case JAPAN_DREAM:
                bitmapDest = japanDream(bitmap);
                break;

            // Any value other than JAPAN_DREAM lands here, including the TYPE_ color values, since
            // there is no range check.
            default:
                colorBitmap(bitmap, type);
                break;
        }

        // Stays null for every type except JAPAN_DREAM. Callers of the default path must keep
        // using their own bitmap, which the native call has already changed.
        return bitmapDest;
    }

    public static native int[] circleBitmap(Object bitmap);

    public static native void saveRotateFile(String filePath, int degree);

    public static native int[] cirBitmap(Object bitmap, int radius);

    public static native void blurBitmap(Object bitmap, int radius, int type);



    /**
     * Wraps the native cirBitmap. The (Object) cast is what selects the native overload: with a
     * Bitmap argument, Java would pick this method again and recurse without end.
     */
    public static Bitmap cirBitmap(Bitmap bitmap, int radius) {
        int[] pixels = cirBitmap((Object) bitmap, radius);
        // The returned array is read as width*height ARGB pixels in row order, so the native side
        // must keep the bitmap's size. The input bitmap is not recycled.
        return Bitmap.createBitmap(pixels, bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
    }

    /*------------------------------------------美颜相关----------------------------------------------*/

    public static final int SKIN_NATURE = 0;//淑女
    public static final int SKIN_SMOOTH = 1;//美颜
    public static final int SKIN_BLACK = 2;//黑白
    public static final int SKIN_WHITE = 3;//无瑕
    public static final int SKIN_WARM = 4;//窈窕
    public static final int SKIN_FRESH = 5;//清新
    public static final int SKIN_HOTCLIP = 6;//甜美
    public static final int SKIN_RED = 7;//柔美
    public static final int SKIN_SWEET = 8;//甜美


    public static final int TYPE_BLUR = 1;
    public static final int TYPE_BLUR_GAUSSIAN = 2;
    public static final int TYPE_BLUR_MEDIAN = 3;
    public static final int TYPE_BLUR_BILATERAL = 4;
    public static final int TYPE_BLUR_ADAPTIVEBILATERAL = 5;
    public static final int TYPE_BLUR_BOX = 6;

    /**
     * Decodes a file at 1/scale of its width and height. For example, scale 4 on a 4000x3000 file
     * gives about 1000x750. A scale of zero or less is treated as 1. If the file exists but cannot
     * be decoded, decodeFile returns null.
     */
    public static Bitmap loadBitmap(String path, int scale) {
        Bitmap bitmapSampled = null;
        File file = new File(path);
        if (file.exists()) {
            Options outOpts = new Options();
            outOpts.inPreferredConfig = Config.ARGB_8888;
            outOpts.inJustDecodeBounds = false;
            outOpts.inSampleSize = scale <= 0 ? 1 : scale;
            bitmapSampled = BitmapFactory.decodeFile(path, outOpts);

        } else {
            // A missing file yields the default album thumbnail rather than null, so callers
            // cannot tell the two cases apart by the result.
            bitmapSampled = BitmapFactory.decodeResource(VcameraApp.getAppContext().getResources(), R.drawable.gallery_album_item_default);
        }
        return bitmapSampled;
    }


    /**
     * Builds a rounded drawable from a centered square of the bitmap. It returns null when the
     * input is null or recycled, because clipBitmap's own fallback is never reached in that case.
     */
    public static Drawable getRoundBitmap(Bitmap bitmapOrg, float radius) {
        Context ctx = VcameraApp.getAppContext();
        RoundedBitmapDrawable outRoundedBitmapDrawable = null;
        if (null != bitmapOrg && !bitmapOrg.isRecycled()) {
            // Cropping to a square first means one corner radius gives an even shape. With radius
            // equal to half the side, the drawable shows as a circle.
            Bitmap bitmapClip = BitmapUtils.clipBitmap(bitmapOrg);
            outRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(ctx.getResources(), bitmapClip);

            outRoundedBitmapDrawable.setAntiAlias(true);//抗锯齿
            outRoundedBitmapDrawable.setFilterBitmap(true);
            outRoundedBitmapDrawable.setCornerRadius(radius);//设置圆角弧度
            outRoundedBitmapDrawable.setDither(true);//设置防抖动
            outRoundedBitmapDrawable.setGravity(Gravity.FILL);
        }

        // The conditional returns the same value either way, which is null only when the guard
        // above skipped the block.
        return null == outRoundedBitmapDrawable ? null : outRoundedBitmapDrawable;
    }


    /**
     * Crops to a centered square and masks it with rounded corners whose radius is one eighth of
     * the side. A null or recycled input gives the rounded default drawable, because clipBitmap
     * substitutes that resource.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        bitmap = BitmapUtils.clipBitmap(bitmap);

        int srcWidth = bitmap.getWidth();
        // The division is integer division done before the float conversion, so a side of 100
        // gives a radius of 12, not 12.5.
        float roundPx = srcWidth / 8;


        Bitmap output = Bitmap.createBitmap(srcWidth,
                srcWidth, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, srcWidth, srcWidth);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the pixels outside the rounded rectangle
        // stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the alpha of this fill matters. It marks the area that the next draw may keep, and
        // its gray color never reaches the output.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the destination is already opaque, so the
        // bitmap appears only inside the rounded rectangle. Drawing the bitmap before the
        // rectangle would lose the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Picks a sample size from the ratio of image area to screen area. For example, a 1080x1920
     * screen has 2,073,600 pixels and a 4000x3000 image has 12,000,000, giving a ratio of 5.79 and
     * a computed inSampleSize of 6. BitmapFactory rounds that down to the power of two 4.
     */
    public static Bitmap loadAreaBitmap(String path) {
        Bitmap bitmapSampled = null;
        File file = new File(path);
        if (file.exists()) {
            Options outOpts = new Options();
            outOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, outOpts);
            int screenArea = VcameraApp.getAppContext().getResources().getDisplayMetrics().widthPixels
                    * VcameraApp.getAppContext().getResources().getDisplayMetrics().heightPixels;
            int bitmapArea = outOpts.outWidth * outOpts.outHeight;
            float samleSize = bitmapArea / (float) screenArea;
            if (samleSize < 1) {
                // For an image smaller than the screen the ratio is doubled before rounding. A
                // ratio of 0.3 becomes 0.6, then (int)(1.1) gives 1. A ratio of 0.2 becomes 0.4,
                // then (int)(0.9) gives 0, which the decoder treats as 1.
                samleSize *= 2;
            }
            // Adding 0.5 before the int cast rounds to the nearest whole number.
            outOpts.inSampleSize = (int) (0.5f + samleSize);
            outOpts.inPreferredConfig = Config.ARGB_8888;
            outOpts.inJustDecodeBounds = false;
            // inPurgeable is deprecated and ignored on newer Android releases, so memory use
            // depends only on the sample size and config.
            outOpts.inPurgeable = true;
            bitmapSampled = BitmapFactory.decodeFile(path, outOpts);

        } else {
            bitmapSampled = BitmapFactory.decodeResource(VcameraApp.getAppContext().getResources(), R.drawable.gallery_album_item_default);
        }
        return bitmapSampled;
    }

    /**
     * Scales by width only, so the decoded width lands near the screen width. RGB_565 uses two
     * bytes per pixel and drops alpha.
     */
    public static Bitmap loadAvailBitmap(String path) {
        Bitmap bitmapScreen = null;
        File file = new File(path);
        if (file.exists()) {
            Options opt = new Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int screenWidth = VcameraApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
            // A 4000-pixel-wide image on a 1080-pixel screen gives round(3.70), which is 4. An
            // image narrower than half the screen gives 0, which the decoder treats as 1.
            opt.inSampleSize = Math.round(opt.outWidth / (float) screenWidth);
            opt.inPreferredConfig = Config.RGB_565;
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;
            bitmapScreen = BitmapFactory.decodeFile(path, opt);
        } else {
            bitmapScreen = BitmapFactory.decodeResource(VcameraApp.getAppContext().getResources(), R.drawable.gallery_album_item_default);
        }
        return bitmapScreen;
    }

    /**
     * Returns the centered square of the bitmap. A bitmap that is already square is returned as
     * the same object, which getThumbBitmap relies on to decide what to recycle.
     */
    public static Bitmap clipBitmap(Bitmap bitmapOrg) {

        Bitmap bitmapClip = bitmapOrg;
        try {
            if (null != bitmapOrg && !bitmapOrg.isRecycled()) {
                bitmapClip = bitmapOrg;
                int bitmapWidth = bitmapOrg.getWidth();
                int bitmapHeight = bitmapOrg.getHeight();
                int minWH = Math.min(bitmapWidth, bitmapHeight);
                // crop the centered square
                if (bitmapHeight > bitmapWidth) {
                    // For a portrait 600x800 bitmap, index is (800-600)/2 = 100, so rows 100..699
                    // are kept. An odd difference drops the extra row at the bottom.
                    int index = (bitmapHeight - minWH) / 2;
                    bitmapClip = Bitmap.createBitmap(bitmapOrg, 0, index, minWH, minWH);
                } else if (bitmapHeight < bitmapWidth) {
                    // For a landscape bitmap the same offset is applied to columns instead of
                    // rows.
                    int index = (bitmapWidth - minWH) / 2;
                    bitmapClip = Bitmap.createBitmap(bitmapOrg, index, 0, minWH, minWH);
                }
            } else {
                // A null or recycled input yields the default drawable at its own size, without
                // cropping it to a square.
                bitmapClip = BitmapFactory.decodeResource(VcameraApp.getAppContext().getResources(), R.drawable.gallery_album_item_default);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return bitmapClip;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and silently skips a null or recycled bitmap or an
     * empty path. Failures are only printed, so callers get no sign that nothing was written.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        if (null != bitmap && !bitmap.isRecycled() && !TextUtils.isEmpty(filePath)) {
            try {
                File OutFile = new File(filePath);
                if(!OutFile.exists()) {
                    // createNewFile does not create parent folders. If the folder is missing, the
                    // stream below throws, and the catch only prints the error.
                    OutFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(OutFile);
                try {
                    // The format is JPEG whatever the file extension, so any alpha channel is
                    // lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the file even when compress or flush throws.
                    // That exception then reaches the outer catch.
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Crops a file in place by fractions of each edge. For example, a 1000x800 image with leftper
     * 0.1 and rightper 0.2 keeps x from 100 over a width of 700. The result replaces the original
     * file as a JPEG.
     */
    public static void getCutBitmap(String path, float leftper, float topper, float rightper, float bottomper) {
        Options opt = new Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int left = Math.round(opt.outWidth * leftper);
        int top = Math.round(opt.outHeight * topper);
        int width = Math.round(opt.outWidth * (1 - leftper - rightper));
        int height = Math.round(opt.outHeight * (1 - topper - bottomper));
        // Decodes at full resolution so the crop lines up with the bounds computed above. RGB_565
        // halves memory but drops alpha.
        opt.inSampleSize = 1;
        opt.inPreferredConfig = Config.RGB_565;
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        // The fractions must be non-negative, with leftper+rightper and topper+bottomper below 1.
        // Otherwise createBitmap throws IllegalArgumentException, which this method does not
        // catch.
        bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
        // Saves to the same path that was read, so the uncropped image is overwritten.
        saveBitmap(bitmap, path);
        bitmap.recycle();

    }

    /**
     * Makes a size-by-size thumbnail from the centered square of the bitmap, with filtering on for
     * smoother scaling. The caller's bitmap is never recycled here.
     */
    public static Bitmap getThumbBitmap(Bitmap bitmap, int size) {
        Bitmap bitmapClip = BitmapUtils.clipBitmap(bitmap);
        Bitmap bitmapThumbnail = Bitmap.createScaledBitmap(bitmapClip, size, size, true);
        // createScaledBitmap returns its source when that already has the target size, so the
        // clipped bitmap is recycled only when it differs. A square input is the caller's own
        // bitmap, which stays.
        if (bitmapClip != bitmapThumbnail && bitmapClip != bitmap) {
            bitmapClip.recycle();
        }
        return bitmapThumbnail;
    }


    /**
     * Decodes a stream at a sample size that fits both screen dimensions. It returns null if
     * reading fails or memory runs out, and the stream is closed in every case.
     */
    public static Bitmap createScaledBitmap(InputStream in, int screenWidth, int screenHeight) {
        Bitmap roBitmap = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole stream is buffered in memory because it is decoded twice, once for bounds
            // and once for pixels, and an InputStream can be read only once.
            IoUtils.copyStream(in, outputStream, null);
            byte[] data = outputStream.toByteArray();
            outputStream.close();
            in.close();
            Options dopts = new Options();
            dopts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, dopts);
            float wRatio = (float) dopts.outWidth / (float) screenWidth;
            float hRatio = (float) dopts.outHeight / (float) screenHeight;

            // The larger ratio wins and is truncated. For a 4000x3000 image on a 1080x1920 screen,
            // wRatio is 3.70 and hRatio is 1.56, so the sample size is 3, which the decoder rounds
            // down to 2.
            int wSampleSize = (int) (wRatio > hRatio ? wRatio : hRatio);
            if (wSampleSize <= 1) {
                wSampleSize = 1;
            }

            dopts.inJustDecodeBounds = false;
            dopts.inPurgeable = true;
            dopts.inPreferredConfig = Config.RGB_565;
            dopts.inSampleSize = wSampleSize;
            roBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, dopts);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when copying or decoding throws before the explicit close
            // above.
            IoUtils.closeSilently(in);
        }
        return roBitmap;
    }

    /**
     * Compresses to JPEG at quality 80 and optionally recycles the bitmap.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            // The compressed bytes are already in output, so the bitmap is no longer needed for
            // the result.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Inserts _crop before the last dot. For example, photo.jpg becomes photo_crop.jpg, and a path
     * without a dot is returned unchanged.
     */
    public static String getCropFilePath(String filePath) {
        int index = filePath.lastIndexOf(".");
        if (index >= 0) {
            filePath = filePath.substring(0, index) + "_crop" + filePath.substring(index);
        }

        return filePath;
    }

    /*------------------------------------------- 美颜 相关-----------------------------------------------------------*/
    public static Bitmap exeSmoothSkin(Bitmap bitmap, int skinType, int level) {
        Bitmap outBitmap;

        // The three-argument overload recycles the bitmap passed in, so the caller's bitmap is
        // unusable after this call whatever the result.
        outBitmap = smoothSkin(bitmap, skinType, level);

        // Only types above SKIN_BLACK (values 3..8) get the extra native pass, so the order of the
        // SKIN_ constants matters. The Java pass has already recycled the input bitmap, and gives
        // null when it failed after that.
        if (skinType > SKIN_BLACK && outBitmap != null) {

            smoothSkin(outBitmap, skinType);
        }
        return outBitmap;
    }

    // Edge-preserving smoothing of each color channel with the two BEEPS passes, averaged.
    public static Bitmap smoothSkin(Bitmap bitmap, int skinType, int level) {

        // Returns a new ARGB_8888 bitmap. It returns null when anything fails after the input has
        // been recycled, including an interrupted join.
        try {
            int rangeFilter = 0;
            // Odd levels double the spatial sigma. Level 2 gives sigmaS 0.01 and level 3 gives
            // 0.02.
            float range = level%2 == 0 ? 1 : 2;
            float sigmaS = range * 0.01f;
            // level / 2 is integer division, so levels 2 and 3 both give sigmaR 10, and level 4
            // gives 15.
            float sigmaR = 5.0f + (level / 2) * 5.0f;

            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            int[] pixels = new int[mWidth * mHeight];
            bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            // The input is recycled as soon as its pixels are copied, to free memory. Setting it
            // to null makes any later failure return null instead of a recycled bitmap.
            bitmap.recycle();
            bitmap = null;
            // One byte per pixel holds the current channel. outs and temp start equal, and each
            // BEEPS pass then works on its own copy.
            byte[] outs = new byte[mWidth * mHeight];
            byte[] temp = new byte[mWidth * mHeight];
            for (int i = 0; i < 3; i++) {
                // Shifts of 0, 8 and 16 select the low, middle and high color bytes. The alpha
                // byte is never filtered.
                int left = i * 8;
                int colorbit = 0xff << left;
                // right clears only the current channel. For example, when i is 1, colorbit is
                // 0x0000ff00 and right is 0xffff00ff.
                int right = 0xffffffff - colorbit;
                for (int j = 0; j < pixels.length; j++) {
                    // Masking before the shift leaves only the channel's eight bits. The value is
                    // stored as a signed byte, so later reads apply & 0xff.
                    outs[j] = (byte) ((pixels[j] & colorbit) >> left);
                    temp[j] = outs[j];
                }

                // Each runnable gets its own array, so the two passes never write the same memory
                // while they run at the same time.
                Thread threadhv = new Thread(new BeepUtils.BEEPSHorizontalVertical(outs, mWidth, mHeight, rangeFilter, sigmaR, sigmaS));
                Thread threadvh = new Thread(new BeepUtils.BEEPSVerticalHorizontal(temp, mWidth, mHeight, rangeFilter, sigmaR, sigmaS));

                threadhv.start();
                threadvh.start();
                // Both joins must finish before outs and temp are read. Reading them earlier would
                // mix filtered and unfiltered samples.
                threadhv.join();
                threadvh.join();
                if (skinType == SKIN_NATURE || skinType == SKIN_BLACK) {

                    for (int j = 0; j < pixels.length; j++) {
                        // Averages the two passes with truncation. For example, 200 and 100 give
                        // 150, and 201 and 100 give 150.
                        int outputPixe = (byte) ((int) (0.5f * (((short) (outs[j] & 0xff)) + ((short) (temp[j] & 0xff)))));
                        pixels[j] = (pixels[j] & right) | ((outputPixe & 0xff) << left);
                    }
                } else {
                    // only skin-colored pixels are smoothed
                    for (int j = 0; j < pixels.length; j++) {
                        // For the middle and high bytes, pixels[j] already holds channels smoothed
                        // in earlier iterations, so the skin test sees partly filtered colors.
                        if (isSkin(pixels[j])) {
                            int outputPixe = (byte) ((int) (0.5f * (((short) (outs[j] & 0xff)) + ((short) (temp[j] & 0xff)))));
                            pixels[j] = (pixels[j] & right) | ((outputPixe & 0xff) << left);
                        }
                    }
                }
            }
            // SKIN_BLACK also turns the smoothed image to gray, after all three channels are done.
            if (skinType == SKIN_BLACK) {

                int outputPixe = 0;
                for (int j = 0; j < pixels.length; j++) {
                    // Weights the low, middle and high bytes by 0.11402, 0.58704 and 0.29894. For
                    // example, bytes 50, 100 and 200 give 5.70 + 58.70 + 59.79 = 124.19, which
                    // becomes 124.
                    outputPixe = (int) ((pixels[j] & 0xff) * (0.11402f) + ((pixels[j] & 0X00ff00) >> 8) * (0.58704f) + ((pixels[j] & 0X00ff0000) >> 16) * (0.29894f)) & 0xff;
                    // Keeps the original alpha and writes the same gray value into all three color
                    // bytes.
                    pixels[j] = (pixels[j] & 0xff000000) | outputPixe | (outputPixe << 8) | (outputPixe << 16);
                }
            }
            bitmap = Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;


    }

    /**
     * Treats a pixel as skin when red is above 86, green above 26, blue above 16, and red is not
     * more than 9 below blue. For example, (120, 80, 60) passes, and (80, 80, 60) fails on red.
     */
    static private boolean isSkin(int pixel) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = (pixel) & 0xff;
        return (r > 86) && (g > 26) && (b > 16) && (r - b) > -10;
    }


    /**
     * Blurs one channel array in place: first every row, then every column, which gives a
     * two-dimensional blur. Each thread owns its array and only reads the shared Parameter, so the
     * threads run without locks.
     */
    private static class ChannelThread extends Thread {
        private int width;
        private int height;
        private short[] data;
        private Parameter params;

        public ChannelThread(int width, int height, short[] data, Parameter params) {
            this.width = width;
            this.height = height;
            this.data = data;
            this.params = params;

        }

        @Override
        public void run() {

            // Rows are contiguous, so a row starts at y*width and moves with step 1.
            for (int y = 0; y < height; y++) {
                int start = y * width;
                BitmapUtils.channelSmooth(data, width, start, 1, params);
            }
            for (int x = 0; x < width; x++) {
                // A column has height samples that start at x and move by width. With width 4,
                // column 2 visits indices 2, 6, 10 and onward.
                BitmapUtils.channelSmooth(data, height, x, width, params);
            }
        }
    }

    // Recursive Gaussian filter along one line: forward pass, then backward pass.
    private static void channelSmooth(short[] data, int length, int start, int step, Parameter param) {
        // Each array has three extra slots to hold the three-sample history the recursion needs
        // before the first real sample.
        double[] lY = new double[length + 3];
        double[] lZ = new double[length + 3];

        int endi = length - 1;
        int j = 3;
        // Seeding the history with the first sample makes the filter start as if the line stayed
        // constant to the left. This avoids darkening at the edge that zero history would cause.
        lY[0] = data[start];
        lY[1] = data[start];
        lY[2] = data[start];
        for (int i = 0; i <= endi; i++, j++) {
            // Forward recursion: each output mixes the new sample, weighted by B, with the three
            // previous outputs.
            lY[j] = param.B * data[start + i * step] + (param.b[1] * lY[j - 1] + param.b[2] * lY[j - 2] + param.b[3] * lY[j - 3]) / param.b[0];
        }
        // The backward pass is seeded with the last forward value in the three slots past the end,
        // as if the line stayed flat to the right. Here j equals i, and sample i's forward value
        // is lY[j + 3].
        lZ[endi + 1] = lY[endi + 3];
        lZ[endi + 2] = lY[endi + 3];
        lZ[endi + 3] = lY[endi + 3];
        // The backward pass runs right to left over the forward results, which cancels the forward
        // pass's shift and makes the blur symmetric.
        j = endi;
        for (int i = endi; i >= 0; i--, j--) {
            lZ[j] = param.B * lY[j + 3] + (param.b[1] * lZ[j + 1] + param.b[2] * lZ[j + 2] + param.b[3] * lZ[j + 3]) / param.b[0];
            // The cast truncates toward zero, so a filtered value of 127.9 is stored as 127.
            data[start + i * step] = (short) lZ[j];
        }
    }

    /**
     * Holds the filter's four denominator coefficients, in b[0..3], and its input gain B.
     * getGaussParameter computes them once, and all channel threads share them.
     */
    private static class Parameter {
        double[] b;
        double B;
    }

    // Coefficients of the recursive Gaussian filter for the given sigma.
    private static Parameter getGaussParameter(float scale) {
        double q;
        Parameter param = new Parameter();
        // q is derived from sigma in two ranges. For example, scale 21 gives q = 0.98711*21 -
        // 0.96330 = 19.766.
        if (scale >= 2.5) {
            q = 0.98711 * scale - 0.96330;
        } else if ((scale >= 0.5) && (scale < 2.5)) {
            q = 3.97156 - 4.14554 * Math.sqrt(1.0 - 0.26891 * scale);
        } else {
            q = 0.1147705018520355224609375;
        }

        double q2 = q * q;
        double q3 = q * q2;

        double[] b = new double[4];
        b[0] = 1.57825 + (2.44413 * q) + (1.4281 * q2) + (0.422205 * q3);
        b[1] = (2.44413 * q) + (2.85619 * q2) + (1.26661 * q3);
        b[2] = -((1.4281 * q2) + (1.26661 * q3));
        b[3] = 0.422205 * q3;
        // B makes the gain for a constant input exactly 1. If every input is c and the output has
        // settled at y, then y = B*c + y*(b1+b2+b3)/b0 solves to y = c, so flat areas keep their
        // value.
        param.B = 1.0 - (b[1] + b[2] + b[3]) / b[0];
        param.b = b;
        return param;
    }


    /**
     * Blurs all three color channels with the recursive Gaussian of the given sigma. The input is
     * recycled, and the result is a new opaque bitmap, because alpha is set to 0xFF.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        short[] channelR = new short[pixels.length];
        short[] channelG = new short[pixels.length];
        short[] channelB = new short[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // channelR takes the low byte and channelB bytes 16..23. The packing below puts each
            // one back in the same position.
            channelR[i] = (short) (pixels[i] & 0XFF);
            channelG[i] = (short) ((pixels[i] & 0X00FF00) >> 8);
            channelB[i] = (short) ((pixels[i] & 0X00FF0000) >> 16);
        }
        Parameter param = getGaussParameter(scale);
        ChannelThread threadR = new ChannelThread(width, height, channelR, param);
        ChannelThread threadG = new ChannelThread(width, height, channelG, param);
        ChannelThread threadB = new ChannelThread(width, height, channelB, param);
        try {
            threadR.start();
            threadG.start();
            threadB.start();
            threadR.join();
            threadG.join();
            threadB.join();
            for (int i = 0; i < pixels.length; i++) {
                // Alpha is forced to fully opaque, so any transparency in the source is lost.
                pixels[i] = 0XFF000000 | (channelB[i] & 0XFF) << 16 | (channelG[i] & 0XFF) << 8 | (channelR[i] & 0XFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }


    /********************************************************滤镜**************************************/
    public static Bitmap japanDream(Bitmap bitmapIn) {
        // The two weights add up to 1, so the blend stays within the range of its inputs.
        float blurredWeight = 0.68f;
        float mappedWeight = 0.32f;
        // The blur sigma for this filter. It falls in the range of getGaussParameter that uses the
        // linear formula for q.
        float scale = 21.0f;
        // The table is indexed directly by an 8-bit channel value, so it needs exactly 256
        // entries.
        short[] prelookupTable = new short[256];
        prelookupTable[0] = 30;
        prelookupTable[1] = 29;
        prelookupTable[2] = 29;
        prelookupTable[3] = 28;
        prelookupTable[4] = 28;
        prelookupTable[5] = 27;
        prelookupTable[6] = 27;
        prelookupTable[7] = 26;
        prelookupTable[8] = 26;
        prelookupTable[9] = 26;
        prelookupTable[10] = 25;
        prelookupTable[11] = 25;
        prelookupTable[12] = 24;
        prelookupTable[13] = 24;
        prelookupTable[14] = 24;
        prelookupTable[15] = 23;
        prelookupTable[16] = 23;
        prelookupTable[17] = 23;
        prelookupTable[18] = 22;
        prelookupTable[19] = 22;
        prelookupTable[20] = 22;
        prelookupTable[21] = 22;
        prelookupTable[22] = 22;
        prelookupTable[23] = 22;
        prelookupTable[24] = 22;
        prelookupTable[25] = 22;
        prelookupTable[26] = 22;
        prelookupTable[27] = 22;
        prelookupTable[28] = 22;
        prelookupTable[29] = 23;
        prelookupTable[30] = 23;
        prelookupTable[31] = 23;
        prelookupTable[32] = 24;
        prelookupTable[33] = 24;
        prelookupTable[34] = 25;
        prelookupTable[35] = 25;
        prelookupTable[36] = 26;
        prelookupTable[37] = 27;
        prelookupTable[38] = 28;
        prelookupTable[39] = 29;
        prelookupTable[40] = 30;
        prelookupTable[41] = 31;
        prelookupTable[42] = 32;
        prelookupTable[43] = 33;
        prelookupTable[44] = 34;
        prelookupTable[45] = 36;
        prelookupTable[46] = 37;
        prelookupTable[47] = 39;
        prelookupTable[48] = 40;
        prelookupTable[49] = 42;
        prelookupTable[50] = 44;
        prelookupTable[51] = 46;
        prelookupTable[52] = 48;
        prelookupTable[53] = 50;
        prelookupTable[54] = 52;
        prelookupTable[55] = 54;
        prelookupTable[56] = 56;
        prelookupTable[57] = 59;
        prelookupTable[58] = 61;
        prelookupTable[59] = 64;
        prelookupTable[60] = 66;
        prelookupTable[61] = 69;
        prelookupTable[62] = 71;
        prelookupTable[63] = 74;
        prelookupTable[64] = 77;
        prelookupTable[65] = 80;
        prelookupTable[66] = 82;
        prelookupTable[67] = 85;
        prelookupTable[68] = 88;
        prelookupTable[69] = 91;
        prelookupTable[70] = 93;
        prelookupTable[71] = 96;
        prelookupTable[72] = 99;
        prelookupTable[73] = 102;
        prelookupTable[74] = 105;
        prelookupTable[75] = 108;
        prelookupTable[76] = 110;
        prelookupTable[77] = 113;
        prelookupTable[78] = 116;
        prelookupTable[79] = 119;
        prelookupTable[80] = 121;
        prelookupTable[81] = 124;
        prelookupTable[82] = 126;
        prelookupTable[83] = 129;
        prelookupTable[84] = 132;
        prelookupTable[85] = 134;
        prelookupTable[86] = 136;
        prelookupTable[87] = 139;
        prelookupTable[88] = 141;
        prelookupTable[89] = 143;
        prelookupTable[90] = 146;
        prelookupTable[91] = 148;
        prelookupTable[92] = 150;
        prelookupTable[93] = 152;
        prelookupTable[94] = 154;
        prelookupTable[95] = 156;
        prelookupTable[96] = 158;
        prelookupTable[97] = 160;
        prelookupTable[98] = 162;
        prelookupTable[99] = 164;
        prelookupTable[100] = 165;
        prelookupTable[101] = 167;
        prelookupTable[102] = 169;
        prelookupTable[103] = 171;
        prelookupTable[104] = 172;
        prelookupTable[105] = 174;
        prelookupTable[106] = 176;
        prelookupTable[107] = 177;
        prelookupTable[108] = 179;
        prelookupTable[109] = 180;
        prelookupTable[110] = 182;
        prelookupTable[111] = 183;
        prelookupTable[112] = 185;
        prelookupTable[113] = 186;
        prelookupTable[114] = 187;
        prelookupTable[115] = 189;
        prelookupTable[116] = 190;
        prelookupTable[117] = 191;
        prelookupTable[118] = 192;
        prelookupTable[119] = 194;
        prelookupTable[120] = 195;
        prelookupTable[121] = 196;
        prelookupTable[122] = 197;
        prelookupTable[123] = 198;
        prelookupTable[124] = 200;
        prelookupTable[125] = 201;
        prelookupTable[126] = 202;
        prelookupTable[127] = 203;
        prelookupTable[128] = 204;
        prelookupTable[129] = 205;
        prelookupTable[130] = 206;
        prelookupTable[131] = 207;
        prelookupTable[132] = 208;
        prelookupTable[133] = 209;
        prelookupTable[134] = 210;
        prelookupTable[135] = 211;
        prelookupTable[136] = 212;
        prelookupTable[137] = 213;
        prelookupTable[138] = 214;
        prelookupTable[139] = 215;
        prelookupTable[140] = 216;
        prelookupTable[141] = 217;
        prelookupTable[142] = 217;
        prelookupTable[143] = 218;
        prelookupTable[144] = 219;
        prelookupTable[145] = 220;
        prelookupTable[146] = 221;
        prelookupTable[147] = 221;
        prelookupTable[148] = 222;
        prelookupTable[149] = 223;
        prelookupTable[150] = 224;
        prelookupTable[151] = 225;
        prelookupTable[152] = 225;
        prelookupTable[153] = 226;
        prelookupTable[154] = 227;
        prelookupTable[155] = 227;
        prelookupTable[156] = 228;
        prelookupTable[157] = 229;
        prelookupTable[158] = 229;
        prelookupTable[159] = 230;
        prelookupTable[160] = 231;
        prelookupTable[161] = 231;
        prelookupTable[162] = 232;
        prelookupTable[163] = 232;
        prelookupTable[164] = 233;
        prelookupTable[165] = 234;
        prelookupTable[166] = 234;
        prelookupTable[167] = 235;
        prelookupTable[168] = 235;
        prelookupTable[169] = 236;
        prelookupTable[170] = 236;
        prelookupTable[171] = 237;
        prelookupTable[172] = 237;
        prelookupTable[173] = 238;
        prelookupTable[174] = 238;
        prelookupTable[175] = 239;
        prelookupTable[176] = 239;
        prelookupTable[177] = 240;
        prelookupTable[178] = 240;
        prelookupTable[179] = 241;
        prelookupTable[180] = 241;
        prelookupTable[181] = 241;
        prelookupTable[182] = 242;
        prelookupTable[183] = 242;
        prelookupTable[184] = 243;
        prelookupTable[185] = 243;
        prelookupTable[186] = 243;
        prelookupTable[187] = 244;
        prelookupTable[188] = 244;
        prelookupTable[189] = 244;
        prelookupTable[190] = 245;
        prelookupTable[191] = 245;
        prelookupTable[192] = 245;
        prelookupTable[193] = 246;
        prelookupTable[194] = 246;
        prelookupTable[195] = 246;
        prelookupTable[196] = 247;
        prelookupTable[197] = 247;
        prelookupTable[198] = 247;
        prelookupTable[199] = 247;
        prelookupTable[200] = 248;
        prelookupTable[201] = 248;
        prelookupTable[202] = 248;
        prelookupTable[203] = 248;
        prelookupTable[204] = 249;
        prelookupTable[205] = 249;
        prelookupTable[206] = 249;
        prelookupTable[207] = 249;
        prelookupTable[208] = 249;
        prelookupTable[209] = 250;
        prelookupTable[210] = 250;
        prelookupTable[211] = 250;
        prelookupTable[212] = 250;
        prelookupTable[213] = 250;
        prelookupTable[214] = 251;
        prelookupTable[215] = 251;
        prelookupTable[216] = 251;
        prelookupTable[217] = 251;
        prelookupTable[218] = 251;
        prelookupTable[219] = 251;
        prelookupTable[220] = 252;
        prelookupTable[221] = 252;
        prelookupTable[222] = 252;
        prelookupTable[223] = 252;
        prelookupTable[224] = 252;
        prelookupTable[225] = 252;
        prelookupTable[226] = 252;
        prelookupTable[227] = 253;
        prelookupTable[228] = 253;
        prelookupTable[229] = 253;
        prelookupTable[230] = 253;
        prelookupTable[231] = 253;
        prelookupTable[232] = 253;
        prelookupTable[233] = 253;
        prelookupTable[234] = 253;
        prelookupTable[235] = 253;
        prelookupTable[236] = 253;
        prelookupTable[237] = 254;
        prelookupTable[238] = 254;
        prelookupTable[239] = 254;
        prelookupTable[240] = 254;
        prelookupTable[241] = 254;
        prelookupTable[242] = 254;
        prelookupTable[243] = 254;
        prelookupTable[244] = 254;
        prelookupTable[245] = 254;
        prelookupTable[246] = 254;
        prelookupTable[247] = 254;
        prelookupTable[248] = 254;
        prelookupTable[249] = 255;
        prelookupTable[250] = 255;
        prelookupTable[251] = 255;
        prelookupTable[252] = 255;
        prelookupTable[253] = 255;
        prelookupTable[254] = 255;
        prelookupTable[255] = 255;

        int width = bitmapIn.getWidth();
        int height = bitmapIn.getHeight();
        int[] pixels = new int[width * height];
        bitmapIn.getPixels(pixels, 0, width, 0, 0, width, height);
        // The input is recycled once its pixels are copied, so callers must switch to the returned
        // bitmap.
        bitmapIn.recycle();
        short[] channelR = new short[pixels.length];
        short[] channelG = new short[pixels.length];
        short[] channelB = new short[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Each byte is remapped through the table before blurring, so the blur works on the
            // remapped values.
            channelR[i] = prelookupTable[(pixels[i] & 0XFF)];
            channelG[i] = prelookupTable[((pixels[i] & 0X00FF00) >> 8)];
            channelB[i] = prelookupTable[((pixels[i] & 0X00FF0000) >> 16)];
            // pixels now holds the remapped but unblurred image. It is kept for the blend after
            // the channel arrays have been blurred in place.
            pixels[i] = 0XFF000000 | (channelB[i] & 0XFF) << 16 | (channelG[i] & 0XFF) << 8 | (channelR[i] & 0XFF);
        }
        // The sigma is fixed, so the blur radius in pixels does not change with image size.
        Parameter param = getGaussParameter(scale);
        ChannelThread threadR = new ChannelThread(width, height, channelR, param);
        ChannelThread threadG = new ChannelThread(width, height, channelG, param);
        ChannelThread threadB = new ChannelThread(width, height, channelB, param);
        try {
            threadR.start();
            threadG.start();
            threadB.start();
            threadR.join();
            threadG.join();
            threadB.join();
            // blend the blurred channels with the tone-mapped ones
            for (int i = 0; i < pixels.length; i++) {
                // For example, a blurred value of 100 and a remapped value of 200 give (int)(68 +
                // 64) = 132.
                int channelr = (int) (blurredWeight * channelR[i] + mappedWeight * (pixels[i] & 0xFF));
                int channelg = (int) (blurredWeight * channelG[i] + mappedWeight * ((pixels[i] & 0XFF00) >> 8));
                int channelb = (int) (blurredWeight * channelB[i] + mappedWeight * ((pixels[i] & 0XFF0000) >> 16));
                pixels[i] = 0XFF000000 | (channelb & 0XFF) << 16 | (channelg & 0XFF) << 8 | (channelr & 0XFF);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /***********************调节相关***********************************************/
    public static final int ADJUST_CLEAR = 1001;
    /**
     * The ADJUST_ values start at 1001, so none of them equals any of the 0..33 filter values
     * above.
     */
    public static final int ADJUST_CONSTRAST = 1002;
    public static final int ADJUST_HUE = 1003;
    public static final int ADJUST_SATURATION = 1004;

    public static final int ADJUST_BRIGHT = 1005;

    /**
     * Reads only the header to get the pixel width without decoding pixels. It returns 0 when the
     * file is missing, and the decoder sets -1 when the file exists but cannot be read.
     */
    public static int getWidth(String path) {
        File file = new File(path);
        int width = 0;
        if (file.exists()) {
            Options opt = new Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = 1;
            opt.inPurgeable = true;
            BitmapFactory.decodeFile(path, opt);

            width = opt.outWidth;
        }

        return width;
    }

    /**
     * Returns the shorter side of the image from a header-only decode. A missing file gives 0.
     */
    public static int getMinDis(String path) {
        File file = new File(path);
        int minSide = 0;
        if (file.exists()) {
            Options opt = new Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = 1;
            opt.inPurgeable = true;
            BitmapFactory.decodeFile(path, opt);

            minSide = Math.min(opt.outWidth, opt.outHeight);
        }

        return minSide;
    }


}
