/*
 * Loads bitmaps from resources, files and streams while guarding against memory failures, and
 * rounds bitmap corners. decodeFile opens a file and hands it to decodeStream, which buffers the
 * bytes, measures the image in a bounds-only pass, picks a power-of-two sample size that fits
 * maxPixels and decodes again; failures give null.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 防止OOM的从RESOURCE中获取BITMAP的方法
     */
    public static Bitmap decodeResource(Context context, int id) {
        Bitmap bitmap = null;

        if (context != null) {
            try {
                // Returns null when context is null or decoding fails, including an
                // OutOfMemoryError.
                bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), id);
           } catch (OutOfMemoryError e) {
                Log.d("BitmapUtil", "get bitmap from resource failed: out of memory");
            } catch (Exception e) {
                Log.d("BitmapUtil", "get bitmap from resource failed. ", e);
            }
        }

        return bitmap;
    }

    /*
     * @brief round the corner of a bitmap
     * @param source: source bitmap
     * @param radius: the radius of corner
     */
    public static Bitmap roundBitmap(Bitmap source, int radius) {
    	Bitmap output = Bitmap.createBitmap(source.getWidth(), source
    			.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);
    	final Paint paint = new Paint();
    	final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
    	final RectF rectF = new RectF(rect);
    	final int color = 0xff424242;
    	float roundPx = radius;

    	paint.setAntiAlias(true);
    	// Clear to transparent so pixels outside the rounded rectangle stay see-through.
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(color);
    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    	// SRC_IN keeps source pixels only where the opaque rounded mask was drawn, so the mask
    	// color itself does not show.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(source, rect, rect, paint);
        
    	return output;
    }

    public static class SampledBitmap {
        public SampledBitmap(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }

        private Bitmap bitmap;
        private int sampleSize;
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * 缩小图片大小
     * @param maxPixels: 最大允许的面积
     */
    public static SampledBitmap decodeFile(Context context, File file, int maxPixels, BitmapFactory.Options opts) {
        SampledBitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(file);
            bitmap = decodeStream(context, in, maxPixels, opts);
            in.close();
        } catch (IOException e) {
            // Open or close failures are logged and give a null result.
            Log.e("BitmapUtil", "", e);
        }

        return bitmap;
    }

    /**
     * 缩小图片大小
     * @param maxPixels: 最大允许的面积
     */
    public static SampledBitmap decodeStream(Context context, InputStream inputStream, int maxPixels, BitmapFactory.Options opts) {
        SampledBitmap bitmap = null;
        Bitmap tmp = null;
        BitmapFactory.Options options = opts;

        if (options == null) {
            options = new BitmapFactory.Options();
        }

        // The caller's opts object, when passed, is modified; this pass fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        byte[] bytes;
        try {
            // The whole stream is buffered because it must be decoded twice and cannot be rewound.
            bytes = readStream(inputStream);
            BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        } catch (Exception e) {
            Log.e("BitmapUtil", "", e);
            return bitmap;
        }

        int bitmapPixels = options.outHeight * options.outWidth;
        int sampleSize = 1;
        // Each doubling of sampleSize quarters the pixel count, so maxPixels grows by 4 instead;
        // 4000x3000 with maxPixels 1000000 ends at sampleSize 4, giving about 1000x750. maxPixels
        // must be positive or the loop does not end.
        while (bitmapPixels > maxPixels) {
            maxPixels *= 4;
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Decoding can still return null; it is then wrapped as is.
        tmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        bitmap = new SampledBitmap(tmp, sampleSize);

        return bitmap;
    }

    private static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[512];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int bytesRead = 0;
        // Reads 512-byte chunks until read returns 0 or -1; the stream is not closed here.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            bos.write(buffer, 0, bytesRead);
        }

        return bos.toByteArray();
    }
}
