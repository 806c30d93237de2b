/*
 * Downloads a URL over HTTP and returns the body decoded as UTF-8, with surrounding whitespace
 * trimmed. An IOException while connecting or reading leads to the sentinel "noData", which
 * NotificationData.onPostExecute checks before parsing.
 */
package RSS;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRSSData {

    public String getData(String address) {

        String rssFeed = null;
        InputStream in = null;

        try {
            URL url = new URL(address);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // count of bytes actually read in each pass.
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            byte[] response = out.toByteArray();
            rssFeed = new String(response, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d("GetRssData", " could not close inputstream");
                }
            }
        }
        return rssFeed != null ? rssFeed.trim() : "noData";
    }
}
