/*
 * Holds one app's display label, icon and foreground count, set once in the constructor and only
 * read afterwards; MainService builds these from usage events, and AppAdapter rows show them.
 */
package com.torletor.online.messenger.baseutils;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its label, its icon and how often it was opened.
 */
public class TelephoneAppBean {
    private String name;
    private Drawable icon;
    private long clickCount;

    public TelephoneAppBean(String name, Drawable icon, long clickCount) {
        this.name = name;
        this.icon = icon;
        this.clickCount = clickCount;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getClickCount() {
        return clickCount;
    }
}
