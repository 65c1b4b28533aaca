/*
 * Shows a splash screen that either hosts an SDK splash ad or a fallback promo image, then routes
 * to password creation or checking. onResume picks the mode from the "isTX" preference, while a
 * timer started in initViews posts ticks to SplashHandler, which counts down the skip label on the
 * UI thread. Ad callbacks, the countdown and onPause share launchPending, which onAdFinished uses
 * as a two-step gate so the next screen opens only on the second finish signal. Clicking the promo
 * image sets "isTX", so the following resume switches to ad mode.
 */
package com.xd.applocks.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.xd.applocks.AD.AdUtil;
import com.xd.applocks.AD.AppInfo;
import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告界面
 */
public class SplashActivity2 extends Activity implements View.OnClickListener,SplashADListener {

    private SplashHandler handler;
    private SplashAD splashAD;
    /**
     * 为弹出广告条而引入的容器
     */
    private LinearLayout splashLayout;

    private ImageView splashImage;
    private FrameLayout adContainer;
    private TextView skipButton;
    /**
     * 跳过倒计时定时器
     */
    Timer timer = new Timer();

    /**
     * Shown before decrementing, so the label reads 5 down to 0 and the sixth tick (about 5.5 s
     * after start) drives it to -1 and ends the wait.
     */
    private int skipCountdown = 5;

    String adUrl, splashUrl;

    /**
     * Refreshed from the "isTX" preference on every onResume; it selects ad mode versus fallback
     * image mode.
     */
    boolean tencentAdEnabled = false;

    /**
     * 为true时，广告结束后直接跳转到下一界面
     */
    public boolean launchPending = false;


    /**
     * 加载开屏广告
     *
     * @param activity         展示广告的activity
     * @param adContainer      展示广告的大容器
     * @param skipContainer    自定义的跳过按钮
     * @param appId            应用ID
     * @param posId            广告位ID
     * @param adListener       广告状态监听器
     * @param fetchDelay       拉取广告的超时时长，设为0表示使用SDK默认的超时时长
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer,
                              View skipContainer, String appId, String posId,
                              SplashADListener adListener, int fetchDelay) {
        // The skip button is handed to the SDK as its skip control; a fetchDelay of 0 lets the SDK
        // use its default timeout.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    private void loadSplashImage()
    {
        // Both values come from earlier AdUtil results kept in preferences and stay null until one
        // has been stored.
        adUrl = PrefUtil.getInstance().getString("url");
        splashUrl = PrefUtil.getInstance().getString("spalsh");

        Map<String, String> map = new HashMap<>();
        map.put("applock_弹窗", "显示");
        MobclickAgent.onEvent(this, "hutui", map);

        // The listener assigns the fields and loads the fetched splash image.
        if (splashUrl == null || adUrl == null) {
            loadAdUtilAd();
        }

        if (splashUrl != null) {
            Log.i("-loadAd--", adUrl + "-url-" + splashUrl);
            // A cached image URL is shown at once; when adUrl is missing, the AdUtil result loaded
            // above may replace it later.
            Glide.with(this).load(splashUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(splashImage);
        }
    }

    private void initViews()
    {
        adContainer = (FrameLayout) findViewById(R.id.fl_ad);
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        splashLayout = (LinearLayout) findViewById(R.id.ll_splash);
        splashLayout.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.skip_view);
        skipButton.setOnClickListener(this);

        // Created on the main thread, so messages posted from the Timer's background thread are
        // handled on the UI thread, where the skip label may be changed.
        handler = new SplashHandler(this);
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(200);
            }
        };
        // First tick after 500 ms, then one per second until a skip, a promo click or the end of
        // the countdown cancels the timer.
        timer.schedule(task, 500, 1000);// 每隔1s触发一次
    }
    /**
     * 跳转到创建手势密码或密码校验界面
     */
    private void launchNextScreen()
    {
        // No password leads to gesture creation; otherwise the stored lock type picks the number
        // or gesture check screen.
        Intent intent = !LockSettings.isPasswordSet()?(new
                Intent(this,GestureCreateActivity.class)):(LockSettings.isNumberLock()?(new
                Intent(this,NumberCheckActivity.class)):(new
                Intent(this,GestureCheckActivity.class)));
        this.startActivity(intent);
        // Finishing removes the splash from the back stack, so returning from the lock screen does
        // not show it again.
        finish();
    }

