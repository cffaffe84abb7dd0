// Stand-in for the tab listener of the vip.frendy.tablayout library.
package vip.frendy.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
