/*
 * A small JSON-over-HTTP client. Both post and GetRequest.execute build a Call, an AsyncTask. Its
 * background step opens a connection, writes the body if there is one, reads the answer and parses
 * it. Its main-thread step then hands the outcome to exactly one of the two listeners. The client
 * itself holds only the URL and the timeout, so one instance can serve many calls; each Call keeps
 * its own response, parsed JSON and error.
 */
package com.pridalio.android.pushsdk;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one JSON request off the main thread and calls back on the main thread. A 2xx answer, or
 * any answer whose body is a JSON object, goes to ResponseListener; everything else to
 * ErrorListener.
 */
public final class HttpClient {

  public interface ResponseListener {
    void onResponse(HttpResponse response, JSONObject body);
  }

  public interface ErrorListener {
    void onError(Throwable throwable);
  }

  public static final class HttpResponse {
    public final int code;
    public final boolean success;
    public final String body;

    HttpResponse(int code, String body) {
      this.code = code;
      // Only 200 to 299 count as success: 204 is a success, 404 is not. A 404 still reaches
      // ResponseListener if its body parses as a JSON object.
      this.success = code >= 200 && code < 300;
      this.body = body;
    }

    @Override
    public String toString() {
      return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
  }

  /**
   * A non-2xx answer whose body is not a JSON object.
   */
  public static final class NotOkResponseException extends Exception {
    NotOkResponseException(HttpResponse response) {
      super(response.toString());
    }
  }

  public static final class GetRequest {
    public GetRequest(HttpClient client, ResponseListener listener, ErrorListener errorListener) {
      this.client = client;
      this.listener = listener;
      this.errorListener = errorListener;
    }

    public void execute() {
      client.request("GET", null, listener, errorListener);
    }

    private final HttpClient client;
    private final ResponseListener listener;
    private final ErrorListener errorListener;
  }

  public HttpClient(String url, TimeUnit timeUnit, double timeout) {
    this.url = url;
    // Scales one unit in milliseconds by the timeout, so fractions work: SECONDS and 2.5 give 1000
    // × 2.5 = 2500 ms, used for both connect and read. The cast truncates, so 0.0004 seconds
    // becomes 0, which HttpURLConnection treats as no timeout.
    this.timeoutMillis = (int) (timeUnit.toMillis(1) * timeout);
  }

  public void post(JSONObject body, ResponseListener listener, ErrorListener errorListener) {
    request("POST", body.toString(), listener, errorListener);
  }

  private void request(String method, String body, ResponseListener listener, ErrorListener errorListener) {
    new Call(this, method, body, listener, errorListener).execute();
  }

  /**
   * Runs on the Call's background thread. Connection failures surface as IOException, but any HTTP
   * code, including 4xx and 5xx, comes back as a response.
   */
  private HttpResponse exchange(String method, String body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setRequestMethod(method);
      connection.setConnectTimeout(timeoutMillis);
      connection.setReadTimeout(timeoutMillis);
      connection.setRequestProperty("Accept", "application/json");
      // GET passes a null body, so only POST turns on output and sets a content type.
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
      }
      int code = connection.getResponseCode();
      // For 400 and above the body is on the error stream, because getInputStream throws for those
      // codes. That stream can be null, which is read as an empty body.
      InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
      return new HttpResponse(code, in == null ? "" : read(in));
    } finally {
      // Runs even when reading throws, so the connection is always released.
      connection.disconnect();
    }
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Copies in 4096-byte chunks until read gives -1 at the end of the stream.
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    // Bytes are decoded as UTF-8 only after all of them are read, so a multi-byte character split
    // across two chunks stays whole.
    return out.toString("UTF-8");
  }

  private static final class Call extends AsyncTask<Void, Void, Void> {
    Call(HttpClient client, String method, String body, ResponseListener listener, ErrorListener errorListener) {
      this.client = client;
      this.method = method;
      this.body = body;
      this.listener = listener;
      this.errorListener = errorListener;
    }

    /**
     * Catches every checked failure and records it. It leaves either error set, or response set
     * (with json set when the body was not blank), for onPostExecute.
     */
    @Override protected Void doInBackground(Void... voids) {
      try {
        response = client.exchange(method, body);
        // A blank body leaves json null instead of failing the parse. For example, a 204 with no
        // body reaches ResponseListener with a null JSONObject.
        if (!response.body.trim().isEmpty()) {
          json = new JSONObject(response.body);
        }
        // A non-2xx answer with no body has no JSON to pass on, so it becomes an error.
        if (!response.success && json == null) {
          error = new NotOkResponseException(response);
        }
      } catch (JSONException e) {
        // response is already set here, because parsing follows exchange. If a 2xx body is not a
        // JSON object, the call fails with the parse error itself; if a non-2xx body is not one,
        // it fails with NotOkResponseException.
        error = response.success ? e : new NotOkResponseException(response);
      } catch (IOException e) {
        error = e;
      }
      return null;
    }

    /**
     * Runs on the main thread and calls exactly one listener for each Call.
     */
    @Override protected void onPostExecute(Void result) {
      if (error != null) {
        errorListener.onError(error);
      } else {
        listener.onResponse(response, json);
      }
    }

    private final HttpClient client;
    private final String method;
    private final String body;
    private final ResponseListener listener;
    private final ErrorListener errorListener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
     */
    private HttpResponse response;
    private JSONObject json;
    private Throwable error;
  }

  private final String url;
  private final int timeoutMillis;
}
