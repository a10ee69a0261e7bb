// Stand-in for the 1.x com.scwang.smartrefresh.layout.header.ClassicsHeader (the 1.x library is not
// served): the served 2.x com.scwang.smart.refresh.header.ClassicsHeader under the 1.x name.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
