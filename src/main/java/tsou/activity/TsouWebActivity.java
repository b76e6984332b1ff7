package tsou.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tsou.activity.hand.fuzhou.R;

/**
 * Shows the page of the "Url" extra (adverts, help pages, link channels, payment pages) under a
 * header titled by the "Title" extra.
 */
public class TsouWebActivity extends TsouActivity {
	/**
	 * Set in initView; getData loads the "Url" extra into it.
	 */
	private WebView mWebView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.webView);
		// WebView leaves JavaScript off by default, so pages that need scripts would not run
		// without this.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a client set, tapped links load in this view instead of a browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void getData() {
		super.getData();
		mWebView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
