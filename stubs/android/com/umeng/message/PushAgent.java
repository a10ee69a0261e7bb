// Stand-in for the UMeng push service (PushAgent), which can't be had here: it sends nothing and
// only keeps the alias it is given, so the alias that the app sets at login can be read back.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    private String mAlias;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setAlias(String alias, String aliasType) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }
}
