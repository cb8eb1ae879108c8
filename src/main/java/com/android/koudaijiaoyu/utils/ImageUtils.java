/*
 * Produces new ARGB_8888 bitmaps with a circular or rounded-corner mask. Each draws the shape
 * first, then draws the source with SRC_IN, so only pixels inside the shape are kept.
 */
package com.android.koudaijiaoyu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {

	// 取中间的正方形裁成圆形，margin不缩小头像，各处一样大
	public static Bitmap getCircleBitmap(Bitmap bitmap, int margin) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Example: a 300x200 source gives size 200, left 50 and top 0, so the middle 200x200
		// square becomes the circle.
		int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source is drawn at full size, and roundPx is the corner radius in pixels.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
