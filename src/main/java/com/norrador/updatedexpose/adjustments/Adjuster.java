package com.norrador.updatedexpose.adjustments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides functionality for various adjustments in the App
 * independent of any layouts and communication queries in general.
 * 
 * These adjustments include
 * 
 * - Calculating the current screensize of the device
 * 
 * - Calculating the current state of the network connection
 * 
 * - Creating and formatting user-defined backgrounds used on Buttons
 * 
 * - Creating a divider-line usage in tables
 * 
 * - Creating different headline explicit for phone or tablet layouts
 * 
 * - Transforming DP values to pixel or vice versa
 * 
 * - Resizing or drawing inside big bitmaps for the Expose-Content
 * 
 * - Hiding action- and softnavigator-keys after timeout or applying specific
 * flags to the activity
 * 
 * - Apply calculated screenparameters into specific layouts like the content
 * elements used on tablet and phone or the home-grid-layout elements
 */

@SuppressLint({ "NewApi", "InflateParams" })
public class Adjuster {
	private Activity context;

	/**
	 * Instantiate the Adjuster passing the current context
	 * 
	 * @param context
	 *            , the current activity
	 */
	public Adjuster(Activity context) {
		this.context = context;
	}

	/**
	 * Transform a DP-Value into Pixel depending on device resolution
	 * 
	 * @param dp
	 *            , to transform
	 * @return value in pixel
	 */

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by xdpi over 160 and rounds to the nearest pixel. Example: xdpi 320 turns 15 dp
		// into 30 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Transform a Pixel-Value into DP depending on device resolution
	 * 
	 * @param px
	 *            , to transform
	 * @return value in dp
	 */
	public int pxToDp(int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Inverse of dpToPx. Both round, so a round trip can be off by one.
		int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	/**
	 * Draw the second bitmap beside the first one into a new bitmap
	 * 
	 * @param bmp1
	 *            , image one
	 * @param bmp2
	 *            , image two
	 * @return bitmap of complete overlay
	 */
	public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		// The result has bmp1's height and config. A taller bmp2 is cut off at the bottom, and a
		// shorter one leaves the rest transparent.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth() + bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, bmp1.getWidth(), 0, null);
		return bmOverlay;
	}

	/**
	 * Scale a Bitmap commited by this method
	 * 
	 * @param bm
	 *            , source bitmap
	 * @param newHeight
	 *            , new height
	 * @param newWidth
	 *            , new width
	 * @return scaled Bitmap, or null if no bitmap was passed
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		Bitmap resizedBitmap = null;
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			// The float cast avoids integer division. Example: width 200 to newWidth 100 gives
			// 0.5.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// create a matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bitmap
			matrix.postScale(scaleWidth, scaleHeight);
			// returns the scaled bitmap
			resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		}
		return resizedBitmap;
	}

	/**
	 * An alternative-method to scale bitmaps Scale a Bitmap commited by this
	 * method
	 * 
	 * @param bm
	 *            , source bitmap
	 * @param scaleFactor
	 *            , factor how to scale the bitmap
	 * @return scaled Bitmap
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int scaleFactor) {
		// Unlike the other overload, bm must not be null. An int factor allows only whole
		// multiples.
		final int width = bm.getWidth();
		final int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// resize the bitmap
		matrix.postScale(scaleFactor, scaleFactor);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Create a table divider line based on layout resources and depending on
	 * the screen density
	 * 
	 * @return View divider line view
	 */
	public View createDividerLineTablet() {
		View v = new View(context);
		// Reads the density stored by calculateScreenAndLayouts, so that should run first. The
		// line is 1 px below high density and 2 px otherwise.
		if (CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH) {
			v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		} else {
			v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		}
		v.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
		return v;
	}

	/**
	 * Create a table divider line based on layout resources and depending on
	 * the screen density
	 * 
	 * @return View divider line view
	 */
	public View createDividerLinePhone() {
		View v = new View(context);
		if (CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH) {
			v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		} else {
			v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		}
		v.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
		return v;
	}

