/*
 * Receives a request's parsed JSON reply, or an error code and message.
 */
package com.cyledor.watertwo_cyledor.client;

import org.json.JSONObject;

public interface ResponseCallback {
    void onResponse(CyledorConnection instance, JSONObject data);

    void onError(int code, String message);
}
