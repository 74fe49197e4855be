/*
 * Defers one of five calls behind a Callable. mode selects the call, and source holds the object
 * it acts on, cast to the type that mode expects. Modes 0, 1, 3 and the default each delegate to a
 * single method of source. Mode 2 reads stored JSON and parses it into a ConfigContainer.
 */
package androidx.work.impl.utils;

import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import io.appmetrica.analytics.impl.T;
import io.appmetrica.analytics.impl.t0;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class c implements Callable<Object> {
    private final int mode;
    private final Object source;

    public c(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object call() throws IOException {
        switch (mode) {
            case 0:
                return IdGenerator.b((IdGenerator) source);

            case 1:
                return ((RemoteConfigComponent) source).b();

            case 2: {
                ConfigStorageClient configStorage = (ConfigStorageClient) source;
                ConfigContainer result = null;
                FileInputStream inputStream = null;
                // Locking on the client serializes this read with any other code synchronized on
                // the same object.
                synchronized (configStorage) {
                    try {
                        inputStream = configStorage.a.openFileInput(configStorage.b);
                        // The buffer is sized from available() and filled by one read call, and
                        // its bytes are then decoded as UTF-8 before parsing.
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer, 0, buffer.length);
                        String str = new String(buffer, "UTF-8");
                        result = ConfigContainer.a(new JSONObject(str));
                    } catch (JSONException | FileNotFoundException unused) {
                        // Ignore and return null
                    } finally {
                        // Closing in finally runs after success and after any failure; inputStream
                        // is still null only if openFileInput itself failed.
                        if (inputStream != null) inputStream.close();
                    }
                    // result stays null when the file is absent or its text is not valid JSON;
                    // other IOExceptions from reading or closing propagate out of call.
                    return result;
                }
            }

            case 3:
                return T.e((T) source);

            default:
                return ((t0) source).p();
        }
    }

}
