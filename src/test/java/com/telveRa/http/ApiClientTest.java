package com.telveRa.http;

import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.Request;
import com.telveRa.bean.UserBean;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static final Server server = Server.start();

    @Test
    public void touristThenTokenThenFeed() {
        final AtomicReference<DataJsonResult<String>> tourist = new AtomicReference<>();
        ApiClient.getInstance().addTourist("serial-1", new ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                tourist.set(response);
            }
        });
        waitFor(() -> tourist.get() != null);
        assertEquals("true", tourist.get().getSuccess());
        UserBean user = JSON.parseObject(tourist.get().getData(), UserBean.class);
        assertEquals(0, user.getToken_type());
        assertNotNull(server.userByToken(user.getToken()));

        final AtomicReference<DataJsonResult<String>> refused = new AtomicReference<>();
        ApiClient.getInstance().LoginWithToken("no-such-token", new ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                refused.set(response);
            }
        });
        waitFor(() -> refused.get() != null);
        assertEquals("false", refused.get().getSuccess());

        final AtomicReference<DataJsonResult<JSONArray>> feed = new AtomicReference<>();
        ApiClient.getInstance().getNewInfo(user.getToken(), 3, new ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                feed.set(response);
            }
        });
        waitFor(() -> feed.get() != null);
        assertEquals(server.posts.size() - 2 * Server.PAGE_SIZE, feed.get().getData().size());
    }
}
