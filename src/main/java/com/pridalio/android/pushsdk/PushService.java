/*
 * Runs one push registration or token query at a time through static state. register and query
 * check the state, validate arguments, copy them with defaults into the shared config map, and
 * then either start a TokenFetchTask or hand TENCENT to XgTokenRegistrar. runRegister and runQuery
 * build the HTTP request from config. The listeners report through notifyRegisterResult and
 * notifyQueryResult, which post the callback to the main thread and call finish.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.util.Log;

import com.pridalio.android.pushsdk.analytics.tracker.AnalyticsTracker;
import com.pridalio.android.pushsdk.audit.AuditLogger;
import com.pridalio.android.pushsdk.audit.RegisterAudit;
import com.pridalio.android.pushsdk.audit.QueryAudit;
import com.pridalio.android.pushsdk.util.DeviceIdProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class PushService extends PushSdk  {
    /**
     * Only Initial and Finished accept a new register or query; Registering and Querying make both
     * return 4 until finish or a reject call resets the state.
     */
    enum State {
        Initial,
        Registering,
        Querying,
        Finished,
        ;
    }

    static State                    state           = State.Initial;
    /**
     * Cached handle for the per-user preferences file; it is null until getPreferences opens it,
     * and null again after finish.
     */
    static SharedPreferences        preferences     = null;
    /**
     * Shared by every run and never cleared, so keys set by an earlier call, such as timezoneId or
     * onRegister, remain until overwritten.
     */
    static DataMap                  config          = new DataMap();
    static PushSdk.OnRegister       registerCallback;
    static PushSdk.OnQuery          queryCallback;
    static Predicate<String>        nonEmptyFilter  = NonEmptyStringPredicate.getInstance();

    /**
     * Opens the file once per run, named from config's appKey, uid and pushType, so those must be
     * stored first: "k", "u" and "GCM" give "toast.pushsdk.k.u@GCM".
     */
    static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("toast.pushsdk." + config.getString("appKey") + "." + config.getString("uid") + "@" + config.getString("pushType"), Context.MODE_PRIVATE);
        }

        return preferences;
    }

    static void resetPreferences() {
        preferences = null;
    }

    static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    /**
     * For GCM this requires a senderId entry, and for TENCENT both accessId and accessKey, copying
     * them into config. Only the presence of each key is checked, so a null value passes; an empty
     * or other type logs and returns false.
     */
    static boolean validatePushType(String pushType, Map<String, Object> options) {
        if (isEmpty(pushType)) {
            Log.e("PUSH_SDK", "the push type is null!");
            return false;
        } else if (pushType.equals("GCM")) {
            if (!options.containsKey("senderId")) {
                Log.e("PUSH_SDK", "the push type is GCM, but can't find senderId in options!");
                return false;
            } else {
                config.put("senderId", options.get("senderId"));
            }
        } else if (pushType.equals("TENCENT")) {
            if (!options.containsKey("accessId") || !options.containsKey("accessKey")) {
                Log.e("PUSH_SDK", "the push type is Tencent, but can't find access id or key in options!");
                return false;
            } else {
                config.put("accessId", options.get("accessId"));
                config.put("accessKey", options.get("accessKey"));
            }
        } else {
            Log.e("PUSH_SDK", pushType + " is not supported the push type!");
            return false;
        }

        return true;
    }

    /**
     * Returns 4 while another run is active, 5 for null options or a failed check, 0 once the GCM
     * register task starts, and for TENCENT whatever XgTokenRegistrar returns.
     */
    public static int register(String appKey, String uid, PushSdk.OnRegister callback, Map<String, Object> options) {
        if (state != State.Initial && state != State.Finished) {
            return 4;
        }

        if (options == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }

        state = State.Registering;

        ConfigAccessor accessor   = RegisterConfigAccessor.getInstance();
        // A missing "channel" falls back to ChannelDefaults.channel and a missing "pushType" to
        // "GCM"; a present value that is not a String throws ClassCastException.
        String         channel    = options.containsKey("channel") ? (String) options.get("channel") : ChannelDefaults.channel;
        String         pushType   = options.containsKey("pushType") ? (String) options.get("pushType") : "GCM";

        // Each entry comes from ConditionUtils.select with a value, a predicate and two suppliers;
        // if allTrue rejects the array, config is left untouched and 5 is returned.
        if (!ConditionUtils.allTrue(new boolean[] {
                ConditionUtils.select(appKey,   nonEmptyFilter,                                      ConditionUtils.trueSupplier, new AppKeySupplier(accessor)),
                ConditionUtils.select(uid,      nonEmptyFilter,                                      ConditionUtils.trueSupplier, new UidSupplier(accessor)),
                ConditionUtils.select("activity", new ActivityPresentPredicate(options),             ConditionUtils.trueSupplier, new ActivitySupplier(accessor)),
                ConditionUtils.select(channel,  EmptyStringPredicate.getInstance(),                  new ChannelSupplier(accessor), ConditionUtils.trueSupplier),
                ConditionUtils.select(pushType, new PushTypePredicate(options),                      ConditionUtils.trueSupplier, new PushTypeSupplier(accessor)),
        })) {
            return 5;
        }

        Context context = (Context) options.get("activity");

        // appKey, uid and pushType must be in config before getPreferences below, because they
        // name the preferences file.
        config.put("appKey",   appKey);
        config.put("uid",      uid);
        config.put("activity", context);
        config.put("channel",  channel);
        config.put("pushType", pushType);

        if (callback != null) {
            config.put("onRegister", callback);
        }

        config.putFromMap(options, "serverUrl",    "https://push-api.example");

        SharedPreferences preferences = getPreferences(context);
        // 이전 등록 시 저장된 토큰
        config.put("oldToken", preferences.getString("token", ""));
        // The fallbacks for the agreements, country and language are read from the preferences
        // that a successful registration saved, with "US" and "en" when nothing was saved.
        config.putFromMap(options, "isNotificationAgreement", preferences.getBoolean("isNotificationAgreement", false));
        config.putFromMap(options, "isAdAgreement", preferences.getBoolean("isAdAgreement", false));
        config.putFromMap(options, "isNightAdAgreement", preferences.getBoolean("isNightAdAgreement", false));
        config.putFromMap(options, "country", preferences.getString("country", "US"));
        config.putFromMap(options, "language", preferences.getString("language", "en"));
        // The timeout is in seconds: both requests pass it to HttpClient with TimeUnit.SECONDS, so
        // 30.0 means thirty seconds.
        config.putFromMap(options, "timeout", 30.0d);
        // timezoneId is written only when absent, and config is never cleared, so the zone read by
        // the first register stays for later runs.
        String timezoneId = TimeZone.getDefault().getID();
        if (!config.values.containsKey("timezoneId")) {
            config.values.put("timezoneId", timezoneId);
        }

        registerCallback = callback;

        // TENCENT returns the registrar's code and skips analytics tracking; other types start the
        // token fetch and report 0 at once, with the outcome arriving later through the callback.
        if (pushType.equals("TENCENT")) {
            return XgTokenRegistrar.registerForXgToken(context);
        } else {
            startRegisterTask(context);
            AnalyticsTracker.getInstance().track(context);
            return 0;
        }
    }

    /**
     * Copies the first eleven arguments into a growable list, so callers must pass at least eleven
     * keys and any further keys are dropped; runRegister later appends oldToken.
     */
    private static List<String> toKeyList(String ... keys) {
        List<String> keyList = new ArrayList<String>();
        for(int i=0; i < 11; i++) {
            keyList.add(keys[i]);
        }
        return keyList;
    }

    static void startRegisterTask(Context context) {
        executeTask(context, RegisterRunnable.create(context));
    }

    /**
     * Uses the same return codes as register; TENCENT with no stored token returns
     * XgTokenRegistrar's code instead of starting the query task.
     */
    public static int query(String appKey, String uid, PushSdk.OnQuery callback, Map<String, Object> options) {
        if (state != State.Initial && state != State.Finished) {
            return 4;
        }

        if (options == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }

        state = State.Querying;

        ConfigAccessor accessor = QueryConfigAccessor.getInstance();
        Context context = (Context) options.get("activity");
        String pushType = options.containsKey("pushType") ? (String) options.get("pushType") : "GCM";

        boolean[] conditions = new boolean[]{
            ConditionUtils.select(appKey, nonEmptyFilter, ConditionUtils.trueSupplier, new AppKeySupplier(accessor)),
            ConditionUtils.select(uid, nonEmptyFilter, ConditionUtils.trueSupplier, new UidSupplier(accessor)),
            ConditionUtils.select("activity", new ActivityPresentPredicate(options), ConditionUtils.trueSupplier, new ActivitySupplier(accessor)),
            ConditionUtils.select(pushType, new PushTypePredicate(options), ConditionUtils.trueSupplier, new PushTypeSupplier(accessor))
        };
        
        if (!ConditionUtils.allTrue(conditions)) {
            return 5;
        }

        config.put("appKey", appKey);
        config.put("uid", uid);
        config.put("activity", context);
        config.put("pushType", pushType);

        if (callback != null) {
            config.put("onQuery", callback);
        }

        config.putFromMap(options, "serverUrl", "https://push-api.example");
        config.putFromMap(options, "timeout", 30.0d);
        queryCallback = callback;

        SharedPreferences preferences = getPreferences(context);
        // For GCM, TokenFetchTask replaces this with a freshly fetched token; otherwise the value
        // saved by the last successful register is what runQuery sends.
        config.put("token", preferences.getString("token", null));

        if (pushType.equals("TENCENT") && !config.containsKey("token")) {
            return XgTokenRegistrar.registerForXgToken(context);
        } else {
            startQueryTask(context);
            return 0;
        }
    }

    static void startQueryTask(Context context) {
        executeTask(context, QueryRunnable.create(context));
    }

    /**
     * AsyncTask must be started on the main thread; its onPostExecute then runs the runnable there
     * after the background token fetch.
     */
    @MainThread
    private static void executeTask(Context context, Runnable runnable) {
        new TokenFetchTask(context, runnable).execute();
    }

    /**
     * Form-encodes with UTF-8, so "a b/c" becomes "a+b%2Fc"; if the charset is rejected, the raw
     * string is returned after logging.
     */
    static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("PUSH_SDK", "encode,url,exception=" + e.getMessage());
        }
        return url;
    }

    /**
     * The checks run in the order shown, so a throwable matching several types takes the first;
     * anything unlisted maps to 1.
     */
    static int errorCode(Throwable throwable) {
        int errorCode = 1;

        if (throwable instanceof IOException) {
            errorCode = 2;
        } else if (throwable instanceof JSONException) {
            errorCode = 7;
        } else if (throwable instanceof HttpClient.NotOkResponseException) {
            errorCode = 3;
        }
        return errorCode;
    }

    @AnyThread
    static void notifyRegisterResult(int errorCode) {
        // The field is read and cleared before posting, so a later run cannot receive this
        // callback; finish runs right after posting.
        PushSdk.OnRegister callback = registerCallback;
        registerCallback = null;
        MainThreadPoster.postToMainThread(RegisterFireRunnable.create(callback, errorCode));

        finish();
    }

    @AnyThread
    static void notifyQueryResult(int errorCode, Map<String, Object> result) {
        PushSdk.OnQuery callback = queryCallback;
        queryCallback = null;
        MainThreadPoster.postToMainThread(QueryFireRunnable.create(callback, errorCode, result));

        finish();
    }

    /**
     * Marks the run done and forgets the preferences handle, so the next run opens the file named
     * for its own appKey, uid and pushType.
     */
    static void finish() {
        resetPreferences();
        state = State.Finished;
    }

    /**
     * Sends a GET for the current token; a null token ends the run with code 1 and sends no
     * request.
     */
    static void runQuery(Context context) {
        String token = config.getString("token");
        if (token == null) {
            Log.e("PUSH_SDK", "query,get=fail to get a token in a device");
            notifyQueryResult(1, null);
            return;
        }

        String appKey = config.getString("appKey");
        String uid = config.getString("uid");
        // appKey "k", token "a b" and pushType "GCM" give serverUrl +
        // "/push/v2.0/appkeys/k/tokens/a+b?pushType=GCM"; only the token is URL-encoded.
        String requestUrl = config.getString("serverUrl") + String.format("/push/v2.0/appkeys/%s/tokens", appKey) + "/" + PushService.encodeUrl(config.getString("token"))
                + "?pushType="  + config.getString("pushType")
                ;

        final QueryAudit audit = new QueryAudit(context, token, appKey, uid, requestUrl);

        HttpClient client = new HttpClient(requestUrl, TimeUnit.SECONDS, config.getDouble("timeout"));
        HttpClient.ResponseListener listener = new QueryResponseListener(audit);
        HttpClient.ErrorListener errorListener = new QueryErrorListener(audit);

        new HttpClient.GetRequest(client, listener, errorListener).execute();
    }

    /**
     * Posts the JSON registration built from config: the eleven listed keys, plus oldToken when it
     * changed and deviceId when known.
     */
    static void runRegister(Context context) {
        String appKey = config.getString("appKey");
        String uid = config.getString("uid");
        String requestUrl = config.getString("serverUrl") + String.format("/push/v2.0/appkeys/%s/tokens", appKey);

        List<String> keyList = toKeyList("pushType", "uid", "senderId", "isNotificationAgreement", "isAdAgreement", "isNightAdAgreement", "channel", "country", "language", "token", "timezoneId");

        String oldToken = config.getString("oldToken");
        String token = config.getString("token");
        final RegisterAudit audit = new RegisterAudit(context, token == null ? "(null)" : token , appKey, uid);
        // oldToken is sent only when a previous token exists and differs from the current one:
        // "t1" then "t2" adds it, while "t1" then "t1" does not.
        if (!isEmpty(oldToken) && token != null && !oldToken.equals(token)) {
            keyList.add("oldToken");
            audit.setOldToken(oldToken);
        }

        // With no token nothing is posted: the run ends with code 1, and the audit records whether
        // the token was null or empty.
        if (isEmpty(token)) {
            notifyRegisterResult(1);
            audit.setMessage("token is " + (token == null ? "null" : token));
            AuditLogger.log(audit);

            return;
        }

        String[] keys = new String[keyList.size()];
        keys = keyList.toArray(keys);
        JSONObject params = config.toJson(keys);

        final String deviceId = DeviceIdProvider.getDeviceId(context);
        // deviceId is added only when non-empty, and a JSONException here is swallowed so the
        // request still goes out without it.
        if (!isEmpty(deviceId)) {
            try {
                params.put("deviceId", deviceId);
            } catch (JSONException e) {
            }
        }
        Log.i("PUSH_SDK", params.toString());

        HttpClient client = new HttpClient(requestUrl, TimeUnit.SECONDS, config.getDouble("timeout"));
        HttpClient.ResponseListener listener = new RegisterResponseListener(audit, params, context);
        HttpClient.ErrorListener errorListener = new RegisterErrorListener(audit, params);

        client.post(params, listener, errorListener);
    }
    
    /**
     * Logs the rejected key, resets state to Initial so that later calls are not refused with 4,
     * and returns false.
     */
    static Boolean rejectQuery(String mappingKey) {
        Log.e("PUSH_SDK", "query,invalid " + mappingKey);
        state = State.Initial;
        return false;
    }

    static Boolean rejectRegister(String mappingKey) {
        Log.e("PUSH_SDK", "register,invalid " + mappingKey);
        state = State.Initial;
        return false;
    }

    static boolean hasParameterKey(Map map, String key) { return map.containsKey(key); }
    static boolean hasPropertyKey(Map map, String key) { return map.containsKey(key); }
    static Object lookupMapValue(String key) { return config.values.get(key); }
    /**
     * Reads straight from the cached preferences, giving null before getPreferences runs or after
     * finish.
     */
    static Object lookupProperty(String key) { return preferences == null ? null : preferences.getAll().get(key); }
    static Object mapValue(Function source) { return source.apply(null); }
    static Object parameterDefault(Function source) { return source.apply(null); }
    static Object parameterValue(Function source) { return source.apply(null); }
    static Object propertyDefault(Function source) { return source.apply(null); }
    static Object propertyValue(Function source) { return source.apply(null); }

    public static class IdListener extends GcmIdListener {}
}
