/*
 * Tests, against StubServer, how requests are coded and how replies come back. post runs an
 * AsyncRequest on the test thread and then drains the main looper, so the handler has its message
 * before post returns. The tests change static state that requests read: Common.AGENT,
 * HCApplication.mSessionInfo and Protocols.BaseUrl. Each test sets these back before it ends.
 * verify builds the VerifyCellphone request that two of the tests send.
 */
package com.rennotia.healthcenter.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.net.bean.BaseRequest;
import com.rennotia.healthcenter.net.bean.health.model.GlobalCellphoneNumber;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBloodSugarLog;
import com.rennotia.healthcenter.net.bean.health.req.DeleteBloodSugarLog;
import com.rennotia.healthcenter.net.bean.health.req.GetPatientProfile;
import com.rennotia.healthcenter.net.bean.health.req.LoginByCellphoneEx;
import com.rennotia.healthcenter.net.bean.health.req.VerifyCellphone;
import com.rennotia.healthcenter.net.bean.health.resp.CommonResponse;
import com.rennotia.healthcenter.net.bean.health.resp.GetPatientProfileResponse;
import com.rennotia.healthcenter.net.bean.health.resp.LoginByCellphoneExResponse;
import com.rennotia.healthcenter.net.engine.AsyncRequest;
import com.rennotia.healthcenter.net.engine.DES;
import com.rennotia.healthcenter.net.engine.Protocols;
import com.rennotia.healthcenter.net.manager.Parser;
import com.rennotia.healthcenter.util.Common;
import com.rennotia.healthcenter.util.Md5Util;
import com.rennotia.tangban.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The rules of request and reply coding that every server call rests on. */
public class CodingTest extends AppTestBase {