	/**
	 * Add specific view to table used in the detail-layout indicating Headline
	 * and content information
	 * 
	 * @param inflater
	 *            , Layoutinflater to inflate needed layout
	 * @param heading
	 *            , Headline of content
	 * @param content
	 *            , Content information
	 * @return formatted layout of headline+content view
	 */
	public LinearLayout addContent(LayoutInflater inflater, String heading, String content) {

		// Inflating with a null root leaves the layout params of the root element unapplied until
		// the caller adds the view to a parent.
		LinearLayout innerLayout = (LinearLayout) inflater
				.inflate(R.layout.contentfiller_text, null);

		TextView title = (TextView) innerLayout.findViewById(R.id.content_headline);
		title.setText(heading);

		TextView text = (TextView) innerLayout.findViewById(R.id.content_info);
		text.setText(content);
		return innerLayout;
	}

	/**
	 * Create a header showing the given title. The header is displayed at
	 * the top of each parsed-table used in the detail-view
	 * 
	 * @param inflater
	 *            , passing the current layoutinflater
	 * @param title
	 *            , title of header
	 * @return formatted header
	 */
	@SuppressLint("InflateParams")
	public RelativeLayout createHeader(LayoutInflater inflater,
			String title) {
		RelativeLayout innerLayout = (RelativeLayout) inflater.inflate(R.layout.headline, null);
		TextView txtForName = (TextView) innerLayout.findViewById(R.id.head);
		txtForName.setText(title);
		return innerLayout;
	}

	/**
	 * Calculate the current display size
	 * 
	 * @return value for display-size
	 */
	public double calculateDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Diagonal in inches. Example: 1920x1200 at 240 dpi each way gives 8 x 5 inches, about
		// 9.43.
		float widthInch = dm.widthPixels / dm.xdpi;
		float heightInch = dm.heightPixels / dm.ydpi;
		double displaySize = Math.sqrt(widthInch * widthInch + heightInch
				* heightInch);

