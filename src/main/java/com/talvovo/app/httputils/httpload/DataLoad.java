package com.talvovo.app.httputils.httpload;

import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.httpbean.BaseResponse;
import com.talvovo.app.util.Constants;

import rx.functions.Func1;

/**
 * Maps a BaseResponse to its data. Code 1000 (token invalid) logs out first and then, since it is
 * not 200, still throws a Fault. Any other code than 200 throws a Fault with the server's msg.
 * On success data is returned as it is, null included: some callers treat a null data as the reply.
 */
public class DataLoad<T> implements Func1<BaseResponse<T>, T> {

    @Override
    public T call(BaseResponse<T> httpResult) {
        if (httpResult.code == 1000) {
            Constants.getInstance().exit(true);
        }
        if (!httpResult.isSuccess()) {
            throw new Fault(httpResult.code, httpResult.msg);
        }
        return httpResult.data;
    }
}
