/*
 * A singleton file store. save adds one ResendTask per call to a single file in the app's files
 * folder. takeAll reads every task back and deletes the file, so each task is handed out only
 * once. Both methods synchronize on the one instance, so a save cannot interleave with a read.
 */
package com.pridalio.android.pushsdk.analytics.store;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.pushsdk.analytics.ResendTask;
import com.pridalio.android.pushsdk.util.ObjectStreamUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps unsent events in one file of the app's files folder, appended one object at a time.
 */
public final class ResendTaskStore {
  private static final ResendTaskStore INSTANCE = new ResendTaskStore();
  private static final String FILE_NAME = "toast.pushsdk.resend";

  public static ResendTaskStore getInstance() {
    return INSTANCE;
  }

  public synchronized boolean save(Context context, ResendTask task) {
    // If ObjectStreamUtil gives no stream, save returns false without writing anything.
    ObjectOutputStream out = ObjectStreamUtil.openObjectOutputStream(new File(context.getFilesDir(), FILE_NAME));
    if (out == null) {
      return false;
    }
    try {
      out.writeObject(task);
      // Closing after each object ends this call's write; the next save opens the file again.
      out.close();
      return true;
    } catch (IOException e) {
      Log.e("PushAnalytics", "Failed to save " + task, e);
      return false;
    }
  }

  /**
   * Gives back every saved task once: the file is removed after it is read.
   */
  public synchronized List<ResendTask> takeAll(Context context) {
    List<ResendTask> tasks = new ArrayList<>();
    File file = new File(context.getFilesDir(), FILE_NAME);
    if (!file.exists()) {
      return tasks;
    }
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      // Reads until EOFException, which marks the end of the stream and is the normal way out of
      // this loop.
      while (true) {
        tasks.add((ResendTask) in.readObject());
      }
    } catch (EOFException end) {
      // every task is read
    } catch (IOException | ClassNotFoundException e) {
      // An unreadable or corrupt file keeps only the tasks read before the failure, and the file
      // is still deleted below.
      Log.e("PushAnalytics", "Failed to read the saved events", e);
    }
    // Deleted on every path after reading, so a task is handed out once; when resending fails,
    // AnalyticsTracker saves the task again.
    file.delete();
    return tasks;
  }

  private ResendTaskStore() {
  }
}
