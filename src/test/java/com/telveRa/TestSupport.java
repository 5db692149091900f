package com.telveRa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.telveRa.util.OkHttpClientManager;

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
     * Forgets what a previous test left in the app's process-wide singletons (UserDao keeps the
     * first context it saw) and lets ButterKnife take the next click.
     */
    public static void resetApp() {
        setStatic("com.telveRa.dao.UserDao", "dao", null);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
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

    /**
     * A callback that keeps the reply; made as an anonymous subclass (new Reply<DataJsonResult<X>>() {})
     * so that the manager sees the type to parse into.
     */
    public abstract static class Reply<T> extends OkHttpClientManager.ResultCallback<T> {
        volatile T response;
        volatile Exception error;

        @Override
        public void onError(Request request, Exception e) {
            error = e;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        /** Waits for the reply on the main looper and returns it. */
        public T await() {
            waitFor(() -> response != null || error != null);
            if (error != null) {
                throw new AssertionError(error);
            }
            return response;
        }
    }
}
