/*
 * Bound service that counts today's foreground events per package and turns them into labelled app
 * entries, most opened first. Clients in the same process bind, cast the IBinder to LocalBinder
 * and call getService() to reach getApps(). The service keeps no state between calls, so each call
 * queries again from midnight. Events are tallied in a map, packages the PackageManager cannot
 * resolve are dropped, and the rest are sorted by count.
 */
package com.torletor.online.messenger.myservice;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.torletor.online.messenger.baseutils.TelephoneAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how often each app came to the foreground today, from the usage events. Needs usage
 * access; without it there are no events and the list is empty.
 */
public class MainService extends Service {
    private final LocalBinder binder = new LocalBinder();

    /**
     * Returned from onBind and usable only in this process, where the client casts it and gets the
     * service object itself.
     */
    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Apps opened since local midnight, most opened first. Packages no longer installed are left out. */
    public List<TelephoneAppBean> getApps() {
        // Start of the window is today at 00:00:00.000 in the device's time zone, so an event one
        // millisecond before midnight is not counted.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStats.queryEvents(midnight.getTimeInMillis(), System.currentTimeMillis());
        Map<String, Long> counts = new HashMap<>();
        // One Event object is reused; getNextEvent overwrites it on each call, so its values are
        // read before the loop advances.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            // Only MOVE_TO_FOREGROUND counts as an open; background and all other event types are
            // skipped.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                Long count = counts.get(event.getPackageName());
                // Three foreground events for one package give 1, then 2, then 3.
                counts.put(event.getPackageName(), count == null ? 1 : count + 1);
            }
        }
        PackageManager packageManager = getPackageManager();
        List<TelephoneAppBean> apps = new ArrayList<>();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(entry.getKey(), 0);
                apps.add(new TelephoneAppBean(packageManager.getApplicationLabel(info).toString(),
                        packageManager.getApplicationIcon(info), entry.getValue()));
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since it was opened: left out.
            }
        }
        Collections.sort(apps, new Comparator<TelephoneAppBean>() {
            @Override
            public int compare(TelephoneAppBean a, TelephoneAppBean b) {
                // Arguments are swapped to sort in descending order; Long.compare avoids the
                // overflow that subtracting counts could cause. Ties keep the HashMap's iteration
                // order, which is unspecified.
                return Long.compare(b.getClickCount(), a.getClickCount());
            }
        });
        return apps;
    }
}
