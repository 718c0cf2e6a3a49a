/*
 * Tests that SignatureGuard.checkSignature posts a delayed main-looper task for an unexpected
 * signer and posts none when the package has no signatures; each test installs signers, runs the
 * check, then reads the looper's next scheduled time.
 */
package com.drararix.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {

    /**
     * Overwrites the signatures of the app's own package info in the shadow package manager, so
     * the check sees exactly these signers; a null argument leaves the array null.
     */
    private static Context withSigners(Signature... signers) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).signatures = signers;
        return context;
    }

    @Test
    public void foreignSignerSchedulesExitTwoToSixSecondsLater() {
        SignatureGuard.checkSignature(withSigners(new Signature("0badc0de")));
        // The scheduled time is on the uptime clock, so subtracting current uptime yields the
        // posting delay.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 2000 && delay <= 6000);
    }

    @Test
    public void noSignaturesSchedulesNothing() {
        SignatureGuard.checkSignature(withSigners((Signature[]) null));
        // Duration.ZERO here means no task is queued.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
