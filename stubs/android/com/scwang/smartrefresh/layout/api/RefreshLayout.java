// Stand-in for the 1.x SmartRefreshLayout interface com.scwang.smartrefresh.layout.api.RefreshLayout
// (the 1.x library is not served). It is the served 2.x interface under the 1.x name, so the 1.x
// listeners receive a layout with every 2.x method.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
