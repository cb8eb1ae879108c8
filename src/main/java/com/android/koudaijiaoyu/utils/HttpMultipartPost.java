/*
 * Re-encodes a list of images into cache files and uploads them with one multipart POST, showing a
 * LoadDialog while the task runs. setDialog must be called before execute, because onPreExecute
 * and onPostExecute both use the dialog without a null check. doInBackground first runs yasuo to
 * write a copy of each source image, gives up with null if any copy is missing, then posts wid
 * plus two parts per copy. onPostExecute closes the dialog, finishes the hosting Activity and
 * passes a success or failure message to T.showShort depending on whether a response body came
 * back.
 */
package com.android.koudaijiaoyu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.koudaijiaoyu.Constant;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 图片上传
 * 
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
    private Context context;
    /**
     * Set only after every part is added, so the progress callback, which fires while the entity
     * is written, divides by the full body length.
     */
    private long totalSize;
    private List<String> filePathList;// 原图集合
    private String url = "";
    private String wid = "0";
    /**
     * Filled by yasuo in the same order as filePathList, so its size shows how many copies were
     * written.
     */
    private List<String> uploadPathList;// 压缩图集合
    private LoadDialog dialog;

    public HttpMultipartPost(Context context, List<String> filepath, String url, String wid) {
        this.context = context;
        this.filePathList = filepath;
        this.url = url;
        this.wid = wid;
        uploadPathList = new ArrayList<String>();
    }

    public void setDialog(LoadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        dialog.setTxt("开始上传图片");
        dialog.dialogShow();
    }

    @Override
    protected String doInBackground(String... params) {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        yasuo();
        // An image that could not be compressed fails the whole upload.
        if (uploadPathList.size() < filePathList.size())
            return null;
        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    new CustomMultipartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // Converts bytes written into a whole percentage, for example 51200 of
                            // 204800 bytes gives 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
            multipartContent.addPart("wid", new StringBody(wid));
            for (int i = 0; i < uploadPathList.size(); i++) {
                // Parts are named file0, file1 and so on, while every data part shares the one
                // name "data" and carries that copy's local path.
                multipartContent.addPart("file" + i, new FileBody(new File(uploadPathList.get(i))));
                multipartContent.addPart("data", new StringBody(uploadPathList.get(i), Charset.forName("UTF-8")));
            }
            // Must come after the loop and before execute, so the listener never divides by a
            // partial length.
            totalSize = multipartContent.getContentLength();
            System.out.println("totalSize:=========" + totalSize);

            httpPost.setEntity(multipartContent);
            HttpResponse response = httpclient.execute(httpPost, httpContext);
            responseString = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if compressing, building, sending or reading the response threw.
        return responseString;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("result: " + result);
        dialog.dismiss();
        ((Activity) context).finish();
        T.showShort(context, result == null ? "图片上传失败" : "图片上传成功");
    }

    @Override
    protected void onCancelled() {
        System.out.println("cancle");
    }

    private void yasuo() {
        KoudaiSDKHelper hxSDKHelper = KoudaiApplication.hxSDKHelper;
        try {
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(StorageUtils.getOwnCacheDirectory(context, Constant.NEWSCACHEPATH),
                        hxSDKHelper.getHXId() + System.currentTimeMillis() + ".jpg");
                byte[] buffer = Base64.decode(FileUtils.bitmapToString(filePathList.get(i)), Base64.DEFAULT);
                // The finally block closes the stream even when write throws, and the exception
                // then reaches the outer catch.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(buffer);
                } finally {
                    out.close();
                }
                uploadPathList.add(file.getPath());// 添加压缩图路径
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
