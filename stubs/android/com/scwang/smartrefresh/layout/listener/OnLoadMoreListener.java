// Stand-in for the 1.x com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (the 1.x library
// is not served). com.scwang.smartrefresh.layout.SmartRefreshLayout adapts it to the 2.x listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
