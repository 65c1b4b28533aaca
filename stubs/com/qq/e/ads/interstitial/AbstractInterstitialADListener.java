/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e.ads.interstitial.AbstractInterstitialADListener):
 * an InterstitialADListener whose onADClosed does nothing.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {

    @Override
    public void onADClosed() {
    }
}
