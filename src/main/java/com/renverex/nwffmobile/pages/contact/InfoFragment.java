/*
 * Shows contact details with tappable entries and lets the user step the text size of the contact
 * text. Two entries open the dialer with a number from resources, and a third opens an app chooser
 * for an email addressed to a resource address. The decrease and increase buttons walk every child
 * of text_container and change each TextView's current pixel size by a fixed increment, recursing
 * into nested LinearLayouts. fontSizeScale records the net number of steps, so the text can go at
 * most one step below and two steps above its layout size.
 */
package com.renverex.nwffmobile.pages.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.R;

public class InfoFragment extends Fragment {

    /**
     * Net size steps applied to the current views, kept between -1 and 2. Starting from 0, two
     * increases reach 2 and a third press does nothing; one decrease from 0 reaches -1 and a
     * second does nothing.
     */
    private int fontSizeScale = 0;

    /**
     * Pixel size of the text_size_increment dimension. Each step adds this fixed amount to a
     * text's current size, so large and small texts change by the same number of pixels rather
     * than by a ratio.
     */
    private float increment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_fragment, container, false);
        fontSizeScale = 0; // the new views start at their layout size
        view.findViewById(R.id.hk_phone).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phonenum = getResources().getString(R.string.hk_tel);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.hk_phone_miss).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phonenum = getResources().getString(R.string.hk_tel_two);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.email_info).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL must be a String array, so the one address is wrapped in an array.
                // The chooser lets the user pick a mail app on every tap.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("plain/text");
                String emailInfo = getResources().getString(R.string.info_email_address);
                String[] emailReciver = new String[] { emailInfo };
                email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
                startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
            }
        });

        // Both size listeners capture this container; the loops only visit its direct children and
        // ScaleTextView descends into nested layouts.
        final ViewGroup vg = (ViewGroup) view.findViewById(R.id.text_container);
        view.findViewById(R.id.btn_decrease).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter moves only while it is in range, so a press at the limit changes
                // neither the counter nor any text.
                if (fontSizeScale > -1) {
                    fontSizeScale--;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        ScaleTextView(vg, i, -increment);
                    }
                }

            }
        });
        view.findViewById(R.id.btn_increase).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fontSizeScale < 2) {
                    fontSizeScale++;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        ScaleTextView(vg, i, increment);
                    }

                }
            }
        });

        return view;
    }

    /**
     * Reads the size in pixels and writes it back in pixels, so the increment adds straight to the
     * current value. A child that is neither a TextView nor a LinearLayout is skipped along with
     * anything inside it. Since Button extends TextView, buttons inside the container are resized
     * too.
     */
    private void ScaleTextView(ViewGroup container, int index, float increment) {
        View view = container.getChildAt(index);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() + increment);
        } else if (view instanceof LinearLayout) {
            ViewGroup ll = (ViewGroup) view;
            for (int j = 0; j < ll.getChildCount(); j++) {
                ScaleTextView(ll, j, increment);
            }
        }
    }
}
