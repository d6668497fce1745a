/*
 * Background text page with buttons that step the size of every TextView under text_container. The
 * walk goes recursively through nested LinearLayouts, within one step below and two steps above
 * the layout size. One text view is also re-parsed as HTML so that its links can be tapped.
 */
package com.renverex.nwffmobile.pages.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.R;

public class BackgroudFragment extends Fragment{
	

	private float increment;
	private int fontSizeScale = 0;
	
	public BackgroudFragment (){
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixel amount added or removed per step; every click applies it once to each matched
		// view.
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		final View view = inflater.inflate(R.layout.backgroud_fragment, container, false);
		fontSizeScale = 0; // the new views start at their layout size
		
		final ViewGroup vg=(ViewGroup)view.findViewById(R.id.text_container);
		
		view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Scale runs from -1 to 2: from 0, two decrease clicks reach -1 and then stop, and
				// three increase clicks from -1 reach 2.
				if(fontSizeScale>-1){
					fontSizeScale--;
					for(int i=0;i<vg.getChildCount();i++){
						ScaleTextView(vg, i, -increment);
					}
				}
			}
		});
		
		TextView textView = (TextView)view.findViewById(R.id.text_corporate_social_responsibility);
		Log.d("debug html_1", textView.getText().toString());
		// The view's resource text is parsed as HTML, and LinkMovementMethod makes the resulting
		// links respond to taps.
		textView.setText(Html.fromHtml(textView.getText().toString()));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(fontSizeScale<2){
					fontSizeScale++;
					for(int i=0;i<vg.getChildCount();i++){
						ScaleTextView(vg, i, increment);
					}
				}
			}
		});
		
		return view;
	}

	/**
	 * Descends only into LinearLayout children, so TextViews inside other container types are left
	 * unscaled. Buttons are scaled too, since Button extends TextView.
	 */
	private void ScaleTextView(ViewGroup vg, int i, float increment) {
		View childView = vg.getChildAt(i);
		if(childView instanceof TextView){
			TextView textView = (TextView)childView;
			// getTextSize reports pixels, so the new size is set in pixel units to avoid scaling
			// it again by density.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize()+increment);
		}
		else if(childView instanceof LinearLayout){
			ViewGroup ll = (ViewGroup)childView;
			for(int j=0;j<ll.getChildCount();j++){
				ScaleTextView(ll, j, increment);
			}
		}
	}

}
