/*
 * RxJava mapper that unwraps a goods response, returning its goods list on code 200 and failing
 * otherwise.
 */
package com.talvovo.app.httputils.httpload;

import com.talvovo.app.bean.Fault;
import com.talvovo.app.httputils.httpbean.ResponseGoodsInfo;
import com.talvovo.app.util.Constants;

import rx.functions.Func1;

public class GoodsInfoLoad<T> implements Func1<ResponseGoodsInfo<T>, T> {

    @Override
    public T call(ResponseGoodsInfo<T> httpResult) {

        // Code 1000 runs the exit routine first.
        if (httpResult.code == 1000) {
            Constants.getInstance().exit(true);
        }
        // Code 1000 is not 200, so it reaches this check too and throws a Fault after exit has
        // run.
        if (!httpResult.isSuccess()) {
            throw new Fault(httpResult.code, httpResult.msg);

        }
        return httpResult.goodsInfoList;
    }
}
