/*
 * Shows how often each app has been clicked, using the app list from the bound MainService, as a
 * ring chart, a running total and a scrolling list. onCreate binds the service, and
 * onServiceConnected stores the list and calls refreshView to fill the views. The first refresh
 * builds the adapter and loads a banner; later refreshes only redraw. Six seconds after creation,
 * or on back or up, the activity finishes and opens BaseMainActivity, and onDestroy cancels that
 * timer and unbinds.
 */
package com.torletor.online.messenger.layoutact;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletor.ol.lib.ads.core.AdHelper;
import com.torletor.online.messenger.R;
import com.torletor.online.messenger.baseutils.TelephoneAppBean;
import com.torletor.online.messenger.localview.SelfLayoutView;
import com.torletor.online.messenger.myservice.MainService;
import com.torletor.online.messenger.userbase.AppAdapter;
import com.torletor.online.messenger.userbase.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalPageActivity extends BaseActivity  {


    /**
     * Starts empty and is replaced by the service's list on connection; refreshView, getCounts and
     * the row binder all read this field.
     */
    private List<TelephoneAppBean> apps = new ArrayList<>();

    private SelfLayoutView pieView;
    private TextView clickCountText;
    private RecyclerView appsRecycler;
    private AppAdapter adapter;
    private Handler handler=new Handler();
    private long totalClicks;
    private MainService mainService;
    private ServiceConnection serviceConnection;
    private Toolbar toolbar;
    private RelativeLayout adContainer;

    /**
     * Recomputes from zero on each refresh, so counts 3, 5 and 2 give 10; a null list leaves 0.
     */
    private void updateTotal() {
        totalClicks = 0;
        if (apps != null) {
            for (TelephoneAppBean app : apps) {
                totalClicks += app.getClickCount();
            }
        }
    }

    /**
     * Counts are copied in list order, so slice i of the ring matches row i of the list; the empty
     * array returned for a null list makes setParts fall back to four equal parts.
     */
    private long[] getCounts() {
        long[] counts;
        if (apps != null) {
            counts = new long[apps.size()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = apps.get(i).getClickCount();
            }
        } else {
            counts = new long[0];
        }
        return counts;
    }

    private void initViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appsRecycler = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);

    }

    private void refreshView() {
        updateTotal();
        // An existing adapter means the recycler is already set up, so only the data and totals
        // are refreshed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pieView.setParts(getCounts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            // First refresh: the recycler, adapter and banner are set up once here, so later
            // refreshes neither rebuild the adapter nor reload the ad.
            pieView.setParts(getCounts());
            appsRecycler.setLayoutManager(new LinearLayoutManager(this));
            appsRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new AppAdapter(apps, R.layout.item_app_click) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((AppViewHolder) holder, position);
                }

                // Each row shows the icon, the name and the count with an " x" suffix, so 7
                // becomes "7 x".
                public void bindItem(AppViewHolder holder, int position) {
                    ImageView appIcon = (ImageView) holder.getView(R.id.iv_app);
                    TextView appName = (TextView) holder.getView(R.id.tv_name);
                    TextView clickCount = (TextView) holder.getView(R.id.tv_count);

                    TelephoneAppBean app = apps.get(position);
                    appIcon.setImageDrawable(app.getIcon());
                    appName.setText(app.getName());
                    clickCount.setText(app.getClickCount() + " x");
                }
            };
            appsRecycler.setAdapter(adapter);
            clickCountText.setText(String.valueOf(totalClicks));
            // The banner is only requested on this first refresh, after the service has connected.
            adContainer = findViewById(R.id.relative_ad_12);
            AdHelper.getInstance().loadBanner(this, adContainer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);


        initViews();

        serviceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The cast relies on MainService returning its LocalBinder; any other binder type
                // throws ClassCastException here.
                MainService.LocalBinder myBinder = (MainService.LocalBinder) service;
                mainService = myBinder.getService();
                apps=mainService.getApps();
                // A null list from the service becomes an empty one, so updateTotal, getCounts and
                // the adapter never get null.
                if (apps == null) {
                    apps = new ArrayList<>();
                }
                refreshView();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // Binding is asynchronous, so the views stay empty until onServiceConnected runs;
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, MainService.class),serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Uses the toolbar found in initViews, so initViews must run before this.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After 6000 ms the activity finishes and opens BaseMainActivity whether or not the user
        // has done anything.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent=new Intent(LocalPageActivity.this, BaseMainActivity.class);
                startActivity(intent);
            }
        },6000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending Runnable so a destroyed activity does not still open BaseMainActivity.
        handler.removeCallbacksAndMessages(null);
        if(serviceConnection!=null){
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(new Intent(LocalPageActivity.this, BaseMainActivity.class));
            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(LocalPageActivity.this, BaseMainActivity.class));
                break;
        }
        // Returns true for every item, including ones the switch does not handle.
        return true;
    }

}
