// Small working replacement for SwipeToLoadLayout, written from its callers.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
