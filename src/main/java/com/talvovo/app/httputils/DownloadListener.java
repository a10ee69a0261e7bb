/*
 * Callback that receives the OkHttp response body when a download starts.
 */
package com.talvovo.app.httputils;

import okhttp3.ResponseBody;

public interface DownloadListener {
    void onStart(ResponseBody responseBody);
}
