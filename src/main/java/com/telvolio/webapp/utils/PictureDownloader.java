/*
 * Downloads images over HTTP into local files and reports saved paths through DownloadCallback.
 * Single images go through an AsyncTask that writes the file in the background and, when its
 * result is not null, calls getDownPath from onPostExecute. downloadAll fetches a whole list in
 * order on a plain thread and passes all saved paths to onDownPath at the end. Files are named by
 * CommonUtils.toFileName with a .png suffix, and an existing file of that name is deleted before
 * writing.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PictureDownloader {
    /**
     * Saves into a folder named after the package directly under the external storage root. mkdir
     * creates only that one level, and the file name comes from the last url segment.
     */
    public static void downloadToPackageDir(Context context, String url, DownloadCallback callback) {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();

        File file = new File(sdCardPath + File.separator + context.getPackageName());
        if (!file.exists()) {
            file.mkdir();
        }

        downloadImageToDir(file.getPath(), url, callback);
    }

    /**
     * When imageName is null or empty, the last segment of the url is used as the name.
     */
    public static void downloadImage(String url, String savePath, String imageName, DownloadCallback callback) {
        downloadImageAsync(url, savePath, imageName, callback);
    }

    private static void downloadImageToDir(String pathToImgDir, String url, DownloadCallback callback) {

        Log.e("tag", url);
        downloadImageAsync(url, pathToImgDir, null, callback);
    }


    /**
     * Runs on a new thread, so onDownPath is called on that thread. A url that throws is logged
     * and skipped, so the list holds paths in url order for completed copies only, and an empty
     * array gives an empty list.
     */
    public static void downloadAll(final String[] urls, final String savePath, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> items = new ArrayList<String>();
                for (String url : urls) {


                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Each picture is stored under a name derived from its url
                    File saveFile = new File(savePath, CommonUtils.toFileName(url).toLowerCase() + ".png");
                    // Any earlier file of the same name is removed before the download starts.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    HttpURLConnection conn = null;
                    InputStream inStream = null;
                    FileOutputStream fos = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        inStream = conn.getInputStream();
                        if (inStream == null) {
                            callback.getDownPath(null);
                        }
                        fos = new FileOutputStream(saveFile);

                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }

                        // Added only after the copy loop ends without an exception.
                        items.add(saveFile.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (inStream != null) {
                                inStream.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                callback.onDownPath(items);
            }
        }).start();
    }

    /**
     * getDownPath receives one saved path, and onDownPath receives the list from downloadAll.
     */
    public interface DownloadCallback {

        public void getDownPath(String path);

        public void onDownPath(List<String> path);
    }


    /**
     * The anonymous task keeps the chosen file name and both streams as its own fields. saveImage
     * runs in doInBackground and notifyResult in onPostExecute.
     */
    private static void downloadImageAsync(final String url, final String savePath, final String imageName, final DownloadCallback callback) {
        new AsyncTask<Void, Void, String>() {
            String fileName;
            InputStream inStream = null;
            OutputStream fos = null;


            @Override
            protected String doInBackground(Void... params) {
                return saveImage();
            }

            @Override
            protected void onPostExecute(String result) {
                notifyResult(result);
            }

            protected String saveImage(Void... params) {
                String strs[] = url.split("/");
                if (TextUtils.isEmpty(imageName)) {
                    // For example, a url ending in /img/photo.jpg gives photo.jpg here, before
                    // toFileName is applied.
                    fileName = strs[strs.length - 1];
                } else {
                    fileName = imageName;
                }
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The .png suffix is added after toFileName whatever the image's real format.
                fileName = CommonUtils.toFileName(fileName) + ".png";
                File saveFile = new File(savePath, fileName);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                try {
                    inStream = new URL(url).openStream();
                    if (inStream == null) {
                        return null;
                    }

                    fos = new FileOutputStream(saveFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the copy finished without an I/O exception.
                return saveFile.getPath();
            }

            protected void notifyResult(String path) {
                super.onPostExecute(path);
                // A null result, from an I/O exception or a missing stream, makes no callback, so
                // callers hear only of success.
                if (path != null)
                    callback.getDownPath(path);
            }
        }.execute();
    }


}
