/*
 * Fetches a push token, preferring the GCM InstanceID library when its class is on the classpath
 * and otherwise falling back to Firebase. A missing library or a GCM IOException leaves the result
 * null after logging; other failures are rethrown as RuntimeException. The call blocks, so
 * TokenFetchTask makes it from its background step.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class TcInstanceId {

    private static final String GCM_CLASS_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String FCM_CLASS_NAME = "com.google.firebase.iid.FirebaseInstanceId";

    @WorkerThread
    public static String getToken(Context context, String senderId) {
        String token = null;
        try {
            Class.forName(GCM_CLASS_NAME);
            token = InstanceID.getInstance(context).getToken(senderId, "GCM");
        } catch (ClassNotFoundException e) {
            try {
                // The Firebase path initializes the default app first and ignores senderId,
                // returning whatever token Firebase currently holds, which may be null.
                Class.forName(FCM_CLASS_NAME);
                FirebaseApp.initializeApp(context);
                token = FirebaseInstanceId.getInstance().getToken();
            } catch (ClassNotFoundException e1) {
                Log.e("PUSH_SDK", "Failed to load FCM class, you should reference GCM or FCM library");
            } catch (Exception e1) {
                Log.e("PUSH_SDK", "TCInstanceID.getToken," + e1.getMessage(), e1);
                Log.e("PUSH_SDK", "TCInstanceID.getToken,stacktrace : " + Log.getStackTraceString(e1));
                throw new RuntimeException("Failed to get a instance id", e1);
            }
        } catch (IOException e1) {
            Log.e("PUSH_SDK", "Failed to get the token of GCM : " + Log.getStackTraceString(e1));
        } catch (Exception e1) {
            throw new RuntimeException("Failed to get a instance id", e1);
        }

        return token;
    }
}
