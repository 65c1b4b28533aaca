/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e.ads.interstitial.InterstitialADListener): the
 * callbacks of an interstitial ad; the stand-in only ever calls onNoAD.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADClosed();
}
