/*
 * Pins ApiClient's server calls against a Server started once for the class, waiting on each
 * callback's Reply before asserting. Both tests share that Server and the one ApiClient, so the
 * tourist added by the first test stays stored for the second.
 */
package com.telveRa.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telveRa.TestSupport.Reply;
import com.telveRa.bean.UserBean;
import com.telveRa.http.result.DataJsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static final Server server = Server.start();
    private static final ApiClient api = ApiClient.getInstance();

    @Test
    public void touristThenTokenThenFeed() {
        Reply<DataJsonResult<String>> tourist = new Reply<DataJsonResult<String>>() {};
        api.addTourist("serial-1", tourist);
        assertEquals("true", tourist.await().getSuccess());
        UserBean user = JSON.parseObject(tourist.await().getData(), UserBean.class);
        assertEquals(0, user.getToken_type());
        assertNotNull(server.userByToken(user.getToken()));

        Reply<DataJsonResult<String>> refused = new Reply<DataJsonResult<String>>() {};
        api.LoginWithToken("no-such-token", refused);
        assertEquals("false", refused.await().getSuccess());

        Reply<DataJsonResult<JSONArray>> feed = new Reply<DataJsonResult<JSONArray>>() {};
        api.getNewInfo(user.getToken(), 3, feed);
        // Page 3 skips two full pages, so it holds only what is left: with a PAGE_SIZE of 10 and
        // 25 posts it would be 25 - 20 = 5, and this holds only while the posts fill more than two
        // pages and no more than three.
        assertEquals(server.posts.size() - 2 * Server.PAGE_SIZE, feed.await().getData().size());
    }

    @Test
    public void agentSearchAndBannerDetail() {
        Reply<DataJsonResult<JSONObject>> found = new Reply<DataJsonResult<JSONObject>>() {};
        int agent = server.userByToken("seed-token-agent").getIntValue("user_id");
        api.inquireProxy("seed-token-dealer", String.valueOf(agent), found);
        assertEquals("赵总代", found.await().getData().getJSONObject("agency").getString("name"));

        Reply<DataJsonResult<JSONObject>> dealer = new Reply<DataJsonResult<JSONObject>>() {};
        // The dealer's own id is refused as an agent search: success is "false" and a non-empty
        // message explains it.
        api.inquireProxy("seed-token-dealer", String.valueOf(server.userByToken("seed-token-dealer").getIntValue("user_id")), dealer);
        assertEquals("false", dealer.await().getSuccess());
        assertFalse(dealer.await().getMsg().isEmpty());

        Reply<DataJsonResult<JSONObject>> detail = new Reply<DataJsonResult<JSONObject>>() {};
        api.getBannerDetail("seed-token-dealer", 2, detail);
        // Banner ids count from 1 while the list counts from 0, so id 2 is banners.get(1); an id
        // with no banner, such as 99, answers with success "false".
        assertEquals(server.banners.get(1).getString("url"), detail.await().getData().getString("url"));
        Reply<DataJsonResult<JSONObject>> none = new Reply<DataJsonResult<JSONObject>>() {};
        api.getBannerDetail("seed-token-dealer", 99, none);
        assertTrue("false".equals(none.await().getSuccess()));
    }
}
