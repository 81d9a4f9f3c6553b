/*
 * Opens a file for writing serialized objects, appending when the file exists, so objects written
 * across several opens can be read back through one ObjectInputStream.
 */
package com.pridalio.android.pushsdk.util;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class ObjectStreamUtil {
    private static final class AppendingObjectOutputStream extends ObjectOutputStream {
        private AppendingObjectOutputStream(final OutputStream out) throws IOException {
            super(out);
        }

        // Appending to an existing file: write a reset marker instead of a second stream header.
        @Override
        protected final void writeStreamHeader() throws IOException {
            reset();
        }
    }

    @Nullable
    public static ObjectOutputStream openObjectOutputStream(File file) {
        try {
            // An existing file already begins with a stream header, and a second header in
            // mid-file would break reading, so the appending subclass is used; any IOException
            // returns null.
            if (file.exists()) {
                return new AppendingObjectOutputStream(new FileOutputStream(file, true));
            } else {
                return new ObjectOutputStream(new FileOutputStream(file));
            }
        } catch (IOException e) {
            return null;
        }
    }
}
