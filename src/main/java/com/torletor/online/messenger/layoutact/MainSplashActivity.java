/*
 * Shows the welcome layout for three seconds, then a delayed Handler message opens
 * BaseMainActivity and finishes this activity.
 */
package com.torletor.online.messenger.layoutact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torletor.online.messenger.R;
import com.torletor.online.messenger.userbase.BaseActivity;

public class MainSplashActivity extends BaseActivity {
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_main);
        prefs = this.getSharedPreferences("first_start_up", MODE_PRIVATE);
        // 3 * 1000 ms is three seconds; the message code 0 is ignored because every message
        // triggers the same navigation.
        splashHandler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message first means leaving the splash early does not still launch
        // BaseMainActivity.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(MainSplashActivity.this,
                    BaseMainActivity.class);
            startActivity(intent);
            MainSplashActivity.this.finish();
        }
    };

}
