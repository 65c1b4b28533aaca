/*
 * Wraps the support-library fingerprint manager in static, process-wide state: one manager built
 * from the application context, one current cancellation signal and one current listener.
 * startAuthenticate stores the listener and the signal, then forwards all four framework callbacks
 * to that listener. cancelAuthenticate cancels the signal and clears it, reset only clears it, and
 * isCanceled returns true whenever no signal is held. isFingerprintAvailable is the check to run
 * before starting a request.
 */
package com.xd.applocks.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.utils.CryptoObjectFactory;

public class FingerprintHelper {
    public static final String TAG = "i";
    /**
     * Created once, when the class is first loaded, from the application-wide context.
     */
    private static FingerprintManagerCompat fingerprintManager =
            FingerprintManagerCompat.from(AppLockApplication.getContext());
    private static CancellationSignal cancelSignal;
    private static FingerprintListener listener;

    /**
     * Cancels the running request, if there is one. Clearing the field also makes isCanceled
     * return true afterwards.
     */
    public static void cancelAuthenticate() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * If setup throws, the exception is printed, the signal dropped and the listener gets an
     * error (hardware unavailable). Callbacks go to whichever listener is current when they
     * arrive, not necessarily the one passed here.
     */
    public static void startAuthenticate(FingerprintListener fingerprintListener) {
        listener = fingerprintListener;
        try {
            CryptoObjectFactory factory = new CryptoObjectFactory();
            // A new signal replaces any previous one without cancelling it, so later cancel calls
            // reach only this request.
            cancelSignal = new CancellationSignal();
            fingerprintManager.authenticate(factory.getCryptoObject(), 0, cancelSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // Each callback checks the static listener for null and then forwards to it.
                    if (listener != null) {
                        listener.onAuthenticationError(errMsgId, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    if (listener != null) {
                        listener.onAuthenticationFailed();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                    if (listener != null) {
                        listener.onAuthenticationHelp(helpMsgId, helpString);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (listener != null) {
                        listener.onAuthenticationSucceeded(result);
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            cancelSignal = null;
            if (listener != null) {
                listener.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE,
                        AppLockApplication.getContext().getString(R.string.authentication_failed));
            }
        }
    }

    /**
     * Returns true only on API 23+ with detected hardware, at least one enrolled fingerprint and a
     * secure lock screen; otherwise false.
     */
    public static boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()
                    && keyguardManager.isKeyguardSecure()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when no signal is held, including before any start and after cancel or reset.
     */
    public static boolean isCanceled() {
        if (cancelSignal != null) {
            return cancelSignal.isCanceled();
        }
        return true;
    }

    /**
     * Drops the signal without cancelling it. Any running request continues, and its callbacks
     * still reach the listener.
     */
    public static void reset() {
        if (cancelSignal != null) {
            cancelSignal = null;
        }
    }

    /**
     * Receives the forwarded framework callbacks. "Failed" means a fingerprint was read but not
     * recognised; "error" ends the request.
     */
    public interface FingerprintListener {
        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }
}
