/*
 * Fetches the delivery records for serial SN0001 from a local Server through ApiClient and binds
 * them with DeliveryAdapter. It checks the row count, that rows run newest first, the content and
 * time texts, and that the first row alone uses the blue text colour. It also checks that an
 * unknown serial comes back with success "false".
 */
package com.telveRa.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.TestSupport.Reply;
import com.telveRa.bean.DeliveryBean;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAdapterTest {
    private static final Server server = Server.start();

    @Test
    public void deliveryEntriesNewestFirstWithTheFirstInBlue() {
        Reply<DataJsonResult<DeliveryBean>> reply = new Reply<DataJsonResult<DeliveryBean>>() {};
        ApiClient.getInstance().inquireDelivery("seed-token-agent", "SN0001", reply);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // await blocks until the reply arrives; the record list sits two getData levels down in
        // the result.
        DeliveryAdapter adapter = new DeliveryAdapter(activity, reply.await().getData().getData());
        assertEquals(3, adapter.getCount());
        FrameLayout parent = new FrameLayout(activity);
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.tv_content);
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.tv_content);
        // Row 0 holds the newest record, so the list is shown newest first.
        assertEquals("已由代理签收", first.getText().toString());
        assertEquals("2026-12-03 10:00:00",
                ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_time)).getText().toString());
        int blue = activity.getResources().getColor(R.color.text_blue);
        assertEquals(blue, first.getCurrentTextColor());
        // The first row is blue and the second uses another colour.
        assertNotEquals(blue, second.getCurrentTextColor());

        Reply<DataJsonResult<DeliveryBean>> unknown = new Reply<DataJsonResult<DeliveryBean>>() {};
        ApiClient.getInstance().inquireDelivery("seed-token-agent", "SN9999", unknown);
        assertEquals("false", unknown.await().getSuccess());
    }
}
