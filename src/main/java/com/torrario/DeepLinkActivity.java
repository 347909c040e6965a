/*
 * Records a flag in the "loveapp" preferences and immediately opens WebViewActivity on a fixed
 * link, in the advanced web view and without a close button.
 */
package com.torrario;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences("loveapp", MODE_PRIVATE);

        // OPEN APP

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("facebook", true);
        editor.apply();

        Intent adsIntent = new Intent(DeepLinkActivity.this, WebViewActivity.class);
        adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adsIntent.putExtra("link", true);
        adsIntent.putExtra("content", "http://links.example/XhNJRy");
        adsIntent.putExtra("can_close", false);
        adsIntent.putExtra("advanced_webview", true);

        startActivity(adsIntent);

        // Finishing right away keeps this screen, which sets no layout, off the back stack, so
        // pressing back in the web view does not land here.
        finish();
    }

}
