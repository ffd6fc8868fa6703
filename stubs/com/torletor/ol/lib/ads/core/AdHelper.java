package com.torletor.ol.lib.ads.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad library, which is not served: it loads no ad and touches no
 * network, so the banner's place stays empty.
 */
public class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Activity activity, ViewGroup container) {
    }
}
