/*
 * Downloads an update APK as a started service. onStartCommand stores the appUrl extra, prepares
 * the target file and a progress notification, then starts a worker thread. The thread streams the
 * file to disk through downloadFile, updating the same notification in 5% steps. It then reports
 * success (1) or failure (0) to a Handler through message.what. The Handler posts a result
 * notification under a second ID and removes the progress one; on success it also opens the
 * installer and stops the service.
 */
package com.xd.applocks.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.xd.applocks.R;
import com.xd.applocks.ui.activity.SplashActivity2;
import com.xd.applocks.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述:下载更新服务
 */
public class UpdateService extends Service {

    private NotificationManager notificationManager;  //status 栏里的notification管理器
    /**
     * Static, so every onStartCommand overwrites it; the redelivered intent restores it after a
     * restart.
     */
    private static String downloadUrl = "";  //下载地址
    private String appTag = "AppLock"; //应用程序的标识
    /**
     * The progress notification uses this ID and result notifications use notificationId + 1, so
     * cancelling the progress one leaves the result visible.
     */
    private int notificationId = 0; //状态改变后需要改变的识别ID
    private NotificationCompat.Builder notificationBuilder; //状态栏里的notification构建器
    private PendingIntent contentIntent;//将要延迟执行的Intent的提示
    private Intent targetIntent; //点击通知时打开的界面

    /**
     * 初始化notification
     */
    public void initNotification() {
        // 获取notification管理器（Manager结尾的都是管理如何显示Notification）
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // downloadFile and the Handler both reuse this builder and manager, so initNotification
        // must run before startDownload.
        notificationBuilder = new NotificationCompat.Builder(this); // notification构建者
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher); //设置图标
        notificationBuilder.setTicker("正在下载"); //不设置的时候，默认是空字符串
        targetIntent = new Intent(this, SplashActivity2.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Until the download finishes, tapping the notification reopens SplashActivity2;
        // SINGLE_TOP avoids stacking a second copy when it is already on top.
        contentIntent = PendingIntent.getActivity(this, 0, targetIntent, 0);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText("下载：0%");
        notificationBuilder.setContentIntent(contentIntent);
        // getNotification is the pre-API-16 way to build a notification; the same check repeats
        // before each notify.
        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?       //API 16及以上用build()
                notificationBuilder.build() : notificationBuilder.getNotification();
        notificationManager.notify(notificationId, notification);

    }

