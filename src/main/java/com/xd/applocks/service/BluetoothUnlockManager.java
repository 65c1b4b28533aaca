/*
 * Intercepts Bluetooth being switched on while the Bluetooth lock preference is set: when the
 * radio reports it is on and no unlock has succeeded yet, the radio is switched back off and the
 * number or gesture unlock screen is launched. A broadcast with action "unlock_bt_suc_state"
 * records a successful unlock and turns the radio on again. The next on event then clears that
 * flag instead of relocking, and an off event clears it as well. The singleton's constructor
 * registers the receiver and loads the lock flag from preferences, so no events are handled until
 * getInstance is first called.
 */
package com.xd.applocks.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.Manifest;
import com.xd.applocks.R;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.NumberUnlockActivity;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.PrefUtil;
import com.xd.applocks.utils.SingletonHolder;
import com.xd.applocks.utils.ToastUtils;

public class BluetoothUnlockManager {

    /**
     * createObject supplies the object the holder returns from get, delegating to createInstance
     * so the private constructor is the only way to build one.
     */
    private static SingletonHolder<BluetoothUnlockManager> instanceHolder = new SingletonHolder<BluetoothUnlockManager>() {
        @Override
        protected BluetoothUnlockManager createObject() {
            return createInstance();
        }

        protected BluetoothUnlockManager createInstance() {
            return new BluetoothUnlockManager();
        }
    };

    /**
     * Mirrors the "applock_syslock_bluetooth_locked" preference, refreshed by isBluetoothLocked
     * and written by setBluetoothLocked.
     */
    private boolean bluetoothLocked = false;
    /**
     * One-shot pass: set by the unlock broadcast and cleared by the next on or off event, so every
     * new power-on asks for the password again.
     */
    private boolean unlockSucceeded = false;

    private BluetoothUnlockManager() {
        registerStateReceiver();
        // Called only to load the bluetoothLocked field from preferences; the returned value is
        // ignored.
        isBluetoothLocked();
    }

    public static BluetoothUnlockManager getInstance() {
        return instanceHolder.get();
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra yields ERROR, which matches no case, so the broadcast is
                // ignored; TURNING_ON and TURNING_OFF are ignored the same way.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        onBluetoothTurnedOn();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Radio off withdraws any pending pass, so a later power-on is locked
                        // again.
                        setUnlockSucceeded(false);
                        break;
                }
            } else if ("unlock_bt_suc_state".equals(intent.getAction())) {
                setUnlockSucceeded(true);
            }
        }
    };

    private void startUnlockActivity(String action) {

        AppLockApplication.getInstance().prepareUnlock();
        //启动锁屏界面
        Intent intent = null;
        // The lock type setting picks the unlock screen: NumberUnlockActivity for number locks,
        // otherwise GestureUnlockActivity.
        if (LockSettings.isNumberLock()) {
            intent = new Intent(AppLockApplication.getContext(), NumberUnlockActivity.class);
        } else {
            intent = new Intent(AppLockApplication.getContext(), GestureUnlockActivity.class);
        }
        intent.setAction(action);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLockApplication.getContext().startActivity(intent);
    }


    private void setUnlockSucceeded(boolean succeeded) {
        unlockSucceeded = succeeded;
        if (succeeded) {
            // Re-enabling the radio fires another on event, which then reaches the else branch of
            // onBluetoothTurnedOn and consumes the pass.
            setBluetoothEnabled(true);
        }
    }

    private void registerStateReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("unlock_bt_suc_state");

        try {
            // From API 33 one registration covers both actions and is marked not exported; older
            // versions register the same receiver twice with separate filters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppLockApplication.getInstance().registerReceiver(stateReceiver, intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The radio's state comes from the Bluetooth process; only this app may send the unlock.
                AppLockApplication.getInstance().registerReceiver(stateReceiver,
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                AppLockApplication.getInstance().registerReceiver(stateReceiver, new IntentFilter("unlock_bt_suc_state"),
                        Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            }
        } catch (Exception e) {
            // 注册失败时忽略
        }
    }

    /**
     * Returns false when the device has no adapter or the enable or disable call throws; otherwise
     * returns the adapter's own result.
     */
    private boolean setBluetoothEnabled(boolean enabled) {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null)
        {
            return false;
        }

        boolean result = false;
        try {
            if (enabled) {
                result = adapter.enable();
            } else {
                result = adapter.disable();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void onBluetoothTurnedOn() {
        // Flow for a locked radio: the user turns it on, it is turned off here and the unlock
        // screen opens. A correct unlock sends the success broadcast, which turns the radio on.
        // That second on event sees unlockSucceeded true and only resets it.
        if (bluetoothLocked) {
            // If app locking as a whole is disabled, the else branch runs and the radio is left
            // on.
            if (!unlockSucceeded && AppLockApplication.getInstance().isLockEnabled()) {
                setBluetoothEnabled(false);
                startUnlockActivity("action_enable_bt");

                ToastUtils.showToast(R.string.unlock_bt_switch_hint);

            } else {
                unlockSucceeded = false;
            }
        }
    }

    public void setBluetoothLocked(boolean locked) {
        bluetoothLocked = locked;
        // Persists immediately so the flag survives restarts and is reloaded by the constructor.
        PrefUtil.getInstance().putBoolean("applock_syslock_bluetooth_locked", this.bluetoothLocked);
    }

    public boolean isBluetoothLocked() {
        // Rereads the preference on every call and overwrites the in-memory field with it.
        bluetoothLocked = PrefUtil.getInstance().getBoolean("applock_syslock_bluetooth_locked");
        return bluetoothLocked;
    }
}
