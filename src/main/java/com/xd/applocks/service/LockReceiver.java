/*
 * When a broadcast names a package, checks whether that package is locked and opens the number or
 * gesture unlock screen for it. It does nothing while locking is paused or disabled, and a pending
 * one-time skip is used up instead of showing the screen.
 */
package com.xd.applocks.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.NumberUnlockActivity;
import com.xd.applocks.utils.LockSettings;

public class LockReceiver extends BroadcastReceiver {
	private String lockedPackage;
    private CommLockManager lockChecker;
    private AppLockApplication app;
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	app = AppLockApplication.getInstance();
    	// These checks run before the intent is read, so a paused or disabled lock ignores every
    	// broadcast.
    	if (app.isLockPaused() || !app.isLockEnabled()) {
    		return;
    	}
    	lockedPackage = intent.getStringExtra("EX_PKG_NAME");
    	// An intent with a missing or empty package extra is ignored.
    	if (TextUtils.isEmpty(lockedPackage)) return;
    	lockChecker = app.getCommLockManager();
    	if(lockChecker.isAppLocked(lockedPackage)){
    		showUnlockScreen(ctx, lockedPackage);
    	}
    }
    
    private void showUnlockScreen(Context ctx, String pkg){
    	// A pending one-time skip is consumed instead of showing the lock
    	if(LockSettings.shouldSkipLock()){
    		LockSettings.setSkipLock(false);
    		return;
    	}    	
    	AppLockApplication.getInstance().prepareUnlock();
    	Intent i;
    	// The unlock style setting decides between the number screen and the gesture screen.
    	if(LockSettings.isNumberLock()){
    		 i = new Intent(ctx, NumberUnlockActivity.class);
    	}else{
    		 i = new Intent(ctx, GestureUnlockActivity.class);
    	}
    	
    	i.putExtra("lock_package_name", pkg);
    	// NEW_TASK is needed because the activity is started from a receiver context, not from an
    	// activity.
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
