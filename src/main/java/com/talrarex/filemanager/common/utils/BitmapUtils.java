/*
 * Decodes, scales, recompresses, combines and saves Android bitmaps, and builds image and video
 * thumbnails. Decoding a file mostly takes two passes: a bounds-only pass fills outWidth and
 * outHeight, and a sample size computed from them shrinks the real decode. bitmapCompressFormat
 * and getBlurMaskBitmap recycle the bitmap passed in, so a caller must not use it afterward.
 * getDstArea and the unit converters are instance methods; the rest are static.
 */
package com.talrarex.filemanager.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.TypedValue;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    public static final int DEFAULT_WIDTH = 230;
    public static final int DEFAULT_HEIGHT = 118;

    /**
     * Takes the larger of the rounded height and width ratios so both sides fit the request, or 1
     * if the image already fits. Example: 4000x3000 into 1000x1000 gives round(3.0)=3 and
     * round(4.0)=4, so 4 and a 1000x750 decode. The decoder may round a value that is not a power
     * of two down to one, so 3 acts as 2.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmapFromFile(String imgPath, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight; an unreadable file leaves them at -1, so the sample size stays 1 and the
        // second decode returns null.
        BitmapFactory.decodeFile(imgPath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgPath, options);
    }


    public static void saveBitmapToFile(Bitmap bitmap, String _file) throws Exception {
        saveBitmapToFile(bitmap, _file, 100);
    }

    /**
     * Creates missing parent folders, then writes JPEG whatever the extension, so transparency is
     * lost; quality runs 0 to 100, and the two-argument overload uses 100. The finally block
     * closes the stream even if compress throws. A bare file name has no parent, so new File(null)
     * throws NullPointerException.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String strFilePath, int quality) throws Exception {
        File file = new File(strFilePath);
        File file2 = new File(file.getParent());

        if (!file2.exists() && !file2.mkdirs()) {
            throw new Exception("saveBitmap2file: can't create dir!");
        }

        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * Decodes at full resolution, since inSampleSize is never set; returns null when the file
     * can't be decoded.
     */
    public static Bitmap decodeBitmapFromFile(String filePath) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    /**
     * Round-trips through an in-memory JPEG: the pixel size is the same, but the result carries
     * JPEG loss and no alpha. The input is recycled, so callers must drop their reference to it.
     */
    public static Bitmap bitmapCompressFormat(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] result = outputStream.toByteArray();

        Bitmap compressed = BitmapFactory.decodeByteArray(result, 0, result.length);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return compressed;
    }


    /**
     * Renders at the drawable's intrinsic size; drawables without one, such as a plain color,
     * report -1, and createBitmap throws IllegalArgumentException for a width or height of 0 or
     * less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Any opacity other than OPAQUE gets ARGB_8888; only OPAQUE gets RGB_565.
            Bitmap.Config c = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, c);
            Canvas canvas = new Canvas(bitmap);
            // setBounds leaves the caller's drawable with these bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Only a BitmapDrawable's bitmap is recycled, and only if it is not recycled already; other
     * drawables are left as is.
     */
    public static void releaseDrawableResource(Drawable d) {
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (null != bmp) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * 产生边缘阴影效果
     *
     * @param bmp   原图
     * @param color 背景色
     * @return 效果bitmp
     */
    public static Bitmap getBlurMaskBitmap(Bitmap bmp, int color) {
        // The result is the same size as bmp and holds only bmp's alpha shape, blurred by 2
        // pixels, filled with color and drawn 2 pixels up and to the left; bmp is recycled.
        Bitmap tBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tBitmap);
        Paint paint = new Paint();
        BlurMaskFilter bMaskFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
        paint.setColor(color);
        paint.setMaskFilter(bMaskFilter);
        canvas.drawBitmap(bmp.extractAlpha(paint, null), -2, -2, paint);
        bmp.recycle();
        return tBitmap;
    }


    /**
     * 合并两个bitmap
     *
     * @param src  第一个bitmap
     * @param over 第二个bitmap
     * @return
     * @throws Exception
     */
    public static Bitmap mergeBitmap(Bitmap src, Bitmap over) throws Exception {
        if (src == null
                || src.isRecycled()
                || over == null
                || over.isRecycled()) {
            throw new Exception("this option param is useless! is null or isRecycled");
        }

        // Drawing goes onto a mutable ARGB_8888 copy, so neither input changes or is recycled.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);
        // 获取第一张图的大小,那么第二张图就要跟着第一张图 所以这里值考虑第一张图
        Rect baseRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        // 获取第二张图的大小
        Rect overRect = new Rect(0, 0, over.getWidth(), over.getHeight());
        // Mapping overRect onto baseRect stretches over to src's size; for example, a 100x100 over
        // on a 400x200 src becomes 400x200.
        canvas.drawBitmap(over, overRect, baseRect, null);
        return result;
    }

    /**
     * 截图取得指定区域图片
     *
     * @param originImg
     * @param width
     * @param height
     * @param offset_x
     * @param offset_y
     * @return
     */
    public Bitmap getDstArea(Bitmap originImg, int width, int height, int offset_x, int offset_y) {
        // create the new blank bitmap
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(newBmp);
        // Translation shifts the image's origin, so negative offsets pick a window: (-50, -20)
        // copies the region starting at 50,20 in the original, and areas the image doesn't cover
        // stay transparent.
        cv.translate(offset_x, offset_y);
        cv.drawBitmap(originImg, 0, 0, null);

        return newBmp;
    }


    private int px2sp(float pxValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 45 px at
        // scaled density 2.0 gives 22.5 + 0.5, so 23.
        return (int) (pxValue / fontScale + 0.5f);
    }


    private int px2dp(float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public int dp2px(int dip) {
        // applyDimension multiplies by density (scaledDensity for sp) and the cast truncates: 3 dp
        // at 1.5 is 4.5, returned as 4. The converters read the system Resources, not the app's.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    public int sp2px(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    public static Observable<Bitmap> getThumbnailBitmap(String path, int width, int height) {
        // The work runs on subscription; a width or height of 0 makes the integer division throw,
        // and create delivers that as onError.
        return Observable.create((ObservableEmitter<Bitmap> emitter) -> {
            //【重点】 width 为要裁剪的尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true;
            options.inInputShareable = true;
            //【重点】仅查询图片边沿尺寸，不转成Bitmap
            options.inJustDecodeBounds = true;
            options.inDither = false;//优化
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int h = options.outHeight;
            int w = options.outWidth;
            //【重点】真正的压缩
            int beWidth = w / width;
            int beHeight = h / height;
            int be;
            if (beWidth < beHeight) {
                be = beWidth;
            } else {
                be = beHeight;
            }
            if (be <= 0) {
                be = 1;
            }
            //【重点】真正的压缩
            options.inSampleSize = be;
            //【解决】使用系统工具，将路径下的图进行等比例裁剪
            emitter.onNext(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
        }).compose(RxSchedulersHelper.io_main());
    }

    /**
     * Returns null when no frame can be read from the video.
     */
    public static Bitmap getMiniVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static Bitmap getMicroVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * kind goes straight to createVideoThumbnail (MINI_KIND or MICRO_KIND); the frame is then
     * center-cropped to width x height and the full frame recycled.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                           int kind) {
        Bitmap bitmap = null;

        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        System.out.println("w" + bitmap.getWidth());
        System.out.println("h" + bitmap.getHeight());
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
