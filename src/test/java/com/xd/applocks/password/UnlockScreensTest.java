/*
 * Covers what runs over a locked app: the pattern and number unlock screens, the intruder photo
 * and warning tone on a wrong pattern, the photo list, and setting up and using fingerprint
 * unlock. setUp stores the gesture pattern that each test's pattern is drawn against, entered with
 * PasswordScreensTest.draw. The fingerprint test needs an AES key store that the JVM lacks.
 * FakeKeyStoreProvider supplies one under the platform key store's name, inserted at that test's
 * start and removed at its end, while MainScreenTest.fingerprintSensor fakes the sensor whose
 * success callbacks the test fires.
 */
package com.xd.applocks.password;

import static com.xd.applocks.password.PasswordScreensTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.main.MainScreenTest;
import com.xd.applocks.ui.activity.FingerprintCreateActivity;
import com.xd.applocks.ui.activity.GestureCheckActivity;
import com.xd.applocks.ui.activity.GestureUnlockActivity;
import com.xd.applocks.ui.activity.LockMainActivity;
import com.xd.applocks.ui.activity.LookMyPrivateActivity;
import com.xd.applocks.ui.activity.NumberUnlockActivity;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The unlock screens over a locked app, the intruder photos, and fingerprint unlock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from this pattern, stored encrypted the way LockSettings expects.
        LockSettings.setGesturePassword(EncryptUtils.encrypt("03678"));
    }

    @Test
    public void aLockedAppIsLetThroughByTheRightPatternAndAWrongOneIsPhotographedAndSounded() {
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera at index 0 gives the intruder photo a camera to use.
        ShadowCamera.addCameraInfo(0, front);
        LockSettings.setIntruderPhotoEnabled(true);
        LockSettings.setWarningSoundEnabled(true);
        AppLockApplication.getInstance().prepareUnlock();

        // A one-element array lets the anonymous receiver hand the unlocked package name back to
        // the test.
        final String[] unlocked = new String[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unlocked[0] = intent.getStringExtra("lock_package_name");
            }
        }, new IntentFilter("LOCK_SERVICE_UNLOCKED"));
        // The package to unlock travels in the lock_package_name extra and comes back in the
        // unlocked broadcast.
        Intent intent = new Intent(app, GestureUnlockActivity.class).putExtra("lock_package_name", "com.example.mail");
        GestureUnlockActivity unlock = Robolectric.buildActivity(GestureUnlockActivity.class, intent).setup().get();
        // 0367 is the stored pattern without its last cell, so it is wrong: one photo is saved,
        // one tone is played, and the screen stays open.
        draw(unlock, "0367");
        assertEquals(1, LookMyPrivateActivity.getPhotoDir(app).list().length);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(unlock.isFinishing());
        draw(unlock, "03678");
        // The unlocked broadcast is delivered on the main looper, so the looper is idled before
        // the receiver's result is read.
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.mail", unlocked[0]);
        assertFalse(AppLockApplication.getInstance().isLockPaused());
        assertTrue(unlock.isFinishing());

        LookMyPrivateActivity photos = Robolectric.buildActivity(LookMyPrivateActivity.class).setup().get();
        // The photo screen reads the same directory, so it lists the one photo and hides the empty
        // label.
        assertEquals(1, ((GridView) photos.findViewById(R.id.gv_photos)).getAdapter().getCount());
        assertEquals(View.GONE, photos.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void bluetoothIsAllowedOnByTheRightPinAndBackGoesHome() {
        LockSettings.setNumberPassword(EncryptUtils.encrypt("1111"));
        // The enable-Bluetooth action asks for the number PIN.
        Intent intent = new Intent(app, NumberUnlockActivity.class).setAction("action_enable_bt");
        NumberUnlockActivity cancelled = Robolectric.buildActivity(NumberUnlockActivity.class, intent).setup().get();
        // Backing out starts the home screen and closes the PIN screen.
        cancelled.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(cancelled.isFinishing());

        NumberUnlockActivity unlock = Robolectric.buildActivity(NumberUnlockActivity.class, intent).setup().get();
        android.view.ViewGroup pad = (android.view.ViewGroup) ((android.view.ViewGroup) unlock.findViewById(R.id.fl_input)).getChildAt(0);
        // Key '1' is the first key of the pad's first key row (child 1, column 0), so four presses
        // enter 1111.
        for (int i = 0; i < 4; i++) {
            ((android.view.ViewGroup) pad.getChildAt(1)).getChildAt(0).performClick();
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The Bluetooth success broadcast is the second-to-last one sent, not the last.
        assertEquals("unlock_bt_suc_state", sent.get(sent.size() - 2).getAction());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aFingerprintSetUpOnceThenOpensTheCheckScreen() throws Exception {
        // Position 1 puts the fake provider first, so key store and AES key generator lookups
        // reach it before any other provider.
        Security.insertProviderAt(new FakeKeyStoreProvider(), 1);
        // FingerprintHelper binds its manager once per process; point it at this test's application.
        ShadowFingerprintManager sensor = MainScreenTest.fingerprintSensor(app);

        FingerprintCreateActivity create = Robolectric.buildActivity(FingerprintCreateActivity.class).setup().get();
        // The fake sensor reports a match. On the create screen this turns fingerprint lock on and
        // opens the main screen.
        sensor.authenticationSucceeds();
        assertTrue(AppLockApplication.getInstance().isFingerprintLockEnabled());
        assertEquals(LockMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());

        GestureCheckActivity check = Robolectric.buildActivity(GestureCheckActivity.class).setup().get();
        // With fingerprint lock on, the gesture check screen also accepts a fingerprint and opens
        // the main screen.
        sensor.authenticationSucceeds();
        assertEquals(LockMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
        // The provider is removed by the name set in its constructor, so later tests see only the
        // JVM's own providers.
        Security.removeProvider("AndroidKeyStore");
    }

    /** The device's key store, which the JVM lacks: keys kept in memory, the spec's alias honoured. */
    public static class FakeKeyStoreProvider extends Provider {
        /**
         * Keys by alias, shared by the generator and the store. Because the map is static, it
         * lasts across tests in the same JVM.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        FakeKeyStoreProvider() {
            super("AndroidKeyStore", 1.0, "test key store");
            // Each entry maps a service type and algorithm to the implementing class. The security
            // framework creates that class by name, which is why both are public static with
            // implicit public no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            /**
             * Set only by the spec form of engineInit; the other two forms leave it unchanged.
             */
            private String alias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // The spec is taken to be a KeyGenParameterSpec, and any other spec type throws
                // ClassCastException here.
                alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected SecretKey engineGenerateKey() {
                // Sixteen random bytes make a 128-bit AES key. It is filed under the alias so the
                // store returns the same key later.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            /**
             * Keys given as objects are kept. The byte-array form and certificate entries are
             * accepted and dropped, and no certificate is ever returned.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            /**
             * Every stored alias counts as a key entry, never as a certificate entry.
             */
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Store and load do nothing, so loading with null streams succeeds and leaves KEYS as
             * it was.
             */
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
