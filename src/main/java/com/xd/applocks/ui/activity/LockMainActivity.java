/*
 * Home screen of the app lock: it hosts the app list fragment beside a side drawer that holds a
 * lock on/off switch, with a title that follows smart-lock state and red badges that show until a
 * secret answer exists. onCreate wires the views, the promo overlay, the fragment, an optional
 * fingerprint prompt and an update check. It then posts a startup task that starts the lock
 * service and notifications. A broadcast receiver keeps the switch, drawer and title in step with
 * lock-state broadcasts, including the one this screen sends when toggled. The back key runs a
 * double-press exit that can end in a one-time fingerprint prompt or an interstitial ad before
 * finishing.
 */
package com.xd.applocks.ui.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.views.Switch;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.xd.applocks.AD.AdUtil;
import com.xd.applocks.AD.AppInfo;
import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.helper.NotificationHelper;
import com.xd.applocks.helper.UpdateChecker;
import com.xd.applocks.data.SmartLockInfo;
import com.xd.applocks.service.PicStore;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.service.FingerprintHelper;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.fragment.AppLockFragment;
import com.xd.applocks.ui.widget.ConfirmDialog;
import com.xd.applocks.ui.widget.FingerprintDialog;
import com.xd.applocks.ui.widget.actionview.ActionView;
import com.xd.applocks.ui.widget.actionview.CloseIconAction;
import com.xd.applocks.ui.widget.actionview.MoreIconAction;
import com.xd.applocks.utils.BadgeView;
import com.xd.applocks.utils.DailyShowGate;
import com.xd.applocks.utils.DimenUtil;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.LogUtil;
import com.xd.applocks.utils.PrefUtil;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.ToastUtils;
import com.xd.check.VersionChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

/**
 * 首页
 */
public class LockMainActivity extends BaseActivity {

    /**
     * Static, so the pending-exit state is shared by every instance of this activity; the first
     * back press sets it and exitHandler clears it 3 s later.
     */
    private static boolean exitPending = false;
    /**
     * Self reference set in onCreate, used by anonymous listeners and by initViews for dp
     * conversion.
     */
    private LockMainActivity activity;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContainer;
    private TextView lockStatusText;
    private ImageView drawerLogo;
    private RelativeLayout drawerTop;
    private ActionView moreButton;
    private LinearLayout titleLayout;
    private TextView drawerInfoReply;
    private ImageView menuButton;
    private ImageView settingButton;
    private BadgeView menuBadge;
    private BadgeView settingBadge;
    private Fragment lockFragment;
    private ImageView menuLockIcon;
    private TextView titleText;

    private UpdateChecker updateChecker;
    /**
     * Kept current by the drawer listener so the back key closes the drawer instead of counting
     * toward exit.
     */
    private boolean drawerOpen = false;
    private ConfirmDialog updateDialog;
    private FingerprintDialog fingerprintDialog;

    private SmartLockManager smartLockManager;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private ViewGroup bannerContainer;

    private RelativeLayout contentLayout;

    private InterstitialAD interstitialAD;

    /**
     * Set only by the interstitial listener: true once an ad is received, false on a load failure;
     * decides whether the second back press shows the ad or finishes.
     */
    private boolean interstitialReady = false;

    /**
     * Receives messages from UpdateChecker through attachHandler; only what == 10 is handled, and
     * obj is cast to VersionChecker.Result, so a sender using that code must put that type in obj.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                VersionChecker.Result versionResult = (VersionChecker.Result) msg.obj;
                showUpdateDialog(versionResult);
            }

        }
    };

    /**
     * Plain main-thread handler; it also queues the delayed fingerprint prompt, keyed by the
     * dialog as token.
     */
    private Handler handler = new Handler();

