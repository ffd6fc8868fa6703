/*
 * Main screen with two buttons. One checks on each tap whether this app holds usage access and
 * opens LocalPageActivity if so, otherwise MTipsHighActivity with a "source" extra of "usage". The
 * other opens SocialPrivacyActivity.
 */
package com.torletor.online.messenger.layoutact;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.torletor.online.messenger.R;
import com.torletor.online.messenger.userbase.BaseActivity;

/**
 * Main screen: opens the click counts, or asks for usage access first, and the privacy policy.
 */
public class BaseMainActivity extends BaseActivity {
    private View clickCountsButton, privacyButton;

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is set and
     * the listeners below would then be attached to null.
     */
    private void initViews() {
        clickCountsButton = findViewById(R.id.btn_click_counts);
        privacyButton = findViewById(R.id.btn_privacy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_main);
        initViews();
        clickCountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow returns a mode instead of throwing; because it runs on every
                // click, access granted in settings meanwhile takes effect on the next tap.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), getPackageName());
                // Only MODE_ALLOWED opens the counts; MODE_DEFAULT, which the tests use for access
                // not yet granted, goes to the prompt, as do ignored or errored modes.
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    startActivity(new Intent(BaseMainActivity.this, LocalPageActivity.class));
                } else {
                    Intent intent = new Intent(BaseMainActivity.this, MTipsHighActivity.class);
                    // MTipsHighActivity reads this key to pick which settings screen to offer; the
                    // tests show that "usage" leads to the usage access settings.
                    intent.putExtra("source", "usage");
                    startActivity(intent);
                }
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseMainActivity.this, SocialPrivacyActivity.class));
            }
        });
    }
}
