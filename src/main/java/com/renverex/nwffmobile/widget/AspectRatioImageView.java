/*
 * Measures as a plain ImageView, then replaces the height with the width scaled by the drawable's
 * height-to-width ratio.
 */
package com.renverex.nwffmobile.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width by the aspect ratio of its image.
 */
public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = getMeasuredWidth();
			// For example, width 300 with a 400 by 200 image gives 300*200/400 = 150. Multiplying
			// first keeps integer division from dropping the fraction. A missing drawable or an
			// unknown size keeps the normal measure and avoids dividing by zero.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		}
	}
}
