// Stand-in for the tab entry of the vip.frendy.tablayout library.
package vip.frendy.tablayout.entity;

import vip.frendy.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon, unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public String getTabTitle() { return title; }
    public int getTabSelectedIcon() { return selectedIcon; }
    public int getTabUnselectedIcon() { return unselectedIcon; }
}
