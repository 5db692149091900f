package com.telveRa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.telveRa.dao.UserDao;
import com.telveRa.util.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Server;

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

    /** Makes this the device's last known GPS fix, which the location client reports. */
    public static void lastFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view (ButterKnife takes every click here) and runs what the click posted. */
    public static void click(View view) {
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the stand-in's user with this token as the signed-in user, as a login leaves it. */
    public static JSONObject signIn(Server server, String token) {
        JSONObject user = server.userByToken(token);
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.setToken(token);
        dao.setSharedUserId(user.getIntValue("user_id"));
        JSONObject saved = (JSONObject) user.clone();
        saved.remove("password");
        dao.setUserData(saved.toJSONString());
        return user;
    }

    /**
     * Starts the activity and draws its first frames before the server stand-in answers, as on a
     * device, where a frame comes long before a reply (the lists turn their refresh spinner on in a
     * task posted to the view, which runs at the first frame). The stand-in answers the API only
     * while holding its own lock, so holding it here keeps every reply back until then.
     */
    public static <T extends Activity> T startDrawn(Server server, Class<T> type) {
        synchronized (server) {
            T activity = Robolectric.buildActivity(type).setup().get();
            drawFrames();
            return activity;
        }
    }

    /** Lets the frames due in the next 100 ms draw (the clock stands still otherwise). */
    public static void drawFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls the list down as a user does: the spinner turns on and the screen's refresh starts. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The OkHttp client that the app's calls go through. */
    public static OkHttpClient client() {
        try {
            Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return (OkHttpClient) client.get(OkHttpClientManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no call of the app is in flight, then runs what their replies posted. */
    public static void settle() {
        Dispatcher calls = client().getDispatcher();
        waitFor(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
