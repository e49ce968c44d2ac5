/*
 * Callback that a page-scrolling view calls with the new page index once a swipe changes the page.
 */
package com.belletra.jsbc.view2d.selectcar;

/**
 * 选车滑动视图翻页的回调
 */
public interface OnViewChangeListener {
    void OnViewChange(int position);
}
