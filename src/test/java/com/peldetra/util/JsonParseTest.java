package com.peldetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.peldetra.Host;
import com.peldetra.model.User;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed replies: JsonParse.parseServerJson takes the server's and refuses others. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void signedReplyIsCheckedAgainstTheStoredKeyAndPassword() throws Exception {
		String uid = Host.member("13700000001", "abc123");
		String reply = Host.post("accountCenter.do", Collections.singletonMap("member_id", uid),
				true);
		assertEquals(1, JsonParse.parseServerJson(reply).getInt("signal"));

		JSONObject tampered = JSONObject.parseObject(reply);
		tampered.put("d", tampered.getString("d").replace("\"signal\":1", "\"signal\":2"));
		assertNull(JsonParse.parseServerJson(tampered.toJSONString()));

		User user = new User(RuntimeEnvironment.getApplication());
		user.setPassword("another");
		assertNull(JsonParse.parseServerJson(reply));
		user.setPublicKey("another");
		assertNull(JsonParse.parseServerJson(reply));
	}
}
