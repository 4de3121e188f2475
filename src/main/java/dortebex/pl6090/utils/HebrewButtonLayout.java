/*
 * Builds a button from three ImageViews stacked in a FrameLayout: a background, a title image over
 * it, and a click layer on top. Both constructors create the three views and then call
 * configureLayoutElements, which sizes them to fill the frame and adds them back to front. Only
 * the top layer is clickable, so listeners set through setButtonClickListener and
 * setButtonOnTouchListener receive input, while the two images below only draw.
 */
package dortebex.pl6090.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HebrewButtonLayout extends FrameLayout 
{
	protected ImageView buttonTitleImageView;
	protected ImageView buttonBackgroundImageView;
	protected ImageView buttonClickImageView;
	
	public HebrewButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		buttonTitleImageView = new ImageView(context);
		buttonBackgroundImageView = new ImageView(context);
		buttonClickImageView = new ImageView(context);
		
		configureLayoutElements();
	}

	public HebrewButtonLayout(Context context) {
		super(context);
		
		buttonTitleImageView = new ImageView(context);
		buttonBackgroundImageView = new ImageView(context);
		buttonClickImageView = new ImageView(context);
		
		configureLayoutElements();
	}
	
	/**
	 * Must run after the three views exist, which both constructors ensure; calling it again would
	 * add the same views a second time.
	 */
	protected void configureLayoutElements()
	{
		buttonBackgroundImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		buttonTitleImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		buttonClickImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Only the top view takes clicks; the background and title are purely visual.
		buttonBackgroundImageView.setClickable(false);
		buttonTitleImageView.setClickable(false);
		buttonClickImageView.setClickable(true);
		
		// Later children draw above earlier ones, so this order puts the title over the background
		// and the click view over both, where it gets touches first.
		this.addView(buttonBackgroundImageView);
		this.addView(buttonTitleImageView);
		this.addView(buttonClickImageView);
	}
	
	public void setButtonTitle(int resourceId)
	{
		// FIT_XY stretches the image to the view's full bounds, ignoring its aspect ratio.
		buttonTitleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonTitleImageView.setImageResource(resourceId);
	}
	
	public void setButtonBackground(int resourceId)
	{
		buttonBackgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonBackgroundImageView.setImageResource(resourceId);
	}

	public void setTabBarButtonBackground(int resourceId)
	{
		// Unlike setButtonBackground, FIT_CENTER keeps the image's aspect ratio and centres it
		// inside the view.
		buttonBackgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		buttonBackgroundImageView.setImageResource(resourceId);
	}

	public void setButtonClickListener(View.OnClickListener onClickListener)
	{
		this.buttonClickImageView.setOnClickListener(onClickListener);
	}
	
	public void setButtonOnTouchListener(View.OnTouchListener onTouchListener)
	{
		this.buttonClickImageView.setOnTouchListener(onTouchListener);
	}
}
