/*
 * Keeps one floating toolbar that is attached to an activity's window through WindowManager and
 * can be dragged and tapped. show passes the activity to init, which builds the view tree once per
 * activity and removes the tree left in a previous activity's window. show then records the screen
 * size and resets the position to x 0, y 100. GestureListener moves the window on drag while
 * keeping y on screen, and on tap it keeps x on screen and toggles two buttons: one sets a logout
 * result on the current activity, the other opens PluginLoginActivity in its back-press test mode.
 * Dragging is ignored while the buttons are shown, and sizes scale from five sixths of the shorter
 * screen side over 600 units.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellerel.demo.platform.sdk.utils.OtherUtils;

public class ToolBar {
	 /**
	  * The activity the toolbar is currently attached to. init compares against it to skip
	  * rebuilding, and the button handlers act on it.
	  */
	 Activity sActivity = null;
	 RelativeLayout mImageLayout;
	 Button btn1, btn2;
	private ImageView imageView1;
     /**
      * Screen size set by show, and -1 until show has run. The drag and tap clamps read these
      * values.
      */
     int mScreenWidth = -1;
     int mScreenHeight = -1;
     int mToolbarHeight;
     WindowManager mWindowManager;
     WindowManager.LayoutParams mLayoutParams;
     GestureListener mGestureListener;
     GestureDetector mGestureDetector;
     private int mLayoutWidth;
     private int mToolbarMargin;
     private float mListLines;
     private int mListItemWidth;
     private int mListHeight;
	 /**
	  * True while both buttons are shown. It blocks dragging and drives the tap toggle.
	  */
	 boolean btn1Visible = false;

	 private static ToolBar sToolBar;
     
     /**
      * Created lazily on the first call and shared afterwards, with no locking.
      */
     public static ToolBar getInstance(){
     	if(sToolBar == null){
     		sToolBar = new ToolBar();
     	}
     	return sToolBar;
     }
 	public void onStart() {
 	}
 	public void onStop() {  

    }
 	/**
 	 * Reads the size through mWindowManager, which init sets, so this is usable only after a
 	 * successful init.
 	 */
 	public Point getDisplay()
    {
        Display display = mWindowManager.getDefaultDisplay();
        Point p = new Point(display.getWidth(), display.getHeight());
        return p;
    }

	/**
	 * View ids used as anchors for the RelativeLayout RIGHT_OF rules. The logout button sits to
	 * the right of the image, and the BackPress button to the right of the logout button.
	 */
	private static final int TEXT_ID = 122;
	private static final int BTN1_ID = 123;

    /**
     * Width wraps the content and height is mToolbarHeight. FLAG_NOT_FOCUSABLE keeps key input
     * with the activity, and FLAG_NOT_TOUCH_MODAL lets touches outside the toolbar reach the
     * windows behind it. Top-left gravity makes x and y offsets from the top-left corner.
     */
    private WindowManager.LayoutParams createImageParams(Context context)
    {
        int type=WindowManager.LayoutParams.TYPE_APPLICATION;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = mToolbarHeight;

        params.type = type;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }
    /**
     * Returns false for a null activity, and true without rebuilding when called again with the
     * same activity. For a new activity the old tree is removed from its window manager before the
     * references are replaced; otherwise it would stay attached to the previous window.
     */
    private boolean init(Activity context) {
    	if(context == null) return false;
    	if(context == sActivity) return true;
    	if(mImageLayout != null && mImageLayout.getParent() != null){
    		mWindowManager.removeView(mImageLayout);
    	}
    	sActivity = context; 
    	mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: on a 1080 x 1920 screen this gives 900. The margin is then 75, the toolbar
		// height 127 (85*900/600 = 127.5, cut by integer division), the list item width 165 and
		// the list height 108.
		mLayoutWidth = (Math.min(dm.widthPixels, dm.heightPixels)) * 5 /6;
		
		mToolbarMargin = 50*mLayoutWidth/600;
		mToolbarHeight = 85*mLayoutWidth/600;

		mListItemWidth = 110*mLayoutWidth/600;
		mListHeight = 72*mLayoutWidth/600;
		mListLines = 1;
		mImageLayout = new RelativeLayout(context);
		// The image is a mToolbarHeight square centred vertically, and each button is as tall as
		// the image and twice as wide.
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(mToolbarHeight, mToolbarHeight);
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView1 = new ImageView(context);

		imageView1.setLayoutParams(imageLayoutParams);
		imageView1.setBackgroundColor(Color.BLUE);
		imageView1.setBackgroundDrawable(OtherUtils.getDrawable(context,"toolbar"));
		imageView1.setId(TEXT_ID);


		RelativeLayout.LayoutParams btn1LayoutParams = new RelativeLayout.LayoutParams(2*mToolbarHeight, mToolbarHeight);
		btn1LayoutParams.addRule(RelativeLayout.RIGHT_OF,TEXT_ID);

		btn1 = new Button(context);
		btn1.setLayoutParams(btn1LayoutParams);

		btn1.setText("logout");
		btn1.setBackgroundColor(Color.WHITE);
		btn1.setTextColor(Color.BLACK);
		// Both buttons start hidden, matching btn1Visible being false. The tap handler shows and
		// hides them together.
		btn1.setVisibility(View.GONE);
		btn1.setId(BTN1_ID);
		btn1Visible = false;

		// Logout sets result 0 with empty credentials and msg "logout" on the current activity
		// without finishing it, and hides only this button.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("gameId","");
				returnIntent.putExtra("username","");
				returnIntent.putExtra("password","");
				returnIntent.putExtra("msg", "logout");
				sActivity.setResult(0, returnIntent);
			}
		});

		RelativeLayout.LayoutParams btn2LayoutParams = new RelativeLayout.LayoutParams(2*mToolbarHeight, mToolbarHeight);
		btn2LayoutParams.addRule(RelativeLayout.RIGHT_OF, BTN1_ID);

		btn2 = new Button(context);
		btn2.setLayoutParams(btn2LayoutParams);

		btn2.setText("BackPress");
		btn2.setBackgroundColor(Color.BLACK);
		btn2.setTextColor(Color.WHITE);
		btn2.setVisibility(View.GONE);
		// Opens PluginLoginActivity with the "TestBackPress" extra. That activity checks only that
		// the extra exists, so its value is not used.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("TestBackPress", "true");
				intent.setClass(sActivity, PluginLoginActivity.class);
				sActivity.startActivity(intent);
			}
		});

       
		mImageLayout.addView(imageView1, imageLayoutParams);
		mImageLayout.addView(btn1, btn1LayoutParams);
		mImageLayout.addView(btn2, btn2LayoutParams);
        mLayoutParams = createImageParams(context);
        
        // Every touch on the toolbar goes to the gesture detector, which calls back into
        // GestureListener.
        mImageLayout.setOnTouchListener(new View.OnTouchListener()
        {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
        });
        mGestureListener = new GestureListener(this);
        mGestureDetector = new GestureDetector(context, mGestureListener);

        // The tree is attached with the parameters just built. Later moves go through
        // updateViewLayout with the same mLayoutParams object.
        mWindowManager.addView(mImageLayout, mLayoutParams);
    	return true;
    }
    

	/**
	 * Turns gestures into moves of the shared mLayoutParams. internalX and internalY keep where
	 * inside the toolbar the touch began, and rawX and rawY keep the last dragged screen point,
	 * which is -1 until a drag happens.
	 */
	static class GestureListener implements GestureDetector.OnGestureListener {
		private final ToolBar toolBar;
		public int internalX;
		public int internalY;
		public int rawX;
		public int rawY;

    	GestureListener(ToolBar toolBar){
    		this.toolBar = toolBar;
    		rawX = -1;
    		rawY = -1;
    	}
		@Override
		public boolean onDown(MotionEvent e) {
			internalX = (int)e.getX();
			internalY = (int)e.getY();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Dragging is ignored while the buttons are open.
			if(toolBar.btn1Visible) {
				return false;
			}
			rawX = (int)e2.getRawX();
			rawY = (int)e2.getRawY();
        	// Subtracting the grab offset keeps the grabbed point under the finger: grabbing at
        	// (20, 30) and moving to raw (300, 500) places the toolbar at (280, 470). Only y is
        	// limited here, to the range 0 through mScreenHeight - mToolbarHeight; x is limited on
        	// tap.
        	toolBar.mLayoutParams.x = rawX - internalX;
        	toolBar.mLayoutParams.y = rawY - internalY;
        	if(toolBar.mLayoutParams.y < 0){
        		toolBar.mLayoutParams.y = 0;
        	} else if(toolBar.mLayoutParams.y > toolBar.mScreenHeight - toolBar.mToolbarHeight) {
        		toolBar.mLayoutParams.y = toolBar.mScreenHeight - toolBar.mToolbarHeight;
        	}
        	toolBar.mWindowManager.updateViewLayout(toolBar.mImageLayout, toolBar.mLayoutParams);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Before the buttons are toggled, x is kept within 0 through mScreenWidth -
			// mToolbarHeight. For example, the limit is 953 for a 1080 px wide screen and a 127 px
			// toolbar.
			if (toolBar.mLayoutParams.x < 0) {
				toolBar.mLayoutParams.x = 0;
			} else if (toolBar.mLayoutParams.x > toolBar.mScreenWidth - toolBar.mToolbarHeight) {
				toolBar.mLayoutParams.x = toolBar.mScreenWidth - toolBar.mToolbarHeight;
			}
			toolBar.mWindowManager.updateViewLayout(toolBar.mImageLayout, toolBar.mLayoutParams);
			if (toolBar.btn1Visible) {
				toolBar.btn1.setVisibility(View.GONE);
				toolBar.btn2.setVisibility(View.GONE);
				toolBar.btn1Visible = false;
			} else {
				toolBar.btn1.setVisibility(View.VISIBLE);
				toolBar.btn2.setVisibility(View.VISIBLE);
				toolBar.btn1Visible = true;
			}
			return true;
		}
		
		/**
		 * Does nothing until a drag has set rawX. After that it moves the toolbar back to the left
		 * edge.
		 */
		public void onUp() {
			if(rawX < 0){
				return;
			}
			toolBar.mLayoutParams.x = 0;
			toolBar.mWindowManager.updateViewLayout(toolBar.mImageLayout, toolBar.mLayoutParams);
			toolBar.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	}
	}
    /**
     * Only hides the tree, which stays attached to the window; show makes it visible again.
     */
    public void hide(){
    	if(mImageLayout != null){
    		mImageLayout.setVisibility(View.GONE);
        }
    }
    /**
     * init must succeed first, because the screen size is read through the window manager that
     * init sets.
     */
    public void show(Activity context) {
    	if(!init(context)){
    		return;
    	}
        mScreenWidth = getDisplay().x;
        mScreenHeight = getDisplay().y;
    	mLayoutParams.y=100;
		mLayoutParams.x=0;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mImageLayout.setVisibility(View.VISIBLE);
    	
    }
}
