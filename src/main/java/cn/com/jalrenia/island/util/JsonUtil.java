/*
 * Reads a JSON object from the app's bundled assets by copying the whole asset into memory in
 * chunks, then decoding it as UTF-8 and parsing it in one step.
 */
package cn.com.jalrenia.island.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class JsonUtil {
    /** Reads an asset as UTF-8 JSON; null when it is missing or malformed. */
    public static JSONObject loadJsonFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream, and n may be below 8192, so only the
            // first n bytes are written.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
