/*
 * Holds two file helpers. One posts a file as a single multipart part with Apache HttpClient, and
 * the other shrinks an image file and returns it as Base64 JPEG text.
 */
package com.android.koudaijiaoyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileUtils {

	// 上传文件（multipart POST，part以文件名命名），返回响应，失败时为null
	public static String uploadFile(File file, String url) {
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(file.getName(), new FileBody(file));
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 图片缩小到每边最多800像素，转成JPEG后Base64编码
	public static String bitmapToString(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: for a 3000x2000 image, sample goes 2 then 4, where 3000/4 = 750 and 2000/4 =
		// 500 both fit, so about 750x500 is decoded.
		while (opts.outWidth / sample > 800 || opts.outHeight / sample > 800)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 60 out of 100 trades detail for shorter output.
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
