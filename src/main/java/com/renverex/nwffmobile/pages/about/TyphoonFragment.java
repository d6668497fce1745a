/*
 * Typhoon notice page with buttons that step the text size of every TextView under text_container,
 * descending recursively through nested LinearLayouts. Size stays within one step below and two
 * steps above the layout size.
 */
package com.renverex.nwffmobile.pages.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renverex.nwffmobile.R;

public class TyphoonFragment extends Fragment {

	private float increment;
	private int fontSizeScale = 0;
	
	public TyphoonFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixel amount added or removed per click for each matched view.
		increment = getResources().getDimensionPixelSize(R.dimen.text_size_increment);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		final View view = inflater.inflate(R.layout.typhoon_fragment, container, false);
		fontSizeScale = 0; // the new views start at their layout size
		
		final ViewGroup vg=(ViewGroup)view.findViewById(R.id.text_container);
		
		view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Lower bound of the -1 to 2 range: decreasing from 0 is allowed once, after which
				// further clicks change nothing.
				if(fontSizeScale>-1){
					fontSizeScale--;
					for(int i=0;i<vg.getChildCount();i++){
						ScaleTextView(vg, i, -increment);
					}
				}
			}
		});
		view.findViewById(R.id.btn_increase).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Upper bound: from 0, two increase clicks reach 2, and later clicks are ignored.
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
	 * Only LinearLayout children are searched recursively; TextViews under other container types
	 * keep their size.
	 */
	private void ScaleTextView(ViewGroup vg, int i, float increment) {
		View childView = vg.getChildAt(i);
		if(childView instanceof TextView){
			TextView textView = (TextView)childView;
			// getTextSize is in pixels, so the new size is set in pixel units to keep the step
			// exact.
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
