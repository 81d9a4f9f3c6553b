/*
 * Tests PushSdk's register and query flows against the stub push server that Host provides. A
 * registration stores the device's fields under the app key and the GCM token, and a query reads
 * them back. Bad arguments must return 5, and a call made while a flow is running must return 4.
 * Failed registrations must reach the callback as codes 3, 1, 7 and 2, and each must write an
 * audit line to the log.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.pushsdk.util.DeviceIdProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 3: register a device with GCM and query it, through PushSdk. */
public class PushSdkTest extends Host {
  /**
   * Host's register supplies the app key and uid, and only the sender, server and country vary
   * here. The stored uid user1 that the tests check is not set in this method.
   */
  private int register(String serverUrl, String senderId) throws Exception {
    return register(options("activity", context, "senderId", senderId, "serverUrl", serverUrl, "country", "KR"));
  }

  /**
   * Both values from the callback are packed into one array, so a single AtomicReference carries
   * the error code and the result map together.
   */
  private Object[] query(String serverUrl) throws Exception {
    final AtomicReference<Object[]> answer = new AtomicReference<>();
    assertEquals(0, PushSdk.query("KEY", "user1", new PushSdk.OnQuery() {
      @Override
      public void fire(int errorCode, Map<String, Object> result) {
        answer.set(new Object[] {errorCode, result});
      }
    }, options("activity", context, "senderId", "sender1", "serverUrl", serverUrl)));
    // The reference stays null until fire runs, so await only returns once the query has answered.
    return await(answer::get);
  }

  @Test
  public void registerPostsTheDeviceAndCallsBackWithZero() throws Exception {
    assertEquals(0, register(server.url(), "sender1"));

    // The server keys each record by app key and token, so the token is worked out again through
    // TcInstanceId with the same sender to find it.
    JSONObject stored = server.token("KEY", TcInstanceId.getToken(context, "sender1"));
    assertEquals("user1", stored.getString("uid"));
    assertEquals("GCM", stored.getString("pushType"));
    assertEquals("sender1", stored.getString("senderId"));
    assertEquals("KR", stored.getString("country"));
    assertEquals(DeviceIdProvider.getDeviceId(context), stored.getString("deviceId"));
  }

  @Test
  public void queryGetsTheRegisteredFields() throws Exception {
    // This registration must come first, because a query for a token the server does not know is
    // refused with 3 (see the last test).
    register(server.url(), "sender1");

    Object[] answer = query(server.url());
    assertEquals(0, answer[0]);
    Map<?, ?> result = (Map<?, ?>) answer[1];
    assertEquals(TcInstanceId.getToken(context, "sender1"), result.get("token"));
    assertEquals("KR", result.get("country"));
  }

  @Test
  public void badArgumentsReturnFive() {
    // Each call breaks one rule: an empty app key, an empty uid, no activity, an empty channel,
    // the push type APNS, no senderId for the default GCM type, and null options.
    assertEquals(5, PushSdk.register("", "user1", null, options("activity", context, "senderId", "s")));
    assertEquals(5, PushSdk.register("KEY", "", null, options("activity", context, "senderId", "s")));
    assertEquals(5, PushSdk.register("KEY", "user1", null, options("senderId", "s")));
    assertEquals(5, PushSdk.register("KEY", "user1", null, options("activity", context, "senderId", "s", "channel", "")));
    assertEquals(5, PushSdk.register("KEY", "user1", null, options("activity", context, "pushType", "APNS")));
    assertEquals(5, PushSdk.register("KEY", "user1", null, options("activity", context)));
    assertEquals(5, PushSdk.register("KEY", "user1", null, null));
    // Query checks its uid the same way, even with no callback.
    assertEquals(5, PushSdk.query("KEY", "", null, options("activity", context)));
  }

  @Test
  public void aSecondCallWhileAFlowRunsReturnsFour() throws Exception {
    final AtomicReference<Integer> code = new AtomicReference<>();
    assertEquals(0, PushSdk.register("KEY", "user1", new PushSdk.OnRegister() {
      @Override
      public void fire(int errorCode) {
        code.set(errorCode);
      }
    }, options("activity", context, "senderId", "sender1", "serverUrl", server.url())));
    // The first flow is still running, so a second register and a query are turned away at once
    // with 4. Null callbacks are passed because none may fire.
    assertEquals(4, PushSdk.register("KEY", "user2", null, options("activity", context, "senderId", "sender1")));
    assertEquals(4, PushSdk.query("KEY", "user1", null, options("activity", context)));

    // Once the first flow has ended with 0, a new query is accepted, which shows the busy state
    // clears.
    assertEquals(0, (int) await(code::get));
    assertEquals(0, query(server.url())[0]);
  }

  @Test
  public void failuresReachTheCallbackAsCodesAndTheAuditLog() throws Exception {
    // a refused request
    assertEquals(3, register(server.url() + "/unknown", "sender1"));
    // no token: the instance id refuses an empty sender
    assertEquals(1, register(server.url(), ""));
    // an answer that is not JSON
    HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    plain.createContext("/", exchange -> {
      // The declared length 2 matches the body "OK", which is not JSON and so gives 7.
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("OK".getBytes());
      exchange.close();
    });
    plain.start();
    assertEquals(7, register("http://127.0.0.1:" + plain.getAddress().getPort(), "sender1"));
    plain.stop(0);
    // no server answers
    server.stop();
    // With the server stopped, the connection fails and the code is 2.
    assertEquals(2, register(server.url(), "sender1"));

    List<ShadowLog.LogItem> audits = new ArrayList<>(ShadowLog.getLogsForTag("PUSH_SDK"));
    // Other lines under the tag are dropped, so that only the audit entries are counted.
    audits.removeIf(item -> !item.msg.startsWith("audit,"));
    // All four failed registrations above log one audit line each, and the refused request comes
    // first.
    assertEquals(4, audits.size());
    assertTrue(audits.get(0).msg.contains("message=fail to register to push server, although response is received"));
  }

  @Test
  public void aQueryForAnUnknownTokenIsRefused() throws Exception {
    Object[] answer = query(server.url());
    // Without a prior registration the server answers 404, which arrives as 3 with a null result.
    assertEquals(3, answer[0]);
    assertNull(answer[1]);
  }
}
