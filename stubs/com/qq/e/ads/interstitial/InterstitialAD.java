/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e.ads.interstitial.InterstitialAD): the ad service
 * is not rebuilt, so loadAD never serves an ad; it posts onNoAD (5004, no ad) to the main thread,
 * and show does nothing.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private InterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        });
    }

    public void show() {
    }
}
