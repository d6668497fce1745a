/*
 * Shows a PDF inside a WebView. The file name comes from the intent, is appended to the operator's
 * download folder URL and is handed to the hosted viewer page. Each page load hides the file link,
 * and a download request asks the user before the app is left. The header's return button just
 * finishes the activity.
 */
package com.renverex.nwffmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the PDF named by "pdfName_key" from the operator's download folder in the embedded PDF
 * viewer page, like FreightDetailFragment. TextReading4PDF is its text-only twin.
 */
public class PDFViewActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_view);

		findViewById(R.id.header_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must be present: a null name throws at the replace call when the URL is built. Only
		// spaces are escaped there, e.g. "Summer Timetable.pdf" becomes "Summer%20Timetable.pdf".
		String pdfName = getIntent().getStringExtra(Config.KEY_FOR_PDF);

		WebView webView = (WebView) findViewById(R.id.web);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Needed for the javascript: URL run in onPageFinished.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load is stopped and the WebView is taken out of view, so no error page
				// shows.
				view.stopLoading();
				view.clearView();
				view.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the viewer page's own link to the file.
				view.loadUrl("javascript:document.getElementById('dd-url').style.display='none'");
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// The user confirms first, then the URL goes to whatever app handles ACTION_VIEW.
				new AlertDialog.Builder(PDFViewActivity.this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.msg_downloader_pdf)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download URL goes out unchanged, and the dialog is dismissed
								// after the viewing app is started.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
			}
		});
		// Same folder as TextReading4PDF's texts; names contain spaces.
		webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.ferry-operator.example/download/"
				+ pdfName.replace(" ", "%20"));
	}
}
