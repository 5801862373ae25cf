// Stand-in for AHBottomNavigation's item (the served 2.2.0 build needs the old support library): a title and an icon.
package com.aurelhubert.ahbottomnavigation;

import android.graphics.drawable.Drawable;

public class AHBottomNavigationItem {
    private final String title;
    private final Drawable drawable;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() { return title; }

    public Drawable getDrawable() { return drawable; }
}
