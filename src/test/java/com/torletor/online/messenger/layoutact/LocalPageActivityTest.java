/*
 * Robolectric tests of the click-count screen and of MainService.getApps. setUp maps the
 * bind-service call to a real MainService so LocalPageActivity reaches it, and fixes local
 * midnight. Helpers install fake packages and add foreground events after that midnight, which
 * getApps then counts. Tests read the list rows, the total text, the arcs the ring view draws
 * (captured through an overriding Canvas), and which screen starts when the page times out or back
 * is pressed.
 */
package com.torletor.online.messenger.layoutact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torletor.online.messenger.R;
import com.torletor.online.messenger.baseutils.TelephoneAppBean;
import com.torletor.online.messenger.localview.SelfLayoutView;
import com.torletor.online.messenger.myservice.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPageActivityTest {
    private Application app;
    /**
     * Shadow of the system UsageStatsManager; events added here are what queryEvents returns to
     * MainService.
     */
    private ShadowUsageStatsManager usage;
    private MainService service;
    private long midnight;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        service = Robolectric.setupService(MainService.class);
        // Without this mapping the activity's bindService would get no binder; with it, the
        // connection receives this service's LocalBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), service.onBind(null));
        // Same midnight computation as in getApps, so events at midnight + i fall inside its query
        // window and midnight - 1 falls outside.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        midnight = today.getTimeInMillis();
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void open(String packageName, int times) {
        for (int i = 0; i < times; i++) {
            // Timestamps midnight, midnight + 1, ... keep every event distinct and after midnight.
            usage.addEvent(packageName, midnight + i, UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
    }

    /** The sweeps that the ring draws, parts and gaps in turn. */
    private List<Float> sweeps(SelfLayoutView ring) {
        final List<Float> sweeps = new ArrayList<>();
        // A Canvas subclass that records only the sweep of each drawArc call, in drawing order.
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                sweeps.add(sweep);
            }
        });
        return sweeps;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysOpensMostFirstAsListRingAndTotal() {
        install("com.example.mail", "Mail");
        install("com.example.chat", "Chat");
        open("com.example.mail", 1);
        open("com.example.chat", 3);

        LocalPageActivity activity = Robolectric.buildActivity(LocalPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_click_apps);
        // RecyclerView creates child rows only after measure and layout; measure(0, 0) passes
        // UNSPECIFIED specs, and the 480 by 800 layout leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("Chat", text(list.getChildAt(0), R.id.tv_name));
        // Chat, opened 3 times, sorts ahead of Mail, opened once, matching the descending order of
        // getApps.
        assertEquals("3 x", text(list.getChildAt(0), R.id.tv_count));
        assertEquals("Mail", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("1 x", text(list.getChildAt(1), R.id.tv_count));
        // Total of all opens: 3 + 1 = 4.
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.tv_click_count));
        // The expected sweeps fit 360 degrees less a 1-degree gap per part, shared by count: (360
        // - 2) × 3/4 = 268.5 for Chat and (360 - 2) × 1/4 = 89.5 for Mail.
        assertEquals(Arrays.asList(268.5f, 1f, 89.5f, 1f), sweeps((SelfLayoutView) activity.findViewById(R.id.pv_content)));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void countsOnlyTodaysForegroundEventsOfInstalledApps() {
        install("com.example.mail", "Mail");
        open("com.example.mail", 2);
        // One millisecond before midnight, outside the query window, so not counted.
        usage.addEvent("com.example.mail", midnight - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Inside the window but a background event, so ignored.
        usage.addEvent("com.example.mail", midnight + 5, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Never installed, so getApplicationInfo throws NameNotFoundException and the package is
        // dropped despite its 4 opens.
        open("com.example.removed", 4);

        List<TelephoneAppBean> apps = service.getApps();

        assertEquals(1, apps.size());
        assertEquals("Mail", apps.get(0).getName());
        assertEquals(2, apps.get(0).getClickCount());
    }

    @Test
    public void noOpensShowFourEqualPartsAndZero() {
        LocalPageActivity activity = Robolectric.buildActivity(LocalPageActivity.class).setup().get();

        // With no opens the expected ring is four equal parts: (360 - 4) / 4 = 89 degrees each,
        // each followed by a 1-degree gap.
        assertEquals(Arrays.asList(89f, 1f, 89f, 1f, 89f, 1f, 89f, 1f),
                sweeps((SelfLayoutView) activity.findViewById(R.id.pv_content)));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_click_count));
    }

    @Test
    public void sixSecondsLaterFinishesAndOpensMainScreen() {
        LocalPageActivity activity = Robolectric.buildActivity(LocalPageActivity.class).setup().get();

        // Advances the paused main looper's clock by six seconds so the screen's delayed task
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(activity.isFinishing());
        assertEquals(BaseMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFinishesOpensMainScreenOnceAndUnbinds() {
        ActivityController<LocalPageActivity> controller = Robolectric.buildActivity(LocalPageActivity.class).setup();
        LocalPageActivity activity = controller.get();

        // Back goes straight to onKeyDown, not through key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The activity is destroyed before six seconds pass; the assertions below expect exactly
        // one start of the main screen, so the pending timeout must not start a second one.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(activity.isFinishing());
        assertEquals(BaseMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second start, from the timeout, would show up here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly one recorded unbind: the service connection is released when the activity is
        // torn down.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
