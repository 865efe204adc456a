// Stand-in for the BottomBar library com.roughike.bottombar.OnTabSelectListener: told the id of each newly selected tab.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
