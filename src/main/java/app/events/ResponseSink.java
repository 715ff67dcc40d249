/*
 * Callbacks implement deliver to receive the JSON object of a response.
 */
package app.events;

import org.json.JSONObject;

/** Receives a JSON response. */
public interface ResponseSink {
    void deliver(JSONObject response);
}
