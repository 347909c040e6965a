/*
 * Shows intent-supplied content full screen, either a URL or inline HTML, in an AdvancedWebView,
 * in a plain WebView, or, when the layout has neither, in an external viewer. Intent extras drive
 * the rest: can_close shows a close button, timeout starts a countdown in seconds that finishes
 * the activity, and block_back stops back from closing it. Close, back, home, home long press and
 * pause each send a background request to a URL taken from the intent. The shared isFocusout flag
 * marks departures already handled, so onPause sends the focusout request only for other ones.
 */
package com.torrario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import im.delight.android.webview.AdvancedWebView;

public class WebViewActivity extends Activity {

	public WebView webView;
	public AdvancedWebView advancedWebView;
	public ImageView closeView;
	public CountDownTimer adsWaitTimer;
	public TextView timerView;
	public HomeWatcher mHomeWatcher;
	
	public boolean isFocusout = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen mode is requested before the layout is set.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// If inflating the layout throws, the activity closes without showing anything, and the
		// return keeps later code from touching unset views.
		try {
			setContentView(R.layout.activity_webview);
		} catch (Exception e) {
			finish();
			return;
		}

		// Either web view may be absent from the layout, and which ones are found decides the
		// branch taken below.
		webView = findViewById(R.id.webView);
		advancedWebView = findViewById(R.id.webview);
		timerView = findViewById(R.id.timerView);
		closeView = findViewById(R.id.close);

		Log.i("WebViewActivity", "onCreate");

		String content = getIntent().getStringExtra("content");
		boolean isLink = getIntent().getBooleanExtra("link", false);

		// The advanced view is used only when both asked for and present; otherwise this falls
		// back to the plain WebView, then to an external viewer.
		if (getIntent().getBooleanExtra("advanced_webview", false) && advancedWebView != null) {
			advancedWebView.setVisibility(View.VISIBLE);
			advancedWebView.setWebViewClient(new AppWebViewClient());
			
			// With link true, content is a URL; otherwise it is loaded as an HTML string.
			if (isLink)
				advancedWebView.loadUrl(content);
			else
				advancedWebView.loadData(content, "text/html; charset=UTF-8", "UTF-8");
		} else if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(false);

			webView.getSettings().setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			webView.setBackgroundColor(Color.TRANSPARENT);

			webView.setWebViewClient(new AppWebViewClient());

			if (isLink)
				webView.loadUrl(content);
			else
				webView.loadData(content, "text/html; charset=UTF-8", "UTF-8");

		} else {
			// No web view in the layout: hand links to an external viewer
			if (isLink) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(content));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Setting the flag stops the pause of this finishing activity from sending the
					// focusout request; if no app handles the link, the flag stays false and that
					// request goes out.
					isFocusout = true;
				} catch (ActivityNotFoundException e) {
				}
			}

			finish();
			return;
		}

		// The extra defaults to false, so the close button stays hidden unless the intent allows
		// it.
		boolean canClose = getIntent().getBooleanExtra("can_close", false);
		closeView.setVisibility(canClose ? View.VISIBLE : View.GONE);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag is set before finishing so onPause skips the focusout request.
				isFocusout = true;
				statRequest(getIntent().getStringExtra("close_url"));
				WebViewActivity.this.finish();
			}
		});
		
		int timeout = getIntent().getIntExtra("timeout", 0);
		if (timeout > 0) {
			timerView.setVisibility(View.VISIBLE);
			timerView.setText(String.valueOf(timeout));
			// Seconds become milliseconds, with a tick each second.
			adsWaitTimer = new CountDownTimer(timeout * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					// Rounds up, so 4,001 ms left shows (4001 + 999) / 1000 = 5 and the display
					// never reads 0 before onFinish.
					timerView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
				}
				public void onFinish() {
					isFocusout = true;
					WebViewActivity.this.finish();
				}
			};
			
			adsWaitTimer.start();

		}

		
		// Home presses send their own request and set the flag, so the pause that follows sends no
		// focusout request; the activity itself is not finished.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				isFocusout = true;
				statRequest(getIntent().getStringExtra("home_url"));
			}

			@Override
			public void onHomeLongPressed() {
				isFocusout = true;
				statRequest(getIntent().getStringExtra("overview_url"));
			}
		});
		mHomeWatcher.startWatch();
	}
	
	/**
	 * Opens the URL on a new thread and reads only the response code; a null or empty URL does
	 * nothing, and IO errors are only logged.
	 */
	private void statRequest(String url) {

		if (url != null && !url.isEmpty()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						connection.getResponseCode();
						connection.disconnect();
					} catch (IOException e) {
						Log.e("WebViewActivity", url, e);
					}
				}
			}).start();
		}
	}

	@Override
	public void onBackPressed() {
		// The back request goes out on every press, even when back is blocked.
		statRequest(getIntent().getStringExtra("back_url"));

		// With block_back true, a back press does nothing beyond that request.
		if (!getIntent().getBooleanExtra("block_back", false)) {
			isFocusout = true;
			finish();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!isFocusout) {
			statRequest(getIntent().getStringExtra("focusout_url"));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling keeps onFinish from firing after the activity is destroyed.
		if (adsWaitTimer != null) {
			adsWaitTimer.cancel();
			adsWaitTimer = null;
		}
		
		if (mHomeWatcher != null) {
			mHomeWatcher.stopWatch();
		}
	}

	/**
	 * Keeps navigation inside the app: each clicked link loads in the same view, and returning
	 * true stops the default handling.
	 */
	private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