	/** posts request as a screen does (AsyncRequest on the HealthService) and returns the packet handed back */
	static DataPacket<?> post(Object request) {
		// Collects every msg.obj the handler gets; the check at the end needs exactly one message,
		// and that message must be the packet itself.
		List<Object> handed = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handed.add(msg.obj);
			}
		};
		DataPacket<Object> p = new DataPacket<Object>(RuntimeEnvironment.getApplication(), Protocols.HealthService, request, 1);
		// run() is called directly, not on its own thread, so the request has finished and its
		// message is queued before idle() delivers it.
		new AsyncRequest(h, p).run();
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing with a one-element list fails if the handler got no message or more than one.
		assertEquals("the reply is handed back", List.of(p), handed);
		return p;
	}

	static VerifyCellphone verify(String phone) {
		GlobalCellphoneNumber n = new GlobalCellphoneNumber();
		n.setPhoneNumber(phone);
		VerifyCellphone v = new VerifyCellphone();
		v.setCellphone(n);
		return v;
	}

	@Test
	public void requestCarriesTheSessionAndReplyIsTypedByItsName() {
		String agent = Common.AGENT;
		// The agent is set back right after toJson and before any assertion, so a failed check
		// cannot leave the changed value for later tests.
		Common.AGENT = "tb_agent";
		SessionInfo s = new SessionInfo();
		s.setUserKey("u-1");
		// The JSON is parsed back with Gson to check the envelope names Agent, SessionInfo.UserKey
		// and RequestDetail.Cellphone.PhoneNumber.
		JsonObject json = JsonParser.parseString(new BaseRequest<>(null, null, verify("1"), s).toJson()).getAsJsonObject();
		Common.AGENT = agent;
		assertEquals("tb_agent", json.get("Agent").getAsString());
		assertEquals("u-1", json.getAsJsonObject("SessionInfo").get("UserKey").getAsString());
		assertEquals("1", json.getAsJsonObject("RequestDetail").getAsJsonObject("Cellphone").get("PhoneNumber").getAsString());

		String phone = newPhone();
		String key = StubServer.createUser(phone, "pw12", "Dee");
		LoginByCellphoneEx login = new LoginByCellphoneEx();
		login.setLoginIdentity(phone);
		// The password goes as the MD5 of the plain text the server user was created with.
		login.setPassword(Md5Util.getMD5String("pw12"));
		LoginByCellphoneExResponse lr = post(login).getResponse();
		assertEquals(1, lr.isIsSuccess());
		assertEquals(key, lr.getData().getUserInfo().getKey());

		// the session goes with every request: the server answers as that user, and refuses without it
		HCApplication.mSessionInfo = lr.getData().getSession();
		GetPatientProfileResponse pr = post(new GetPatientProfile()).getResponse();
		assertEquals(1, pr.isIsSuccess());
		HCApplication.mSessionInfo = null;
		assertEquals(0, ((GetPatientProfileResponse) post(new GetPatientProfile()).getResponse()).isIsSuccess());

		// a list goes as one request named by its elements; a key-only request sends the bare key
		HCApplication.mSessionInfo = lr.getData().getSession();
		ArrayList<CreateOrUpdateBloodSugarLog> logs = new ArrayList<>();
		for (String k : new String[] { "bg-1", "bg-2" }) {
			CreateOrUpdateBloodSugarLog l = new CreateOrUpdateBloodSugarLog();
			l.setKey(k);
			l.setBloodSugarValue("6.1");
			logs.add(l);
		}
		// A list is posted as a single request. Its reply's Data holds the keys joined with commas
		// in list order, here "bg-1,bg-2".
		CommonResponse cr = post(logs).getResponse();
		assertEquals("bg-1,bg-2", cr.getData());
		DeleteBloodSugarLog del = new DeleteBloodSugarLog();
		del.setKey("bg-1");
		assertEquals(1, ((CommonResponse) post(del).getResponse()).isIsSuccess());
		// The server is asked directly as that user, bypassing the app: one log is left after the
		// delete.
		assertEquals(1, StubServer.callAs(key, "QueryBloodSugarLog", "{}").getAsJsonArray("Data").size());
		HCApplication.mSessionInfo = null;
	}

	@Test
	public void desCodesBothWaysAsTheServerDoes() throws Exception {
		// Non-ASCII characters and an ampersand make the round trip cover more than plain ASCII
		// text.
		String text = "{\"Name\":\"糖尿病 & ü\"}";
		String coded = DES.encode("YOUR_DES_KEY", text);
		assertNotEquals(text, coded);
		// Each side decodes what the other encoded, so the app and the server must agree on the
		// key and the text encoding.
		assertEquals(text, StubServer.decode(coded));
		assertEquals(text, DES.decodeValue("YOUR_DES_KEY", StubServer.encode(text)));
		// decodeValue gives null, rather than throwing, for text that is not coded and for null.
		assertNull(DES.decodeValue("YOUR_DES_KEY", "not coded"));
		assertNull(DES.decodeValue("YOUR_DES_KEY", null));
	}

	@Test
	public void failedOrGarbledReplyIsHandedBack() throws Exception {
		// a refusal is typed with IsSuccess 0 and no data; a name without its own reply is CommonResponse
		String phone = newPhone();
		StubServer.createUser(phone, "pw12", "Eve");
		// Verifying a number that already has a user is refused. The refusal is still parsed into
		// a reply object, with IsSuccess 0 and no data.
		CommonResponse refused = post(verify(phone)).getResponse();
		assertEquals(0, refused.isIsSuccess());
		assertNull(refused.getData());
		// dataParser picks the reply class from the request's type, so a LoginByCellphoneEx
		// request yields a LoginByCellphoneExResponse.
		LoginByCellphoneExResponse lr = (LoginByCellphoneExResponse) Parser.dataParser(new LoginByCellphoneEx(), "{\"IsSuccess\":0}");
		assertEquals(0, lr.isIsSuccess());
		assertNull(lr.getData());

		// garbled or missing: no reply object, but the packet still comes back to the screen
		assertNull(Parser.dataParser(new LoginByCellphoneEx(), "<html>busy</html>"));
		assertNull(Parser.dataParser(new LoginByCellphoneEx(), null));
		String base = Protocols.BaseUrl;
		// Port 0 lets the system pick a free loopback port. The handler answers every path with
		// status 200 and a body that is not JSON.
		HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		garbled.createContext("/", ex -> {
			byte[] b = "Service busy".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		garbled.start();
		try {
			Protocols.BaseUrl = "http://127.0.0.1:" + garbled.getAddress().getPort();
			// post still asserts that the packet was handed back; only its response is null.
			assertNull(post(new GetPatientProfile()).getResponse());
			garbled.stop(0);
			// With the server stopped, the connection fails, and the result is the same: a packet
			// with no response.
			assertNull(post(new GetPatientProfile()).getResponse());
		} finally {
			garbled.stop(0);
			// BaseUrl is set back even when an assertion fails, so later requests in this JVM go
			// to StubServer again.
			Protocols.BaseUrl = base;
		}
	}
}
