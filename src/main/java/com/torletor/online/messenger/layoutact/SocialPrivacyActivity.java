/*
 * Loads the privacy policy page into a WebView configured to fit the screen and allow zoom, with a
 * number progress bar that tracks loading and hides when the page finishes. Tapping the close
 * frame finishes the activity.
 */
package com.torletor.online.messenger.layoutact;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.torletor.online.messenger.R;
import com.torletor.online.messenger.userbase.BaseActivity;

public class SocialPrivacyActivity extends BaseActivity {
    private FrameLayout closeFrame;

    private WebView webView;
    private NumberProgressBar progressBar;

    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_mian);
        closeFrame = findViewById(R.id.frame_1);
        adContainer= findViewById(R.id.relative_ad_18);
        webView = findViewById(R.id.webview);
        closeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar= findViewById(R.id.load_porgress_bar);

        // Hides the percentage text, so only the filled bar shows progress.
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        // Wide viewport together with overview mode scales the page to the screen width;
        // single-column layout, zoom with on-screen controls and JavaScript are also turned on.
        WebSettings setting = webView.getSettings();
        //调整图片至适合webview的大小
        setting.setUseWideViewPort(true);
        // 设置WebView布局方式：设置webview推荐使用的窗口，使html界面自适应屏幕
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放操作
        setting.setSupportZoom(true); //支持缩放
        setting.setDisplayZoomControls(true); //显示缩放控件
        //其他细节的设置
        setting.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        setting.setJavaScriptEnabled(true);
        // Hides the bar once the page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Progress runs from 0 to 100; the bar is made visible again if it was hidden, so a later
        // navigation shows progress once more.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        // The page is loaded once, in onCreate; onResume does nothing beyond the default.
        webView.loadUrl("https://policy.example/privacy/");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
