/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e.ads.nativ.NativeExpressAD): the ad service is not
 * rebuilt, so loadAD never serves an ad; it posts onNoAD (5004, no ad) to the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onNoAD(AdError error);

        void onADClosed(NativeExpressADView ad);

        void onRenderFail(NativeExpressADView ad);

        void onRenderSuccess(NativeExpressADView ad);

        void onADExposure(NativeExpressADView ad);

        void onADClicked(NativeExpressADView ad);

        void onADOpenOverlay(NativeExpressADView ad);

        void onADCloseOverlay(NativeExpressADView ad);

        void onADLeftApplication(NativeExpressADView ad);
    }

    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    /**
     * Only the listener is kept; the real SDK uses context, size and both ids to request ads.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /**
     * count is ignored here, unlike the real SDK.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
