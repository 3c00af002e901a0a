/*
 * Gets a send's outcome on the main thread: onSuccess for any HTTP reply, onFailure otherwise.
 */
package com.welvaren.utils.http;

import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpResponse;

public interface HttpCallback {

    void onSuccess(HttpResponse response);

    void onFailure(HttpError error);
}
