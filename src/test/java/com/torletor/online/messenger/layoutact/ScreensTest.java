/*
 * Robolectric tests of navigation among the splash, main, usage-access prompt and privacy screens.
 * Each test builds a fresh activity with setup(), then triggers a click or advances the paused
 * main looper, and reads the Intent the shadow activity recorded as started. setUsageAccess writes
 * the usage-stats app-op mode into the shadow AppOpsManager, which BaseMainActivity checks on each
 * click.
 */
package com.torletor.online.messenger.layoutact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.torletor.online.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the next start
     * or null.
     */
    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A new main screen for every call, so intents from earlier clicks never leak into the result.
     */
    private Intent clickOnMain(int id) {
        BaseMainActivity main = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        main.findViewById(id).performClick();
        return next(main);
    }

    @Test
    public void splashOpensMainScreenAfterThreeSeconds() {
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();

        // At 2.9 s nothing has started; another 0.1 s reaches the 3-second mark, when the splash
        // starts the main screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(BaseMainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash, left by back after 1 s and destroyed; 3 more seconds pass its 3-second
        // mark, and it must start nothing.
        ActivityController<MainSplashActivity> left = Robolectric.buildActivity(MainSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(next(left.get()));
    }

    private void setUsageAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void clickCountsOpenWithUsageAccessElseAskForIt() {
        // MODE_DEFAULT is not MODE_ALLOWED, so the click leads to the prompt.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        Intent ask = clickOnMain(R.id.btn_click_counts);
        assertEquals(MTipsHighActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("usage", ask.getStringExtra("source"));

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(LocalPageActivity.class.getName(),
                clickOnMain(R.id.btn_click_counts).getComponent().getClassName());
    }

    @Test
    public void privacyControlOpensPrivacyPage() {
        assertEquals(SocialPrivacyActivity.class.getName(),
                clickOnMain(R.id.btn_privacy).getComponent().getClassName());
    }

    /**
     * Builds the prompt with the given source extra, clicks one of its buttons and checks that
     * either button finishes the screen.
     */
    private MTipsHighActivity tips(String source, int button) {
        Intent intent = new Intent().putExtra("source", source);
        MTipsHighActivity tips = Robolectric.buildActivity(MTipsHighActivity.class, intent).setup().get();
        tips.findViewById(button).performClick();
        assertTrue(tips.isFinishing());
        return tips;
    }

    @Test
    public void enableOpensTheSettingsThatTheSourceNames() {
        // The source string picks the settings action; a null source, or the disable button,
        // starts nothing.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", next(tips("usage", R.id.btn_enable)).getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                next(tips("notificaion", R.id.btn_enable)).getAction());
        assertNull(next(tips(null, R.id.btn_enable)));
        assertNull(next(tips("usage", R.id.btn_disable)));
    }

    @Test
    public void privacyPageLoadsPolicyShowsProgressAndCloses() {
        SocialPrivacyActivity privacy = Robolectric.buildActivity(SocialPrivacyActivity.class).setup().get();
        WebView webView = privacy.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        NumberProgressBar bar = privacy.findViewById(R.id.load_porgress_bar);
        assertEquals("https://policy.example/privacy/", shadow.getLastLoadedUrl());
        assertFalse(bar.getProgressTextVisibility());

        // These are the clients the activity installed on its WebView; calling them directly
        // simulates page loading.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        // Finishing the page hides the bar, and a later progress report shows it again, so a
        // reload is visible.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(10, bar.getProgress());

        // frame_1 acts as the close control and finishes the page.
        privacy.findViewById(R.id.frame_1).performClick();
        assertTrue(privacy.isFinishing());
    }
}
