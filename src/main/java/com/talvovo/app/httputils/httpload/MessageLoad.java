/*
 * Checks a Gson map response by its "code" entry. With no code or code "200", the map passes
 * through unchanged. With "1000", Constants' exit runs and the map is still returned, and any
 * other code throws a Fault.
 */
package com.talvovo.app.httputils.httpload;

import com.google.gson.internal.LinkedTreeMap;
import com.talvovo.app.bean.Fault;
import com.talvovo.app.util.Constants;

import rx.functions.Func1;

public class MessageLoad<T> implements Func1<LinkedTreeMap<String, T>, LinkedTreeMap<String, T>> {
    @Override
    public LinkedTreeMap<String, T> call(LinkedTreeMap<String, T> httpResult) {
        if (httpResult.containsKey("code")) {
            if (!"200".equals(httpResult.get("code"))) {
                if ("1000".equals(httpResult.get("code"))) {
                    Constants.getInstance().exit(true);
                } else {
                    // The code is parsed from its text form, for example "500" becomes 500, and
                    // non-integer text throws NumberFormatException.
                    throw new Fault(Integer.valueOf(String.valueOf(httpResult.get("code"))), String.valueOf(httpResult.get("msg")));
                }
            }
        }
        return httpResult;
    }
}
