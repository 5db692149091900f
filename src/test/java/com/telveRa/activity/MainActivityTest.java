/*
 * Checks the main screen end to end under Robolectric. Starting MainActivity must fill the
 * ZzjbAppManager singleton with the faked location fix, the geocoded address, the phone
 * identifiers and the server's frame data. Tab clicks must swap the one visible fragment and the
 * selected icon, and the scan button must start CaptureActivity. After a reset and a recreate, tab
 * 0 must show again. FoundGeocoder answers every lookup from a static list the test fills, and
 * setUp resets the app and signs in a seeded dealer before each test.
 */
package com.telveRa.activity;

import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.ui.CaptureActivity;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.fragment.Infor.NewFragment;
import com.telveRa.fragment.Infor.RefinedFragment;
import com.telveRa.fragment.MyFragment;
import com.telveRa.view.BottomTabsViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.FoundGeocoder.class)
public class MainActivityTest {
    /**
     * Started once, when the class loads, and shared by every test in this class.
     */
    private static final Server server = Server.start();

    /** Finds the address set here; ShadowGeocoder keeps it per Geocoder, and the location client makes its own. */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * Static so the test can fill it before the activity and its location client exist; it
         * stays null until a test assigns it.
         */
        static List<Address> found;

        /**
         * Replaces getFromLocation on every Geocoder while this shadow is configured, so any
         * instance the app builds gets the same list, whatever the coordinates or maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    @Before
    public void setUp() {
        TestSupport.resetApp();
        TestSupport.signIn(server, "seed-token-dealer");
    }

    /** The fragments that show, and which tab icons are the selected ones. */
    private static void assertTab(MainActivity main, Class<?> shown, int tab) {
        // Hidden fragments stay in the manager's list, so only visible ones are collected here.
        List<Class<?>> visible = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible.add(fragment.getClass());
            }
        }
        // Comparing with a one-element list fails on zero visible fragments and on two, such as a
        // restored fragment shown over the new one.
        assertEquals(Collections.singletonList(shown), visible);
        BottomTabsViewItem tabs = BottomTabsViewItem.getInstance();
        // Tab i's icon must come from the selected drawable when i equals tab and from the
        // unselected one otherwise; getCreatedFromResId tells which resource made the drawable.
        for (int i = 0; i < tabs.viewNum; i++) {
            ImageView icon = (ImageView) main.findViewById(tabs.images_id[i]);
            assertEquals("tab " + i, i == tab ? tabs.images_selected[i] : tabs.images_unselected[i],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void startFillsTheScannersStateTabsSwitchAndScanOpensTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        // The fix, the address and the phone identifiers are all set before setup, so the activity
        // finds them when it starts.
        TestSupport.lastFix(30.52, 114.31);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("湖北省");
        address.setLocality("武汉市");
        address.setSubLocality("洪山区");
        address.setAddressLine(0, "湖北省武汉市洪山区珞喻路1号");
        FoundGeocoder.found = Collections.singletonList(address);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("860000000000001");
        phone.setSubscriberId("460001234567890");
        phone.setSimSerialNumber("89860000000000000001");

        // setup() drives the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ZzjbAppManager manager = ZzjbAppManager.getAppManager();
        // Location and frame data arrive asynchronously, so both are polled for before any value
        // is checked.
        waitFor(() -> manager.isLocationSucc() && manager.GetUSBCodeData() != null);
        // A delta of 0 demands the exact coordinates given to lastFix.
        assertEquals(30.52, manager.GetLat(), 0);
        assertEquals(114.31, manager.GetLng(), 0);
        assertEquals("湖北省", manager.GetProvince());
        assertEquals("武汉市", manager.GetCity());
        assertEquals("洪山区", manager.GetDistrict());
        assertEquals("湖北省武汉市洪山区珞喻路1号", manager.GetFullAddress());
        assertEquals("860000000000001", manager.getStrImei());
        assertEquals("460001234567890", manager.getStrImsi());
        assertEquals("89860000000000000001", manager.getStrIccid());
        assertEquals(server.frameData, manager.GetUSBCodeData());

        assertTab(main, NewFragment.class, 0);
        Class<?>[] shown = {NewFragment.class, RefinedFragment.class, MyFragment.class};
        // The order 1, 2, 0 visits both other tabs and then comes back, so the switch back to the
        // first tab is checked too; shown is indexed by tab number.
        for (int tab : new int[] {1, 2, 0}) {
            main.findViewById(BottomTabsViewItem.getInstance().linears_id[tab]).performClick();
            // Idling the main looper runs the posted fragment transactions before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(main, shown[tab], tab);
        }
        main.findViewById(R.id.tv_scan).performClick();
        // Robolectric records the started intent without running the scanner, so only its target
        // class is compared.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Made again in a new process (the singletons forgotten), it shows the first tab once more,
        // not the restored ones over it. The feeds' first pages are in before that.
        main.findViewById(R.id.second_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String tag : new String[] {"tab0", "tab1"}) {
            RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
            // An item count above PAGE_SIZE is taken as the sign that a feed's first page has come
            // in.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > Server.PAGE_SIZE);
        }
        // Clearing the app's state before recreate makes the restart look like a fresh process,
        // while the fragment manager still restores the saved fragments.
        TestSupport.resetApp();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(controller.get(), NewFragment.class, 0);
    }
}
