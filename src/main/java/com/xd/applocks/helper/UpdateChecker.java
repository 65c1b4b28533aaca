/*
 * Runs a version check through VersionChecker, keeps the returned version fields, tells an
 * optional listener whether an update exists, and, when one does and today differs from the stored
 * prompt day, posts the result to an attached Handler half a second later. One instance serves the
 * app. Screens attach a Handler to receive message 10 and detach it when done; results that arrive
 * while none is attached are dropped.
 */
package com.xd.applocks.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.utils.DayOfMonthUtil;
import com.xd.applocks.utils.LogUtil;
import com.xd.check.VersionChecker;

/**
 * APP更新检查
 */
public class UpdateChecker {
    public static final String TAG = "c";

    private UpdateListener listener;
    private Handler resultHandler;

    /**
     * Created at construction with no Looper argument, so the first getInstance call must come
     * from a thread that has a Looper.
     */
    private Handler defaultHandler = new Handler();
    private static UpdateChecker instance;
    private static Context appContext;
    private boolean hasNewVersion;

    private String newVersionCode, newVersionContent, oldVersionCode;

    private UpdateChecker() {
    }

    /**
     * Only the first call's context is kept, as its application context; later arguments are
     * ignored.
     */
    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker();
            appContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Wraps the result in a message with what 10, delayed 500 ms. A message already queued is
     * still delivered after detachHandler.
     */
    private void sendResult(VersionChecker.Result result) {
        if (resultHandler != null) {
            Message message = new Message();
            message.what = 10;
            message.obj = result;
            resultHandler.sendMessageDelayed(message, 500);
        }
    }

    public void detachHandler() {
        this.resultHandler = null;
    }

    public void attachHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void checkVersion() {
        new VersionChecker(appContext)
                .setOnTaskCompleteListener(new VersionChecker.ITaskComplete() {
                    @Override
                    public void onTaskComplete(VersionChecker.Result result) {
                        // The listener hears every completion, including when no update exists.
                        hasNewVersion = result.hasNewVersion();

                        if (listener != null) {
                            listener.onCheckComplete(hasNewVersion);
                        }

                        if (hasNewVersion) {

                              newVersionCode = result.getNewVersionCode();

                              newVersionContent =  result.getNewVersionContent();

                              oldVersionCode = result.getOldVersionCode();

                              // Today's day of month is compared with the stored update prompt
                              // day; equal values suppress the handler message.
                              String day = DayOfMonthUtil.getCurrentDayOfMonth();

                              String sharedDay = AppLockApplication.getInstance().getUpdatePromptDay();

                              if(!day.equals(sharedDay)){
                                  sendResult(result);
                              }
                        }

                        // Logged on every completion, whether or not an update exists.
                        LogUtil.logDebug(TAG,"has new version:" + result.hasNewVersion() + ",New=" + result.getNewVersionCode() + ",Old=" + result.getOldVersionCode()
                                + ",Content=" + result.getNewVersionContent());
                    }
                }).execute();
    }

    public interface UpdateListener {
        void onCheckComplete(boolean hasNewVersion);
    }
}
