package com.telveRa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the server's replies and resetting the app's singletons. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Forgets what a previous test left in the app's process-wide singletons (UserDao and the
     * scanner's CameraManager keep the first context they saw, ZzjbAppManager the scanner's
     * state) and lets ButterKnife take the next click.
     */
    public static void resetApp() {
        setStatic("com.telveRa.dao.UserDao", "dao", null);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        setStatic("com.seldelia.appxfl.camera.CameraManager", "cameraManager", null);
        setStatic("com.seldelia.appxfl.ZzjbAppManager", "instance", null);
    }

    static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // not part of this build
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