    private void onAdFinished()
    {
        // 广告结束后跳转到下一界面
        if (launchPending)
            launchNextScreen();
        else launchPending = true;
    }

    public void showFallbackView()
    {
        adContainer.setVisibility(View.GONE);
        splashLayout.setVisibility(View.VISIBLE);
    }

    public void openUrl(String url)
    {
        Map<String, String> map = new HashMap<>();
        map.put("applock_弹窗", "点击");
        MobclickAgent.onEvent(this, "hutui", map);

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        this.startActivity(intent);
    }

    public void showAdView()
    {
        adContainer.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.GONE);
    }


    /**
     * 通过AdUtil加载广告信息
     */
    public void loadAdUtilAd()
    {
        AdUtil.getInstance().loadAd();
        AdUtil.getInstance().setOnTaskCompleteListener(new AdUtil.ITaskComplete() {
            @Override
            public void onTaskComplete(AppInfo appInfo) {
                // A null result is ignored, leaving whatever image was already shown.
                if (appInfo != null) {
                    adUrl = appInfo.getUrl();
                    Log.i("-loadAd--", adUrl + "-url-2-" + appInfo.toString());
                    splashUrl = appInfo.getSplashIcon().getUrl();
                    // Uses the application context because the callback can arrive after this
                    // activity is gone.
                    Glide.with(getApplicationContext()).load(splashUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(splashImage);
                }
            }
        });
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        onAdFinished();
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_splash:
                // In ad mode the promo layout is hidden and clicks on it do nothing.
                if (tencentAdEnabled)
                {
                    return;
                }
                if (timer != null) timer.cancel();
                // Marks the promo as clicked, so the next onResume switches to SDK ad mode.
                PrefUtil.getInstance().putBoolean("isTX",true);
                if (this.adUrl != null)
                    openUrl(this.adUrl);
                break;
            case R.id.skip_view:
                if (timer != null) timer.cancel();

                launchNextScreen();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        initViews();


        if (AppLockApplication.getInstance().isLockEnabled()) {
            startService(new Intent("LockService").setPackage("com.xd.applocks"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key, so back cannot leave the splash before it routes
            // on.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;

            default:
                return super.onKeyDown(keyCode, event);

        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        error.getErrorCode(), error.getErrorMsg()));
        // When no ad can be fetched, the user goes straight on without waiting for the countdown.
        launchNextScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disarms the gate so an ad finishing while paused cannot start the next screen in the
        // background.
        launchPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        tencentAdEnabled =  PrefUtil.getInstance().getBoolean("isTX");
        if (tencentAdEnabled)
        {
            showAdView();
            // If the gate was already armed, for example after an ad finished while paused, this
            // resume launches at once.
            if (launchPending) onAdFinished();
            launchPending = true;
            loadSplashAd(this, adContainer, skipButton, "YOUR_APP_ID", "YOUR_POS_ID", this,0);
        }else
        {
            showFallbackView();
            loadSplashImage();
        }
    }

    private static class SplashHandler extends Handler {
        /**
         * A weak reference keeps queued ticks from holding a finished activity in memory; ticks
         * that arrive after collection are dropped.
         */
        WeakReference<SplashActivity2> activityRef;
        public SplashHandler(SplashActivity2 activity)
        {
            activityRef = new WeakReference<SplashActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity2 activity = activityRef.get();
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case 200:
                        activity.skipButton.setText(String.format("点击跳过 %d", activity.skipCountdown));
                        activity.skipCountdown--;
                        if (activity.skipCountdown < 0) {
                            activity.timer.cancel();

                            // In ad mode the end of the countdown is only one of the two finish
                            // signals the gate needs.
                            if (activity.tencentAdEnabled)
                                activity.onAdFinished();
                            else
                                activity.launchNextScreen();
                        }
                        break;
                }
            }
        }
    }
}