		return displaySize;
	}

	/**
	 * Hide the action-bar and softnavigation-keys depending on the apis
	 * available. This method can be called to be immersive
	 */
	public void hideActionBarAndSoftKeys() {
		// Does nothing up to API 10. From API 19 a different flag set is used.
		if (Build.VERSION.SDK_INT > 10) {
			if (Build.VERSION.SDK_INT >= 19) {
				context.getWindow().getDecorView()
						.setSystemUiVisibility(5894);
			} else {
				context.getWindow().getDecorView()
						.setSystemUiVisibility(1798);
			}
		}
	}

	/**
	 * Whenever the system ui visibility changes, the softkeys and actionbar
	 * are hidden again after 3 seconds
	 */
	public void setHideActionBarAndSoftKeysListener() {
		context.getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(
									int visibility) {
								// The Handler is created inside the callback, which runs on the UI
								// thread. The timer thread must post back to it because views can
								// only be changed from that thread.
								final Handler handler = new Handler();
								final Timer timer = new Timer(false);
								final TimerTask timerTask = new TimerTask() {
									@Override
									public void run() {
										timer.cancel();
										handler.post(new Runnable() {
											@Override
											public void run() {
												hideActionBarAndSoftKeys();
											}
										});
									}
								};
								// One new Timer is created for each visibility change, and the
								// hide runs 3000 ms later.
								timer.schedule(timerTask, 3000);
							}
						});
	}

	/**
	 * Check if the softinput is open by checking the changes in the visible
	 * displayframe
	 * 
	 * @param activityRootView
	 *            , passing the current activity-root-view
	 */
	public void hideActionBarOnSoftKeyboardDisapearance(
			final View activityRootView) {
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						// r will be populated with the coordinates of your
						// view that area still visible.
						activityRootView.getWindowVisibleDisplayFrame(r);
						// The threshold is 100 raw pixels regardless of density. The listener
						// stays registered and runs on every layout pass.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - (r.bottom - r.top);
						if (heightDiff > 100) {
							// if more than 100 pixels, its probably a keyboard
							// show up - than hide menu
							hideActionBarAndSoftKeys();
						}
					}
				});
	}

	/**
	 * Check if a connection to the server is available methods just checks for
	 * a existing network connection, not if the server is reachable
	 * 
	 * @return boolean value if connection is available or not
	 */
	public boolean checkConnectivity() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active; only a connected network counts.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	// Stores screen metrics in CONST first, because every later value is derived from them. Any
	// "target" preference other than "TABLET", including a missing one, takes the phone branch.
	// The shared part at the end runs for both.
	public void calculateScreenAndLayouts() {
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics from API 17 includes the system bar areas, so SCREEN_HEIGHT can exceed
		// what calculateDisplaySize measures with getMetrics.
		if (Build.VERSION.SDK_INT >= 17) {
			context.getWindowManager().getDefaultDisplay()
					.getRealMetrics(metrics);
		} else {
			context.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
		}

		CONST.SCREEN_HEIGHT = metrics.heightPixels;
		CONST.SCREEN_WIDTH = metrics.widthPixels;
		CONST.SCREEN_DENSITY = metrics.densityDpi;

		SharedPreferences storedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		// Calculate target device-size
		if (storedPreferences.getString("target", "").equals("TABLET")) {
			CONST.CALC_TABLET_SEARCH_WIDTH = (this.calculateDisplaySize() < 10) ? 0.7 : 0.5;
			CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH = (int) (0.10427807486631016 * CONST.SCREEN_HEIGHT);
			// The integer division by 5 happens before dividing by 30.0. Example: 1920x1200 gives
			// a side menu of 125, then 1795 / 5 = 359, 359 / 30.0 = 11.97, so the gap is 11.
			CONST.HOMESCREEN_SPACE_GRIDVIEW = (int) (((CONST.SCREEN_WIDTH - CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH) / 5) / 30.0);
			// Five tiles and four gaps fill the width left of the side menu: (1795 - 44) / 5 =
			// 350, and 5 * 350 + 4 * 11 = 1794.
			CONST.HOMESCREEN_GRIDVIEW_SIZE = (CONST.SCREEN_WIDTH - CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH - (CONST.HOMESCREEN_SPACE_GRIDVIEW * 4)) / 5;
			if (this.calculateDisplaySize() >= 10) {
				CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_TITLE_HEIGHT = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.1);
				CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_LOCATION_HEIGHT = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.08) + 1;
			} else {
				CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_TITLE_HEIGHT = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.14);
				CONST.HOMESCREEN_GRIDVIEW_DEFAULTOVERLAY_LOCATION_HEIGHT = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE * 0.10) + 1;
			}
			CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW = (int) (CONST.SCREEN_HEIGHT / 20.0);
			// The flip viewer takes the height left above the grid row and the spacing: 1200 - 350
			// - 60 = 790.
			CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT = CONST.SCREEN_HEIGHT - CONST.HOMESCREEN_GRIDVIEW_SIZE - CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW;
			CONST.HOMESCREEN_FLIPVIEWER_TABLET_WIDTH = (int) (2.1422594142259412 * CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT);
			CONST.HOMESCREEN_FLIPVIEWER_CALCULATOR_MARGIN = (this.calculateDisplaySize() < 10) ? -1.295 : -1.7;
			CONST.HOMESCREEN_SEARCH_MAX_WIDTH = (int) (CONST.SCREEN_WIDTH * CONST.CALC_TABLET_SEARCH_WIDTH);
			CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH = (int) (CONST.HOMESCREEN_SEARCH_MAX_WIDTH * 0.45);
			// Content and preferences share the search width as 0.45 + 0.55 = 1.0.
			CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH = (int) (CONST.HOMESCREEN_SEARCH_MAX_WIDTH * 0.55);
			int homebutttonSizeAndMargin = 100;
			if (CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH) {
				homebutttonSizeAndMargin = 50;
			}
			// The home-button allowance is 100 px, or 50 px below high density, plus a 15 dp
			// margin above and below.
			CONST.EXPOSE_SLIDERHOST_HEIGHT = CONST.SCREEN_HEIGHT - homebutttonSizeAndMargin - (dpToPx(15) * 2);
			// Description and information share the width less 30 px: 0.50 + 0.40 below 10 inches,
			// 0.45 + 0.35 from 10 inches.
			CONST.EXPOSE_SLIDER_DESCRIPTION_WIDTH = (this.calculateDisplaySize() < 10) ? (int) ((CONST.SCREEN_WIDTH - (15*2)) * 0.50) : (int) ((CONST.SCREEN_WIDTH - (15*2)) * 0.45);
			CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT = (int) (CONST.EXPOSE_SLIDERHOST_HEIGHT * 0.60);
			// Starting Y and EXPOSE_SLIDER_DESCRIPTION_DELTA are both 40% of the slider host
			// height.
			CONST.EXPOSE_SLIDER_STARTING_Y_POSITION = CONST.EXPOSE_SLIDERHOST_HEIGHT - CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
			CONST.EXPOSE_SLIDER_INFORMATION_WIDTH = (this.calculateDisplaySize() < 10) ? (int) ((CONST.SCREEN_WIDTH - (15*2)) * 0.40) : (int) ((CONST.SCREEN_WIDTH - (15*2)) * 0.35);
			// The information panel ends 30 px from the right edge.
			CONST.EXPOSE_SLIDER_INFORMATION_STARTING_X_POSITION = CONST.SCREEN_WIDTH - (15*2) - CONST.EXPOSE_SLIDER_INFORMATION_WIDTH;
			CONST.EXPOSE_SLIDER_DESCRIPTION_DELTA = CONST.EXPOSE_SLIDERHOST_HEIGHT - CONST.EXPOSE_SLIDER_DESCRIPTION_MINHEIGHT;
			CONST.EXPOSE_SLIDER_INFORMATION_CONTENT_WIDTH = (this.calculateDisplaySize() < 10) ? CONST.EXPOSE_SLIDER_INFORMATION_WIDTH - 75 : (int) (CONST.EXPOSE_SLIDER_INFORMATION_WIDTH - 22.5);
			int norraDorPageFourButtonWidth;
			if (CONST.SCREEN_DENSITY < CONST.DENSITY_HIGH) {
				norraDorPageFourButtonWidth = 175;
			} else {
				norraDorPageFourButtonWidth = 350;
			}
			CONST.EXPOSE_SMART_PAGE_THREE_LAYOUT_HEIGHT = CONST.EXPOSE_SLIDERHOST_HEIGHT - dpToPx(100);
			CONST.EXPOSE_SMART_PAGE_FOUR_LAYOUT_WIDTH = (CONST.SCREEN_WIDTH) - (dpToPx(15) * 3) - norraDorPageFourButtonWidth;
			int additionalWidth = 0;
			if(this.calculateDisplaySize() >= 10) {
				additionalWidth = 32;
			}
			// These column widths are in dp, not pixels. Their fractions sum to 0.898 of the
			// screen width; on 10 inches and above the name column also gets 32 px converted to
			// dp.
			CONST.NORRADOR_PAGE_THREE_NAME_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.235) + pxToDp(additionalWidth);
			CONST.NORRADOR_PAGE_THREE_TYPE_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.147);
			CONST.NORRADOR_PAGE_THREE_FLOOR_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.069);
			CONST.NORRADOR_PAGE_THREE_ROOMS_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.069);
			CONST.NORRADOR_PAGE_THREE_AREA_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.092);
			CONST.NORRADOR_PAGE_THREE_PRICE_SM_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.074);
			CONST.NORRADOR_PAGE_THREE_PRICE_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.092);
			CONST.NORRADOR_PAGE_THREE_STATE_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.074);
			CONST.NORRADOR_PAGE_THREE_FOOTPRINTS_WIDTH = (int) ((pxToDp(CONST.SCREEN_WIDTH)) * 0.046);
		} else { // Calculate screensize for phone
			// Three tiles per row, with a gap of one eighth of a tile. Example: 1080 px wide gives
			// 360 and 45.
			CONST.HOMESCREEN_GRIDVIEW_SIZE = (int) (CONST.SCREEN_WIDTH / 3.0);
			CONST.HOMESCREEN_SPACE_GRIDVIEW = CONST.HOMESCREEN_GRIDVIEW_SIZE / 8;
			CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE = CONST.SCREEN_WIDTH;
			CONST.HOMESCREEN_NORMAL_GRIDVIEW_OVERLAY_HEIGHT = (int) (CONST.HOMESCREEN_NORMAL_GRIDVIEW_SIZE * 0.2);
			CONST.HOMESCREEN_SEARCH_MAX_WIDTH = CONST.SCREEN_WIDTH;
			CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH = CONST.SCREEN_WIDTH;
			CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH = CONST.SCREEN_WIDTH;
		}
		// 13 entries from 10 inches upward, otherwise 11. The stored count matches the divisor.
		// Example: height 1200 at 10 inches gives 92, and the large entry is 142.
		CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL = (int) (((this.calculateDisplaySize()) >= 10) ? CONST.SCREEN_HEIGHT / 13.0 : CONST.SCREEN_HEIGHT / 11.0);
		CONST.HOMESCREEN_SEARCH_ENTRY_COUNT = (int) (((this.calculateDisplaySize()) >= 10) ? 13.0 : 11.0);
		CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_LARGE = (int) (CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL * 1.55);
		// On phones the preferences width equals the screen width, so this is a third of the
		// screen less 20 dp.
		CONST.HOMESCREEN_SEARCH_RADIOBUTTON_WIDTH = (int) ( (CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH-(dpToPx(20))) / 3.0);
	}

	public void applyDesignParamatersToExposeSupportLayout(RelativeLayout layout, DesignHandler dh) {
		layout.setBackgroundColor(Color.WHITE);
		((TextView) layout.findViewById(R.id.f_button_close_title)).setTypeface(dh.getFont("ButtonFont"));
		((TextView) layout.findViewById(R.id.f_button_close_title)).setTextSize(dh.getFontSize("ButtonFontSize"));
		((TextView) layout.findViewById(R.id.f_button_close_title)).setTextColor(createColorStateList(dh.getColor("ButtonHightlightedTextAlpha","ButtonHightlightedTextColor"), dh.getColor("ButtonTextAlpha","ButtonTextColor")));
		((ImageView) layout.findViewById(R.id.f_button_close_image)).setImageDrawable(createStateListDrawable(dh.getDesignImage("icon_close_highlighted"), dh.getDesignImage("icon_close")));
		((TextView) layout.findViewById(R.id.f_button_info_text)).setTypeface(dh.getFont("OverlayTitleFont"));
		((TextView) layout.findViewById(R.id.f_button_info_text)).setTextSize(dh.getFontSize("OverlayTitleFontSize"));
		((TextView) layout.findViewById(R.id.f_button_info_text)).setTextColor(dh.getColor("OverlayTitleTextAlpha","OverlayTitleTextColor"));
		((ImageView) layout.findViewById(R.id.f_button_sharing_image)).setImageDrawable(createStateListDrawable(dh.getDesignImage("icon_share_highlighted"), dh.getDesignImage("icon_share")));
	} 
	
	public ColorStateList createColorStateList(int highlighted, int defaultColor) {
		// The first state set that matches wins, so pressed must come before the empty set, which
		// matches every state and acts as the fallback. Pressed gets the highlighted color;
		// focused and all other states get the default color.
		int[][] TEXT_COLOR_STATES = new int[][] {new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused }, new int[] {}};
		int[] TEXT_COLOR_STATES_COLORS = new int[] { highlighted, defaultColor, defaultColor };
		return new ColorStateList(TEXT_COLOR_STATES, TEXT_COLOR_STATES_COLORS);
	}
	
	public StateListDrawable createStateListDrawable(Bitmap highlighted, Bitmap normal) {
		 StateListDrawable closingStates = new StateListDrawable();
		 // The same ordering rule as in createColorStateList applies: the empty state set added
		 // last is the fallback for every state not matched above.
		 closingStates.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(highlighted));
	     closingStates.addState(new int[] { android.R.attr.state_focused }, new BitmapDrawable(normal));
	     closingStates.addState(new int[] {}, new BitmapDrawable(normal));
	     return closingStates;
	}
	
	public void createButtonColor(Button buttonToColor) {
		DesignHandler dh;
		// The design handler is found by casting the activity: MainActivity is tried first and
		// ExposeActivity on ClassCastException. Any other activity makes the second cast throw, so
		// this method only works from those two.
		try {
			MainActivity main = (MainActivity) context;
			dh = main.getDesignHandler();
		} catch (java.lang.ClassCastException ex) {
			ExposeActivity exp = (ExposeActivity) context;
			dh = exp.getDesignHandler();
		}
		GradientDrawable gdButtonMap = new GradientDrawable();
		gdButtonMap.setColor(dh.ButtonFromColor);
		gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
		// Before layout the button reports 0 x 0. As a background the drawable is still stretched
		// to the view bounds.
		gdButtonMap.setSize(buttonToColor.getWidth(),buttonToColor.getHeight());
		gdButtonMap.setShape(GradientDrawable.RECTANGLE);
		gdButtonMap.setStroke(1,dh.ButtonBorderColor);
		// setBackground only exists from API 16.
		if (Build.VERSION.SDK_INT < 16) {
			buttonToColor.setBackgroundDrawable(gdButtonMap);
		} else {
			buttonToColor.setBackground(gdButtonMap);
		}
		buttonToColor.setTextColor(createColorStateList(dh.getColor("ButtonHightlightedTextAlpha","ButtonHightlightedTextColor"), dh.getColor("ButtonTextAlpha","ButtonTextColor")));
		buttonToColor.setTypeface(dh.getFont("ButtonFont"));
		buttonToColor.setTextSize(dh.getFontSize("ButtonFontSize"));
	}
}
