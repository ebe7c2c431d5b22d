/*
 * Stand-in for com.zhy:okhttputils' StringCallback (no registry serves the library): receives the
 * body of a request made through OkHttpUtils as text, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
