/*
 * A Glide transformation that redraws a bitmap with rounded corners. equals, hashCode and
 * updateDiskCacheKey all derive from the ID string and the radius, so Glide's memory and disk
 * caches treat transforms with equal radii as the same and transforms with different radii as
 * different.
 */
package com.ralbelio.base.utils.glidetransform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角图片（圆角半径4dp）
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Part of every cache key, so changing it leaves previously cached transformed images
     * unmatched.
     */
    private static final String ID = "com.ralbelio.base.utils.glidetransform.GlideRoundTransform";

    private final float mRadius;

    public GlideRoundTransform() {
        this(4);
    }

    /**
     * @param dp 圆角半径(dp)
     */
    public GlideRoundTransform(int dp) {
        // Converted with the system display density and fixed at construction; for example, 4dp at
        // density 3 gives 12px.
        mRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // getConfig can return null; ARGB_8888 is then used, which keeps an alpha channel for the
        // corners.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The output has the source bitmap's size; a pooled bitmap is reused when available,
        // otherwise a new one is created.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), config);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels, so only the area inside
        // the corners is drawn from the source.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Radii are compared as exact float values.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(mRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius is written as 4 bytes, so each radius produces a different disk-cache key.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mRadius).array());
    }
}
