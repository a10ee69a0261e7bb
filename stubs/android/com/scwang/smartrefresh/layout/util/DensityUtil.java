// Stand-in for the 1.x com.scwang.smartrefresh.layout.util.DensityUtil (the 1.x library is not
// served): hands on to the served 2.x com.scwang.smart.refresh.layout.util.SmartUtil.
package com.scwang.smartrefresh.layout.util;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class DensityUtil {

    /**
     * dp to pixels with the screen density, rounded.
     */
    public static int dp2px(float dpValue) {
        return SmartUtil.dp2px(dpValue);
    }
}
