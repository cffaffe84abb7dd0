// Stand-in for the tab entry interface of the vip.frendy.tablayout library.
package vip.frendy.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
    int getTabSelectedIcon();
    int getTabUnselectedIcon();
}
