package payload;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's data transport (not available): reads the upload server's answer, of which
 * only the wait before the next upload counts.
 */
public class ResponseParser {
    public long nextRequestWaitMillis;

    public static ResponseParser parse(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line);
        }
        ResponseParser parsed = new ResponseParser();
        try {
            parsed.nextRequestWaitMillis = new JSONObject(text.toString()).optLong("nextRequestWaitMillis", 0L);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return parsed;
    }
}
