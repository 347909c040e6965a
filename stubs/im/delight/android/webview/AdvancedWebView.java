/*
 * Stand-in for the AdvancedWebView library, which no registry here serves:
 * a plain WebView with the layout constructor, all that the app calls.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

	public AdvancedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
