/*
 * Downloads a file through the app's server API on a new thread, writes it to a given path and
 * reports to an optional Handler by message code: 1 when writing starts, 2 with arg1 set to the
 * percent each time the whole percent rises, 3 on failure or a non-positive content length, and 4
 * after writing. After a full write, the update version is stored under the updateVersionCode
 * preference. A failure while writing removes that key and deletes the file.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvolio.webapp.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class FileDownloader {
    public FileDownloader(){
    }

    public void download(Context context, String url, String savePath, String updateVersion){
        download(context, url, savePath, updateVersion, null);
    }

    /**
     * Returns at once. The request, the file writing and every handler message happen on the new
     * thread, and the handler's looper decides where the messages are handled.
     */
    public void download(Context context, String url, String savePath, String updateVersion, Handler handler){
        Thread t = new Thread(new DownloadTask(context, url, savePath, updateVersion, handler));
        t.start();
    }

    class DownloadTask implements Runnable {
        private String url;
        private String savePath;
        private String updateVersion;
        private Context context;
        private Handler handler;

        public DownloadTask(Context context, String url, String savePath, String updateVersion, Handler handler){
            this.context = context;
            this.url = url;
            this.savePath = savePath;
            this.handler = handler;
            this.updateVersion = updateVersion;
        }

        @Override
        public void run() {
            // call.execute blocks, which is acceptable only because run always executes on the
            // thread started by download.
            Call<ResponseBody> call = MainApplication.getServerAPI().downloadFile(url);
            try {
                Response<ResponseBody> response = call.execute();
                if(response.isSuccessful()){
                    File savefile = new File(savePath);
                    InputStream inStream = null;
                    FileOutputStream fos = null;
                    // A length of zero or below, including -1 when the length is unknown, is
                    // reported as failure (code 3) and nothing is written, because progress needs
                    // the total.
                    long total = response.body().contentLength();
                    if(total <= 0){
                        if(handler != null){
                            handler.sendEmptyMessage(3);
                        }
                        response.body().close();
                        return;
                    }
                    long count = 0;
                    try {
                        inStream = response.body().byteStream();
                        fos = new FileOutputStream(savefile);
                        byte[] buffer = new byte[1024*4];
                        int len = 0;
                        int lastProgress = 0;
                        int currentProgress = 0;
                        if(handler != null){
                            handler.sendEmptyMessage(1);
                        }
                        while ((len = inStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            if(handler != null){
                                count += len;
                                // Integer percent, sent only when it rises. For example, 5000 of
                                // 20000 bytes gives 25, and later chunks still at 25 send nothing.
                                currentProgress = (int)(count * 100 / total);
                                if(currentProgress > lastProgress){
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.arg1 = currentProgress;
                                    handler.sendMessage(msg);
                                    lastProgress = currentProgress;
                                }
                            }
                        }
                        fos.flush();

                        // Stored only after the whole body has been copied and flushed without an
                        // exception.
                        PrefUtils.putString(context, "updateVersionCode", updateVersion);
                        Log.d("tag", "ok  ok");
                        if(handler != null){
                            handler.sendEmptyMessage(4);
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        // Clears any stored version and deletes the partly written file, so no
                        // version is recorded for an incomplete download.
                        PrefUtils.remove(context, "updateVersionCode");
                        if(savefile.exists()){
                            savefile.delete();
                        }
                        if(handler != null){
                            handler.sendEmptyMessage(3);
                        }
                    } finally {
                        // Runs on both success and failure. The file and stream close first, and
                        // the response body closes last.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (inStream != null) {
                                inStream.close();
                            }
                            response.body().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if(handler != null){
                        handler.sendEmptyMessage(3);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(handler != null){
                    handler.sendEmptyMessage(3);
                }
            }
        }

    }
}
