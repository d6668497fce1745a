/*
 * Shows one of two freight fare tables for a route index, either as an embedded PDF viewer page in
 * a WebView or, in screen-reader mode, as plain text read from a raw resource. The index comes
 * from the arguments set by FreightFragment on first creation and from saved state after that, so
 * onCreate must run before onCreateView picks the source. The web path sets a client that keeps
 * links inside the WebView, hides the view on load errors and hides one page element when loading
 * ends, plus a download listener that asks before handing a file to another app. The text path
 * adds buttons that step every TextView in the text container up or down by a fixed pixel amount.
 */
package com.renverex.nwffmobile.pages.fare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.BaseApplication;
import com.renverex.nwffmobile.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the freight fare table for the route index passed in "freightFare_key". Normally it is a
 * PDF viewer page in a WebView. When BaseApplication.isTalkBackOn() is true, it is plain text from
 * a raw resource with font size buttons.
 */
public class FreightDetailFragment extends Fragment {

    /**
     * Position in the shared route list; values above 2 choose one table and 0 to 2 choose the
     * other.
     */
    private int freightFareIndex;
    private TextView ReadText;
    private View view;
    private WebView webView;
    /**
     * Pixel step added or removed per button press, read from a dimension resource in talkBackOn.
     */
    private float increment;
    /**
     * Step counter kept between -1 and 2, so from the default size the text can shrink once and
     * grow twice.
     */
    private int fontSizeScale = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved index is used; on first creation the arguments must be present,
        // because a null from getArguments() would throw here.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            freightFareIndex = savedInstanceState.getInt("freightFare_key");
        } else {
            freightFareIndex = getArguments().getInt("freightFare_key");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the route index across recreation so onCreate can restore it without arguments.
        outState.putInt("freightFare_key", freightFareIndex);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The mode is decided once per view creation; a later change in screen-reader state only
        // applies when the view is rebuilt.
        if (BaseApplication.isTalkBackOn()) {
            view = talkBackOn(inflater, container);

        } else {
            view = inflater.inflate(R.layout.freight_detail_fragment, container, false);

            webView = (WebView) view.findViewById(R.id.web);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // JavaScript is needed by the viewer page and by the script call in onPageFinished.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setContentDescription(getResources().getString(R.string.freight_Rates));

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the page is stopped and blanked, and the WebView is removed
                    // from the layout.
                    view.stopLoading();
                    view.clearView();
                    view.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in the same WebView and returning true keeps navigation
                    // inside the fragment instead of opening a browser.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!BaseApplication.isTalkBackOn()) {
                        // Runs a script on the loaded page that hides the element with id dd-url.
                        view.loadUrl("javascript:document.getElementById('dd-url').style.display='none'");
                    }
                }

            });

            webView.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(final String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Confirmation dialog; only OK passes the download URL to an ACTION_VIEW
                    // intent, so another app handles the file, while Cancel just closes it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.msg_downloader_pdf)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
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
            // Indices 3 and above load one PDF and 0 to 2 load the other; talkBackOn uses the same
            // split.
            if (freightFareIndex > 2) {
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.fares.example//download/Inner_Harbour_Freight_Faretable.pdf");
            }else{
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://www.fares.example//download/Outlying_Islands_Freight_Faretable.pdf");
            }
        }

        return view;
    }

    public View talkBackOn(LayoutInflater inflater, ViewGroup container) {
        // A pixel size, so it can be added directly to getTextSize(), which also reports pixels.
        increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
        view    = inflater.inflate(R.layout.freight_read_text, container, false);
        Log.d("", "call activity textreading4txt");
        ReadText = (TextView) view.findViewById(R.id.text_id);
        getActivity().getAssets();
        InputStream inputStream = null;
        try {

            // Same split as the web path: above 2 one raw file, otherwise the other.
            if (freightFareIndex > 2) {
                inputStream = this.getResources().openRawResource(
                        R.raw.feb2015_website_eng_tchinese_doc);
            } else {
                inputStream = this.getResources().openRawResource(
                        R.raw.feb2015_freight_tchinese);
            }

                if (inputStream != null) {
                    Log.d("", "call activity textreading4txt" + inputStream);
                    // Reads line by line and adds "\n" after each line, so the text always ends
                    // with a newline; if reading throws, the TextView is left unchanged.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String str;
                    StringBuilder buf = new StringBuilder();
                    while ((str = reader.readLine()) != null) {
                        buf.append(str).append("\n");
                    }

                    inputStream.close();
                    ReadText.setText(buf.toString());
                    Log.d("", "call activity textreading4txt" + ReadText.toString());
                }

        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        // Both buttons walk the direct children of this container; each accepted press changes
        // every text size by increment once and moves fontSizeScale by one.
        final ViewGroup textContainer = (ViewGroup) view.findViewById(R.id.text_container);
        view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: starting at 0, one decrease goes to -1 and further decreases do
                // nothing; increases then allow 0, 1 and 2.
                if (fontSizeScale > -1) {
                    fontSizeScale--;
                    for (int index = 0; index < textContainer.getChildCount(); index++){
                        ScaleTextView(textContainer, index, -increment);
                    }
                }
            }
        });
        view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontSizeScale < 2) {
                    fontSizeScale++;
                    for (int index = 0; index < textContainer.getChildCount(); index++){
                        ScaleTextView(textContainer, index, increment);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Recursive helper: TextViews are resized by the given pixel delta and LinearLayouts are
     * searched through their children, while other view types, including other ViewGroup kinds,
     * are skipped. Example: a 40 px text with increment 4 becomes 44 px.
     */
    private void ScaleTextView(ViewGroup container, int index, float increment){
        View child = container.getChildAt(index);
        if (child instanceof TextView){
            TextView textView = (TextView)child;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + increment);
        } else if (child instanceof LinearLayout){
            LinearLayout linearLayout = (LinearLayout)child;
            for (int subIndex = 0; subIndex < linearLayout.getChildCount(); subIndex++) {
                ScaleTextView(linearLayout, subIndex, increment);
            }
        }
    }

}
