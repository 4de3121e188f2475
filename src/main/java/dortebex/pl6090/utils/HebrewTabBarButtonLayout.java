/*
 * Tab bar variant of the layered button: its title image becomes a fixed-height strip along the
 * bottom centre instead of filling the frame.
 */
package dortebex.pl6090.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dortebex.pl6090.R;

public class HebrewTabBarButtonLayout extends HebrewButtonLayout {

	public HebrewTabBarButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setButtonTitle(int resourceId)
	{		
		// Height comes from the tab_bar_title_height dimension resource, cast to whole pixels;
		// width still matches the parent.
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.tab_bar_title_height));
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		buttonTitleImageView.setLayoutParams(frameLayoutParams);
		
		buttonTitleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		buttonTitleImageView.setImageResource(resourceId);
	}

}
