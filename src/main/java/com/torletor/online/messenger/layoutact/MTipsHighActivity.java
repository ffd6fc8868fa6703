/*
 * Prompts the user with two buttons: disable just closes the screen, while enable opens the system
 * settings page picked by the "source" intent extra and then closes it.
 */
package com.torletor.online.messenger.layoutact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torletor.online.messenger.R;
import com.torletor.online.messenger.userbase.BaseActivity;

public class MTipsHighActivity extends BaseActivity {
    private TextView disableButton,enableButton;
    private void initViews(){
        disableButton= findViewById(R.id.btn_disable);
        enableButton= findViewById(R.id.btn_enable);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        initViews();
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "usage" opens usage access settings and the second value opens notification
                // listener settings; a missing or other source opens nothing, and equals on the
                // literal keeps a null extra safe.
                if("usage".equals(getIntent().getStringExtra("source"))){
                    Intent intent=new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    startActivity(intent);
                }else if("notificaion".equals(getIntent().getStringExtra("source"))){
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
                finish();
            }
        });
    }
}