    /**
     * 下载更新apk文件
     *
     * @param httpUrl 下载地址
     * @param path    保存路径
     * @return 已下载的字节数
     * @throws Exception 返回404或下载出错时抛出
     */
    public long downloadFile(String httpUrl, String path) throws Exception {
        int downloadSize = 0;      //downloadSize 用于知道当前下载进度
        HttpURLConnection connection = null;    //HttpURLConnection可以从网络上接收文件
        InputStream input = null;       // 输入流
        OutputStream output = null;  //输出流
        int contentLen = 0;    //最大数据量
        connection = (HttpURLConnection) new URL(httpUrl).openConnection();  //打开URL地址
        connection.setConnectTimeout(10000);    //连接超时时间
        connection.setReadTimeout(10000);    //读取超时时间
        // Read from the response header; HttpURLConnection gives -1 when the length is unknown.
        contentLen = connection.getContentLength(); //返回端所请求的数据大小
        // Only 404 is rejected here; other error codes reach getInputStream, which throws for
        // responses of 400 and above.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) //先得到http的文件状态，有可能是404
        {
            throw new Exception("fail!");//404就抛出异常
        }
        input = connection.getInputStream();                //得到的输入
        // append=false truncates any earlier file at the same path.
        output = new FileOutputStream(path, false);  //设置输出流
        byte buffer[] = new byte[1024];   //每次读取1024字节
        int len = -1;                                       //返回读取文件的大小
        int reportedPercent = 0;                                    //暂时的状态 用于增加下载的进度
        /**
         * 用循环方法来读取文件，read不读完就不会到下一步
         */
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
            downloadSize += len;                      //下载大小增加
            //每下载5%更新一次
            if (reportedPercent != 0 && downloadSize * 100L / contentLen - 5 < reportedPercent)
                continue;
            // The first chunk always reports 5%; after that, a step is added only once the real
            // percentage reaches reportedPercent + 5. Example: with contentLen 1000 and
            // reportedPercent 5, at 90 bytes 9 - 5 = 4 < 5 skips, and at 100 bytes 10 - 5 = 5
            // reports 10%. Each pass adds only 5, so with large chunks the shown value can trail
            // the real one.
            reportedPercent += 5;
            notificationBuilder.setContentTitle("已下载...");
            notificationBuilder.setContentText(reportedPercent + "%");
            notificationBuilder.setContentIntent(contentIntent);
            Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?       //API 16及以上用build()
                    notificationBuilder.build() : notificationBuilder.getNotification();
            notificationManager.notify(notificationId, notification);

        }
        if (connection != null) {
            connection.disconnect(); //关闭连接
        }
        input.close();                       //关闭输入流
        output.close();                 //关闭输出流
        // The total byte count is what the worker thread uses to decide success.
        return downloadSize;
    }

    /**
     * 开启下载的线程
     */
    public void startDownload() {

        // Created without a Looper argument, so handleMessage runs on the thread that calls
        // startDownload, which is the main thread when reached from onStartCommand.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // On success, the install intent becomes both the notification's tap action
                    // and an immediate activity start; NEW_TASK is needed to start an activity
                    // from a service context.
                    case 1: //如果下载成功
                        Uri apkUri = Uri.fromFile(FileUtil.appLockApk);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        contentIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);//点击通知安装
                        notificationBuilder.setContentText("下载成功，点击安装");
                        notificationBuilder.setContentIntent(contentIntent);
                        Notification successNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                                notificationBuilder.build() : notificationBuilder.getNotification();
                        notificationManager.notify(notificationId + 1, successNotification); //下载进度的通知随后取消
                        // stopSelf only requests the stop, so handleMessage still goes on to
                        // launch the installer on the next line.
                        stopSelf();
                        startActivity(intent);
                        break;
                    /**
                     * 失败
                     */
                    case 0:
                        // On failure the service keeps running, and the tap action stays on
                        // SplashActivity2 from initNotification.
                        notificationBuilder.setContentTitle(getString(R.string.app_name));
                        notificationBuilder.setContentText("下载失败");
                        notificationBuilder.setContentIntent(contentIntent);
                        Notification failureNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                                notificationBuilder.build() : notificationBuilder.getNotification();
                        notificationManager.notify(notificationId + 1, failureNotification);
                        break;

                    // Any other what value stops the service and returns early, skipping the
                    // cancel below.
                    default:
                        stopSelf();
                        return;
                }
                // Removes the progress notification once the result is posted under notificationId
                // + 1.
                notificationManager.cancel(notificationId);

            }
        };
        // One Message is built here, and each path in the worker sends it once with what set to 1
        // or 0.
        final Message message = new Message();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long downloadSize;
                try {
                    downloadSize = downloadFile(downloadUrl, FileUtil.appLockApk.toString());
                    // Zero bytes counts as failure, so an empty response is reported as 0, the
                    // same as an exception.
                    if (downloadSize > 0) {
                        //下载成功
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        // 空文件也算下载失败
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败
                    message.what = 0;
                    handler.sendMessage(message);
                }

            }
        }).start();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the shared static URL with this start's extra.
        downloadUrl = intent.getStringExtra("appUrl");
        // Prepares FileUtil.appLockApk, which downloadFile writes to and the success branch
        // installs from.
        FileUtil.createAppLockFile(appTag);
        initNotification();
        startDownload();
        // If the system kills the service, it restarts it with the same intent, so appUrl is read
        // again.
        return START_REDELIVER_INTENT; //被杀后带原intent重启，下载地址不丢
    }
}
