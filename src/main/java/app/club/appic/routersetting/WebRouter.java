/*
 * Opens a fixed local URL in a WebView with JavaScript, wide viewport, overview mode and pinch
 * zoom without on-screen controls. The custom client hides the progress bar when a page finishes
 * and shows it again when a link is followed.
 */
package app.club.appic.routersetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebRouter extends AppCompatActivity
{
	ProgressBar progressBar;

	private WebView wvRouter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_router);

		progressBar = findViewById(R.id.progressBar1);
		wvRouter = findViewById(R.id.wvRouter);
		wvRouter.setWebViewClient(new myWebClient());
		wvRouter.loadUrl("http://192.168.0.1/");
		WebSettings webSettings = wvRouter.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


	}

	/**
	 * Keeps navigation inside this WebView and drives the progress bar's visibility.
	 */
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true after loading the URL here means the WebView handles the link itself
			// instead of passing it to another app, and the bar shows until onPageFinished.
			progressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}
	}
}
