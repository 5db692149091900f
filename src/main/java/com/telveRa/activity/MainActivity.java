/*
 * onCreate wires the three bottom tabs and shows the first. It then starts the location service
 * with this activity's listener and stores the phone ids. When nothing is cached yet, it also
 * starts a background download of the frame data. Results go into the app-wide ZzjbAppManager
 * singleton rather than to views. onDestroy unregisters the listener and stops the service, so
 * fixes stop arriving once this activity is gone.
 */
package com.telveRa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RenviRia.DataPreProcess;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationApplication;
import com.baidu.location.service.LocationService;
import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.ui.CaptureActivity;
import com.telveRa.R;
import com.telveRa.fragment.Infor.NewFragment;
import com.telveRa.fragment.Infor.RefinedFragment;
import com.telveRa.fragment.MyFragment;
import com.telveRa.view.BottomTabsViewItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The main screen: the newest, refined and my tabs, and the entry to the label scanner. At start
 * it reads the device ids and loads the scanner's frame data; while it lives it keeps the location
 * fix current.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private final BottomTabsViewItem tabs = BottomTabsViewItem.getInstance();
    private final Fragment[] fragments = new Fragment[3];
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The tab views live in the shared BottomTabsViewItem instance, so they are refilled with
        // this activity's views on each creation. The lookup by tag recovers fragments the
        // fragment manager restored, so no second copy is added.
        for (int i = 0; i < tabs.viewNum; i++) {
            tabs.linears[i] = (LinearLayout) findViewById(tabs.linears_id[i]);
            tabs.images[i] = (ImageView) findViewById(tabs.images_id[i]);
            tabs.texts[i] = (TextView) findViewById(tabs.tvs_id[i]);
            tabs.linears[i].setOnClickListener(this);
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        findViewById(R.id.tv_scan).setOnClickListener(this);
        showTab(0);

        locationService = LocationApplication.getLocationService(getApplicationContext());
        locationService.registerListener(locationListener);
        locationService.start();
        readDeviceIds();
        // The download is skipped once the data is in the app manager, for example when the
        // activity is recreated after an earlier download succeeded.
        if (ZzjbAppManager.getAppManager().GetUSBCodeData() == null) {
            loadUSBCodeData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_scan) {
            startActivity(new Intent(this, CaptureActivity.class));
            return;
        }
        for (int i = 0; i < tabs.viewNum; i++) {
            if (v.getId() == tabs.linears_id[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Shows tab i's fragment, made on first use (or restored with the activity, found by its tag),
     * and marks its icon and text as selected.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.viewNum; i++) {
            // All tabs change in one transaction. The selected fragment is added the first time,
            // under the tag "tab"+i that onCreate looks up, or shown again later. Every other
            // existing fragment is hidden, so each keeps its state. After showTab(0), showTab(2)
            // creates a MyFragment and hides NewFragment; tab 1 stays untouched because it was
            // never made.
            boolean selected = i == index;
            tabs.images[i].setImageResource(selected ? tabs.images_selected[i] : tabs.images_unselected[i]);
            tabs.texts[i].setTextColor(getResources().getColor(selected ? R.color.blue : R.color.gray));
            if (selected && fragments[i] == null) {
                fragments[i] = i == 0 ? new NewFragment() : i == 1 ? new RefinedFragment() : new MyFragment();
                transaction.add(R.id.fl_content, fragments[i], "tab" + i);
            } else if (selected) {
                transaction.show(fragments[i]);
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes of any other type are ignored, so the stored values keep the last GPS or
            // network fix.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }
            ZzjbAppManager manager = ZzjbAppManager.getAppManager();
            manager.SetLat(location.getLatitude());
            manager.SetLng(location.getLongitude());
            manager.SetProvince(location.getProvince());
            manager.SetCity(location.getCity());
            manager.SetDistrict(location.getDistrict());
            manager.SetFullAddress(location.getAddrStr());
            manager.SetLocTime(location.getTime());
            // The flag is set after all the fields and is never cleared here.
            manager.setLocationSucc(true);
        }
    };

    /** The ids the label check sends: IMEI, IMSI and the SIM's serial number. */
    private void readDeviceIds() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ZzjbAppManager manager = ZzjbAppManager.getAppManager();
        // One try covers all three reads, so a refused permission on the first read leaves all
        // three ids unset. A null from the telephony manager, for example with no SIM, is stored
        // as it is.
        try {
            manager.setStrImei(telephony.getDeviceId());
            manager.setStrImsi(telephony.getSubscriberId());
            manager.setStrIccid(telephony.getSimSerialNumber());
        } catch (SecurityException e) {
            // the phone state permission was refused: the ids stay unset
        }
    }

    /** Fetches the scanner's frame data once, as DecodeHandler.getNetData does. */
    private void loadUSBCodeData() {
        new Thread() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                try {
                    // The request runs off the UI thread because it is network I/O. Lines are
                    // joined without their line breaks. Nothing is stored on failure, so the next
                    // creation of this activity tries again.
                    HttpURLConnection conn = (HttpURLConnection) new URL(new DataPreProcess().GetUSBCodeData()).openConnection();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    for (String s; (s = buffer.readLine()) != null; ) {
                        sb.append(s);
                    }
                    buffer.close();
                    ZzjbAppManager.getAppManager().SetUSBCodeData(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the service stops, so the location client no longer calls
        // into this destroyed activity.
        locationService.unregisterListener(locationListener);
        locationService.stop();
        super.onDestroy();
    }
}
