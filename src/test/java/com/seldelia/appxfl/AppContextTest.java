/*
 * Robolectric test of AppContext's connectivity and storage checks and of UIHelper's toast helper.
 * It drives the shadow ConnectivityManager and ShadowEnvironment into each state in turn and
 * asserts the app's answer. Last, it compares the latest shown toast with the string resource that
 * was passed in.
 */
package com.seldelia.appxfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.telveRa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /**
     * Builds a Wi-Fi NetworkInfo in the given state; CONNECTING gets the matching detailed state
     * and any other state is paired with DISCONNECTED, which covers the two states used below.
     */
    private static NetworkInfo network(NetworkInfo.State state) {
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTING
                ? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void networkAndStorageChecksAndToastMessage() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network at all must read as disconnected rather than throw.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(app.isNetworkConnected());
        // A network that is still connecting already counts as connected, so the check does not
        // wait for CONNECTED.
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.CONNECTING));
        assertTrue(app.isNetworkConnected());
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED));
        assertFalse(app.isNetworkConnected());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(app.isSdNotFound());
        // Read-only media is reported as not found too, not just an absent card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(app.isSdNotFound());

        UIHelper.ToastMessage(app, R.string.location_close);
        assertEquals(app.getString(R.string.location_close), ShadowToast.getTextOfLatestToast());
    }
}