    /**
     * The inner runOnUiThread runs at once, since the handler already delivers this task on the
     * main thread.
     */
    private Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PicStore store = new PicStore(LockMainActivity.this.getApplicationContext());
                    store.getList();
                    // startLockService checks a persisted flag, so repeated launches do not send
                    // the start intent again.
                    startLockService();
                    Context context = AppLockApplication.getContext();
                    NotificationHelper.showNotification(context);
                    NotificationHelper.scheduleSecretAlarm();
                }
            });
        }
    };

    /**
     * Any message resets exitPending; handleBackPress sends one with a 3000 ms delay.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * Registered in initViews and unregistered in onDestroy, for the two actions added to the
     * filter there.
     */
    private BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("lock_secret_setting".equals(intent.getAction())) {
                // Secret setting changed: re-check whether the badges show.
                refreshBadges();
            } else if ("LOCK_SERVICE_LOCKSTATE".equals(intent.getAction())){
                // The switch reads the stored flag, not the intent extra, so it matches whatever
                // the application object holds.
                lockSwitch.setChecked(AppLockApplication.getInstance().isLockEnabled());
                refreshLockState();
                updateTitle();
            }
        }
    };
    private Switch lockSwitch;
    private ImageView adCancelView;
    private ImageView adImageView;
    private RelativeLayout adLayout;
    String adUrl;
    String adIconUrl;

    /**
     * Builds a full-width, auto-height native banner, asks for one ad, and places the returned
     * view in bannerContainer.
     */
    private void initBannerAd() {
        this.bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        this.nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.i("AD_DEMO", "Native onADLoaded: " + adList.size());
                // Any view from an earlier load is destroyed and the container emptied, so the
                // container holds at most one ad.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                if (bannerContainer.getVisibility() != View.VISIBLE) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
                if (bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                }
                // Only the first view is used, matching the count of 1 passed to loadAD below.
                nativeExpressADView = adList.get(0);
                bannerContainer.addView(nativeExpressADView);
                nativeExpressADView.render();
            }

            @Override
            public void onADClosed(NativeExpressADView ad) {
                Log.i("AD_DEMO", "Native onADClosed");
                // Closing empties and hides the container, so it takes no space until the next
                // load makes it visible again.
                if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.i("AD_DEMO", "Native onRenderFail");
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format(
                                "Native onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.i("AD_DEMO", "Native onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.i("AD_DEMO", "Native onADClicked");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("AD_DEMO", "Native onRenderSuccess");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {

            }
        });
        this.nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        this.nativeExpressAD.loadAD(1);
    }

    /**
     * 更新头部标题
     */
    private void updateTitle() {
        // With smart lock on, the title is the active rule's title followed by a locked or
        // unlocked word; otherwise it is the app name. A new SmartLockManager is built and init()
        // called on every call. The id from the application must match a rule, since info is used
        // without a check.
        if (AppLockApplication.getInstance().isSmartLockEnabled()) {
            smartLockManager = new SmartLockManager(this);
            smartLockManager.init();
            SmartLockInfo info = smartLockManager.getSmartLockById(AppLockApplication.getInstance().getSmartLockId());
            String name = info.getTitle() + " " +
                    getString(info.getIsLock() ?
                            R.string.home_title_lock : R.string.home_title_unlock);
            titleText.setText(name);
        } else {
            titleText.setText(R.string.app_name);
        }
    }

    /**
     * Looks up views, applies theme colors, sizes the drawer, sets up badges, the switch and the
     * menu icon from the lock flag, registers lockReceiver, and starts both ad loads; onCreate
     * calls it once, after setContentView.
     */
    private void initViews() {
        //总内容
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        //盛放标题的linealayout
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        // The title bar and the switch take the theme's base color; the drawer top takes its menu
        // background color.
        titleLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContainer = (LinearLayout) findViewById(R.id.ll_drawer);
        //设置图标
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        //标题
        titleText = (TextView) findViewById(R.id.tv_title);
        //设置小红点
        settingBadge = new BadgeView(this, settingButton);
        settingBadge.setRedPointDrawable(getResources().getDrawable(R.drawable.ic_red_point));
        settingBadge.setBadgeMargin(0);

        final RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menu);
        // The drawer leaves a 48 dp strip uncovered, e.g. 1080 px at density 3 gives
        // 1080 − 144 = 936 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Uses activity, which onCreate sets before calling here.
        int width = screenWidth - DimenUtil.dpToPx(activity, 48);
        DrawerLayout.LayoutParams menuParams = (DrawerLayout.LayoutParams) menuLayout.getLayoutParams();
        menuParams.width = width;
        menuLayout.setLayoutParams(menuParams);

        // Only open and close matter: opening refreshes the drawer's lock text and icon, and both
        // events keep drawerOpen current for onKeyDown.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
                refreshLockState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        lockStatusText = (TextView) findViewById(R.id.tv_lock_status);
        drawerLogo = (ImageView) findViewById(R.id.drawer_logo);
        drawerTop = (RelativeLayout) findViewById(R.id.rl_drawer_top);
        drawerTop.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getMenuBgColor());
        moreButton = (ActionView) findViewById(R.id.btn_more);
        menuButton = (ImageView) findViewById(R.id.btn_menu);

        //设置小红点
        menuBadge = new BadgeView(this, menuButton);
        menuBadge.setRedPointDrawable(getResources().getDrawable(R.drawable.ic_red_point));
        menuBadge.setBadgeMargin(0);

        // Both badges must already exist here, since refreshBadges shows or hides them.
        refreshBadges();
        drawerInfoReply = (TextView) findViewById(R.id.txt_drawer_info_reply);

        lockSwitch = (Switch) findViewById(R.id.iv_onoff);
        lockSwitch.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

        // The initial switch and menu icon read the same flag that refreshLockState uses later.
        lockSwitch.setChecked(AppLockApplication.getInstance().isLockEnabled());

        menuLockIcon = (ImageView) findViewById(R.id.iv_menu_lock);
        Drawable menuDrawable = null;
        if (AppLockApplication.getInstance().isLockEnabled()) {
            menuDrawable = getResources().getDrawable(R.drawable.ic_menu_lock);
        } else {
            menuDrawable = getResources().getDrawable(R.drawable.ic_menu_unlock);
        }
        menuLockIcon.setImageDrawable(menuDrawable);


        IntentFilter filter = new IntentFilter();
        filter.addAction("lock_secret_setting");
        filter.addAction("LOCK_SERVICE_LOCKSTATE");
        // Registered here, so the unregisterReceiver call in onDestroy relies on initViews having
        // run.
        registerReceiver(lockReceiver, filter);

        updateTitle();
        //广告
        initInterstitialAd();
        initBannerAd();
    }

    /**
     * 设置红点是否可见以及密码欢迎语
     */
    private void refreshBadges() {
        String secretAnswer = AppLockApplication.getInstance().getSecretAnswer();
        // Red dots stay visible until a secret answer has been set.
        if (EncryptUtils.isEmpty(secretAnswer)) {
            menuBadge.show();
            settingBadge.show();
        } else {
            menuBadge.hide();
            settingBadge.hide();
        }

    }

    //设置相关
    private void refreshLockState() {
        // Sets the drawer status text and the menu lock icon from the lock flag; the logo gets the
        // same image in both branches.
        Drawable menuDrawable = null;
        if (AppLockApplication.getInstance().isLockEnabled()) {
            lockStatusText.setText(R.string.menu_lock_swithc_on);
            drawerLogo.setImageResource(R.drawable.ic_launcher);
            menuDrawable = getResources().getDrawable(R.drawable.ic_menu_lock);
        } else {
            lockStatusText.setText(R.string.menu_lock_swithc_off);
            drawerLogo.setImageResource(R.drawable.ic_launcher);
            menuDrawable = getResources().getDrawable(R.drawable.ic_menu_unlock);
        }

        menuLockIcon.setImageDrawable(menuDrawable);
    }

    //联系
    private void showMoreMenu() {
        // Shows the "more" icon while the popup is open; the dismiss listener switches it to the
        // close icon.
        moreButton.setAction(new MoreIconAction(), 1);
        PopupMenu popup = new PopupMenu(this, moreButton);
        @SuppressWarnings("static-access")
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_home_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, so the click is consumed, unknown ids included.
                final int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.lr_pop_share:
                        shareApp();
                        break;
                    case R.id.lr_pop_feedback:
                        openFeedback();
                        break;
                    case R.id.lr_pop_comment:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the store page open as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //实现评分的功能,注意:调转到googleplay
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.xd.applocks"));
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                moreButton.setAction(new CloseIconAction(), 1);
            }
        });

        popup.show();
    }

    //换肤
    private void openThemes() {
        Intent intent = new Intent(this, ThemeActivity.class);
        startActivity(intent);

    }

    // 反馈
    void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Shares the store page link as plain text, with the share-detail string as both subject and
     * chooser title.
     */
    void shareApp() {
        final String title = getString(R.string.pwdsetting_share_detail);
        getString(R.string.pwdsetting_share_text);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.xd.applocks");
        it.putExtra(Intent.EXTRA_SUBJECT, title);
        it.setType("text/plain");
        startActivity(Intent.createChooser(it, title));
    }

    //版本检测
    private void initUpdateChecker() {
        // The handler is attached before checkVersion so a result can reach updateHandler, and
        // onDestroy detaches it; the listener is set after the check starts and does nothing.
        updateChecker = UpdateChecker.getInstance(this);
        updateChecker.attachHandler(this.updateHandler);
        updateChecker.checkVersion();
        updateChecker.setListener(new UpdateChecker.UpdateListener() {
            @Override
            public void onCheckComplete(boolean newVersion) {

            }
        });
    }

    /**
     * 指纹相关
     */
    private void scheduleFingerprintDialog() {
        // Shows the prompt 2000 ms after create, and only if a dialog was built in onCreate and
        // the show flag is set. Otherwise the flag is cleared. The dialog is the token onDestroy
        // removes it by.
        if (fingerprintDialog != null && AppLockApplication.getInstance().isShowFingerprintDialog()) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Listening starts before the dialog shows; this path passes false to
                            // showDialog, while the exit path passes true.
                            fingerprintDialog.startListening();
                            fingerprintDialog.showDialog(false);
                        }
                    });
                }
            }, fingerprintDialog, SystemClock.uptimeMillis() + 2000);
        } else {
            AppLockApplication.getInstance().setShowFingerprintDialog(false);
        }
    }

    /**
     * Two presses within 3 s exit. Example: a press at t=0 shows the toast and sets exitPending,
     * and exitHandler clears it at t=3000 ms, so a press at t=1500 takes the else branch. That
     * second press shows the fingerprint prompt once per install when fingerprints are available
     * and fingerprint lock is off. Otherwise it shows a ready interstitial, whose close callback
     * finishes, or it finishes at once.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), getString(R.string.enter_double_exit), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            // fingerprintDialog exists only when onCreate found the hardware and found fingerprint
            // lock off; both are checked again here because they may have changed since.
            if (fingerprintDialog != null && FingerprintHelper.isFingerprintAvailable(this)
                    && !AppLockApplication.getInstance().isFingerprintLockEnabled()
                    && !Once.beenDone(Once.THIS_APP_INSTALL, "finger_create_dialog_when_exit")) {
                fingerprintDialog.startListening();
                fingerprintDialog.showDialog(true);
                // Once marked, later exits go straight to the ad or to finish; the activity stays
                // open while the prompt shows.
                Once.markDone("finger_create_dialog_when_exit");
            } else {
                if (interstitialReady) {
                    interstitialAD.show();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 插屏广告
     */
    private InterstitialAD getInterstitialAd() {
        // Creates the single interstitial instance on first use; the field it fills is what
        // initInterstitialAd and handleBackPress read.
        if (this.interstitialAD == null) {
            this.interstitialAD = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        }
        return interstitialAD;
    }

    private void initInterstitialAd() {
        // The listener is set before loadAD, so neither the receive callback nor the failure
        // callback is missed.
        getInterstitialAd().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format(
                                "LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
                interstitialReady = false;
            }

            @Override
            public void onADReceive() {
                interstitialReady = true;
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                // Closing the interstitial ends the activity, completing the exit begun by the
                // second back press.
                finish();
            }
        });
        interstitialAD.loadAD();
    }

    /**
     * 更新版本，弹窗
     */
    public void showUpdateDialog(final VersionChecker.Result result) {
        // Builds the dialog from the check result: a null content becomes an empty message, and a
        // big version gets an empty cancel text.
        updateDialog = new ConfirmDialog(this, R.style.Custom_dialog);
        updateDialog.setTitleText(getString(R.string.update_version))
                .setMessage(result.getNewVersionContent() != null ? result.getNewVersionContent() : "")
                .setConfirmText(getString(R.string.btn_update))
                .setCancelText(result.hasBigVersion() ? "" : getString(R.string.no_remind_today))
                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View which) {
                        result.openUpdateLink();
                        dialog.dismiss();
                    }
                })
                .setCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View which) {
                        // Cancel records a no-remind-today mark in the application; confirm opens
                        // the update link and dismisses.
                        AppLockApplication.getInstance().setNoRemindToday();
                    }
                }).build();

        updateDialog.show();
        //监听返回键
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Opens the URL with ACTION_VIEW; if no activity can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));//Url 就是你要打开的网址
        intent.setAction(Intent.ACTION_VIEW);
        this.startActivity(intent); //启动浏览器
    }

    public void startLockService() {
        // Guarded by a flag persisted in LockSettings, which is set right after the explicit,
        // package-bound start intent is sent.
        if (!LockSettings.isLockServiceStarted()) {
            LogUtil.logError("applock", "testService_start");
            startService(new Intent("LockService").setPackage("com.xd.applocks"));
            LockSettings.setLockServiceStarted(true);
        }
    }

    /**
     * 加载并显示互推弹窗广告
     */
    public void initAds() {
        // Cached promo target and image URLs; if either is missing, a remote fetch starts and
        // fills them later.
        adUrl = PrefUtil.getInstance().getString("url");
        adIconUrl = PrefUtil.getInstance().getString("insert");
        // Must be set before the remote callback can run, since that callback reads showAd to
        // decide whether to load the image.
        showAd = DailyShowGate.shouldShowToday();
        if (adIconUrl == null || adUrl == null) {
            loadRemoteAdConfig();
        }

        adLayout = (RelativeLayout) findViewById(R.id.rl_ad);//根布局
        adImageView = (ImageView) findViewById(R.id.iv_ad);//广告图片
        adCancelView = (ImageView) findViewById(R.id.iv_cancel);//取消

        // The overlay is brought to the front so it covers the content; the image loads here only
        // if its URL is already known, otherwise the remote callback loads it.
        if (showAd) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.bringToFront();
            if (adIconUrl != null) {
                Glide.with(this).load(adIconUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(adImageView);
            }

            // Analytics event recording that the overlay was shown.
            Map<String, String> map = new HashMap<>();
            map.put("applock_弹窗", "显示");
            MobclickAgent.onEvent(this, "hutui", map);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        adCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the image logs a click and opens the target when one is known; the overlay hides
        // either way.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adUrl != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("applock_弹窗", "点击");
                    MobclickAgent.onEvent(activity, "hutui", map);
                    openUrl(adUrl);
                }
                adLayout.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Starts the fetch, then sets the completion listener; a null AppInfo leaves adUrl and
     * adIconUrl unchanged.
     */
    public void loadRemoteAdConfig() {
        AdUtil.getInstance().loadAd();
        AdUtil.getInstance().setOnTaskCompleteListener(new AdUtil.ITaskComplete() {
            @Override
            public void onTaskComplete(AppInfo appInfo) {
                if (appInfo != null) {
                    adUrl = appInfo.getUrl();
                    adIconUrl = appInfo.getInsertIcon().getUrl();
                    // The overlay may already be up without an image, so the fetched icon fills it.
                    if (showAd) {
                        Glide.with(getApplicationContext()).load(adIconUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(adImageView);
                    }
                }
            }
        });
    }

    /**
     * Decided in initAds and read by the remote-config callback.
     */
    boolean showAd;

    /**
     * Handles taps bound by bindClickEvents on the drawer menu, then passes every event to the
     * base class.
     */
    @Override
    public void onClickEvent(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fl_menu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.drawer_logo:

                break;
            case R.id.btn_more:
                showMoreMenu();
                break;
            case R.id.slide_applock:
            case R.id.iv_onoff:
                // The drawer row and the switch both toggle: the new state is the inverse of the
                // stored flag, written to the switch, the application and a broadcast extra.
                // Example: stored true gives switch off, flag false, extra false and the off text
                // in the drawer. This activity's own receiver also gets the broadcast and re-syncs
                // the switch, drawer and title.
                boolean lockState = AppLockApplication.getInstance().isLockEnabled();
                lockSwitch.setChecked(!lockState);
                AppLockApplication.getInstance().setLockEnabled(!lockState);
                Intent lockStateIntent = new Intent("LOCK_SERVICE_LOCKSTATE");
                lockStateIntent.putExtra("LOCK_SERVICE_LOCKSTATE", !lockState);
                sendBroadcast(lockStateIntent);
                refreshLockState();
                // The toast text follows the switch, which was just set to the new state.
                ToastUtils.showToast(getString(lockSwitch.isCheck() ? R.string.menu_lock_swithc_on :
                        R.string.menu_lock_swithc_off));
                if (AppLockApplication.getInstance().isSmartLockEnabled()) {
                    // With smart lock on, a manual toggle cancels the notification with id 6.
                    NotificationManager nm = (NotificationManager)
                            getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(6);
                }
                break;
            case R.id.slide_theme:
                openThemes();
                break;
            case R.id.slide_file:
                intent = new Intent(this, BuildBoxActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_theme_enter:
                intent = new Intent(this, SmartLockActivity.class);
                startActivity(intent);
                break;
            case R.id.slide_hack:
                intent = new Intent(this, LookMyPrivateActivity.class);
                startActivity(intent);
                break;
            case R.id.slide_setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        super.onClickEvent(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because initViews uses it for dp conversion.
        activity = this;
        setContentView(R.layout.activity_lock_main);
        // Binds click handlers inside the drawer menu so its taps reach onClickEvent.
        bindClickEvents(findViewById(R.id.menu));
        initViews();
        initAds();
        lockFragment = new AppLockFragment();
        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment stays and lockFragment is never attached.
        Fragment fragment = fm.findFragmentById(R.id.fl_container);
        if (fragment == null) {
            fragment = lockFragment;
            fm.beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commit();
        }
        boolean hasFinger = FingerprintHelper.isFingerprintAvailable(this);
        // The dialog is built only with fingerprint hardware present and fingerprint lock off, and
        // it is told to stop listening until shown.
        if (hasFinger && !AppLockApplication.getInstance().isFingerprintLockEnabled()) {
            fingerprintDialog = new FingerprintDialog(this, R.style.Custom_dialog);
            fingerprintDialog.init();
            fingerprintDialog.stopListening();
        }
        // Runs before the one-time flag below is set, so that flag is read by a later create, not
        // this one.
        scheduleFingerprintDialog();
        //设置后不再显示
        if (!Once.beenDone(Once.THIS_APP_INSTALL, "finger_create_dialog")) {
            AppLockApplication.getInstance().setShowFingerprintDialog(true);
            Once.markDone("finger_create_dialog");
        }
        initUpdateChecker();

        // The decor view's post runs once the window is attached, so startupTask is queued after
        // the first layout rather than during create.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(startupTask);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a showing update dialog and detaches the handler so no version result arrives
        // after destroy.
        if (updateDialog != null) {
            updateDialog.cancel();
        }
        if (updateChecker != null) {
            updateChecker.detachHandler();
        }
        unregisterReceiver(lockReceiver);
        // Drops a fingerprint prompt still pending from scheduleFingerprintDialog.
        if (fingerprintDialog != null) {
            handler.removeCallbacksAndMessages(fingerprintDialog);
        }
        super.onDestroy();
        // The banner view is destroyed after super.onDestroy has run.
        if (null != nativeExpressADView) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is not called: an open drawer only closes, otherwise the press
        // counts toward the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerOpen) {
                drawerLayout.closeDrawers();
            } else {
                handleBackPress();//单击两次退出
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops while paused and resumes in onResume, only while the dialog is showing.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.startListening();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics event named after this class, sent on every start.
        MobclickAgent.onEvent(this, LockMainActivity.class.getSimpleName());
    }
}
