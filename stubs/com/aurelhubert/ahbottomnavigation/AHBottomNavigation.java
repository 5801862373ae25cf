// Stand-in for AHBottomNavigation (the served 2.2.0 build needs the old support library): a row of tabs,
// each an icon over its title, one selected at a time, with an optional badge text per tab.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private int notificationBackgroundColor = Color.RED;
    private boolean forceTint;
    private Typeface titleTypeface;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItems(List<? extends AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) {
            items.add(item);
            notifications.add("");
        }
        createItems();
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        createItems();
    }

    public int getItemsCount() { return items.size(); }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int position) { setCurrentItem(position, true); }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) return;
        boolean wasSelected = position == currentItem;
        if (useCallback && tabSelectedListener != null
                && !tabSelectedListener.onTabSelected(position, wasSelected)) return;
        currentItem = position;
        createItems();
    }

    /** Shows {@code title} as the badge of the tab at {@code position}; an empty title hides it. */
    public void setNotification(String title, int position) {
        if (position < 0 || position >= items.size()) return;
        notifications.set(position, title == null ? "" : title);
        createItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) { tabSelectedListener = listener; }

    public TitleState getTitleState() { return titleState; }

    public void setTitleState(TitleState state) {
        titleState = state;
        createItems();
    }

    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int color) {
        accentColor = color;
        createItems();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        createItems();
    }

    public void setDefaultBackgroundColor(int color) { setBackgroundColor(color); }

    /**
     * The color is stored, but no tab draws with it because badges here are plain text; the
     * library paints each badge on a background of this color.
     */
    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
        createItems();
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        createItems();
    }

    /** Hiding on scroll is not done here, so this only accepts the setting. */
    public void setBehaviorTranslationEnabled(boolean enabled) {}

    public void setTitleTypeface(Typeface typeface) {
        titleTypeface = typeface;
        createItems();
    }

    private void createItems() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // Titles stay on one line in a tab's fifth of the row, in the small size that tab bars use.
            tab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 11);
            tab.setSingleLine(true);
            tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tab.setTextColor(color);
            if (titleTypeface != null) tab.setTypeface(titleTypeface);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
            String badge = notifications.get(i);
            // The badge goes into the tab's own text in parentheses, after the title or alone when
            // the title is hidden, so a title Home with badge 3 reads Home (3); the library shows
            // it as a separate bubble over the icon.
            tab.setText((showTitle && item.getTitle() != null ? item.getTitle() : "")
                    + (badge.isEmpty() ? "" : " (" + badge + ")"));
            Drawable icon = item.getDrawable();
            if (icon != null) {
                icon = icon.mutate();
                if (forceTint) icon.setTintList(ColorStateList.valueOf(color));
                tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
