/*
 * Shows a translucent, full-screen login dialog built entirely in code and reports the outcome to
 * the starting activity through setResult. onCreate reads the intent extras: with a
 * "TestBackPress" extra it shows a single title view, otherwise a form prefilled from the
 * "username" and "password" extras. The button runs loginClick, which sends a GET to the login
 * endpoint. On success the activity finishes with result code 0, the entered credentials and the
 * returned game id. A press reaching the decor view or the back key reports -10303 instead, and
 * every size is scaled from mLayoutWidth against a 600-unit design width.
 */
package com.mellerel.demo.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mellerel.demo.platform.sdk.utils.LoadingUtil;
import com.mellerel.demo.platform.sdk.utils.OtherUtils;
import com.mellerel.demo.platform.sdk.utils.ToastUtils;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;

public class PluginLoginActivity extends Activity{
	private Button mLoginView;
	EditText mAccountView, mPasswordView;

	/**
	 * Screen-dependent base width from OtherUtils. Every dimension below is a fraction of it over
	 * 600, so it must be set by createUI or createTestBackPressUi before any view builder runs.
	 */
	private int mLayoutWidth;
	/**
	 * True when the activity was started with the "TestBackPress" extra. In that mode a touch no
	 * longer closes the screen and any key finishes it.
	 */
	private boolean testBackPress = false;
	/**
	 * Sends the typed account and password as request parameters, with is_qa sent as "1" or "0".
	 * Validation comes after the map is built and logged, so an empty field only shows a toast and
	 * sends nothing.
	 */
	final void loginClick(View view,boolean is_qa){
		HashMap<String,String> loginParam = new HashMap<String,String>() ;
		loginParam.put("username", mAccountView.getText().toString());
		loginParam.put("password", mPasswordView.getText().toString());
		loginParam.put("is_qa", is_qa?"1":"0");
		// the password is left out of the log
		HashMap<String,String> logParam = new HashMap<String,String>(loginParam);
		logParam.remove("password");
		BCoreLog.d("loginParam="+logParam.toString());
		// An empty account or password stops here with a toast, so no loading dialog is shown and
		// no request is made.
		if(mAccountView.getText().toString() == null || mPasswordView.getText().toString() == null 
				||mAccountView.getText().toString().equals("") || mPasswordView.getText().toString().equals("")){
			ToastUtils.show(this, "name or password is empty");
		}else{
			LoadingUtil.show(this, "Logging...");
		// The host comes from the "platform.host" system property and falls back to the sandbox
		// address when that is unset. The response arrives in onPostExecute.
		new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.GET, System.getProperty("platform.host", "http://sandbox.sdk-host.example") + "/sdk/api/login", loginParam, new ProgressHttpHandler<BCoreResp>() {
			@Override
			public void onPostExecute(BCoreResp value, BCoreException exception){
				// The loading dialog is hidden first so that it closes on both the error path and
				// the success path.
				LoadingUtil.hide();
				if(exception!=null){
					BCoreLog.d("ex="+exception.toString());
			        ToastUtils.show(PluginLoginActivity.this, exception.getMessage());
				}else{
					// The returned extras are read from the fields again at response time, and
					// game_id is turned into a string by concatenation.
					Intent returnIntent = new Intent();		
					returnIntent.putExtra("username",mAccountView.getText().toString());
					returnIntent.putExtra("password",mPasswordView.getText().toString());
					returnIntent.putExtra("gameId",""+value.game_id);
					returnIntent.putExtra("msg", "login succuss");
					// Code 0 marks a completed login here, while the cancel paths use -10303.
					setResult(0, returnIntent);
					finish();
				}
			}
		});	
		}
	}

    /**
     * Builds one input row. With mLayoutWidth 600 it is 460 px wide with 10 px margins, 25 px
     * padding (none on the right) and 32 px text; with 900 the same formulas give 690, 15, 37 and
     * 48. Input is capped at 20 characters. The given text is applied only when it is neither null
     * nor empty, so otherwise the hint shows.
     */
    private EditText getEditText(Context context,String name,String hint){
    	LayoutParams paramBtn = new LayoutParams(460*mLayoutWidth/600, LayoutParams.WRAP_CONTENT);
        int offset = 10*mLayoutWidth/600;
        int pading = mLayoutWidth*25/600;
        paramBtn.setMargins(offset, offset, offset, offset);
        
        EditText editText = new EditText(context);
        editText.setBackgroundDrawable(OtherUtils.getDrawable(context, 0xffffffff));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(pading, pading, 0, pading);
        editText.setSingleLine();
        editText.setTextColor(0xff1b1b1b);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth*32/600);
        editText.setLayoutParams(paramBtn);
        editText.setHint(hint);
        if(name != null && !name.equals("")){
        	editText.setText(name);
        }
        return editText;
    }

    /**
     * The login button is 460/600 of mLayoutWidth wide, the same width as the input rows, and has
     * a top margin of 20/600.
     */
    private Button getLoginView(Context context){
        Button loginBtn = new Button(context);
        loginBtn.setTextColor(0xff000000);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth*38/600);
        loginBtn.setBackgroundDrawable(OtherUtils.getSelector(context,0));
        loginBtn.setGravity(Gravity.CENTER);
        loginBtn.setText("Login");
        int pading = mLayoutWidth*20/600;
        loginBtn.setPadding(0, pading, 0, pading);
        
        LayoutParams paramBtn = new LayoutParams(460*mLayoutWidth/600, LayoutParams.WRAP_CONTENT);
        paramBtn.setMargins(0, 20*mLayoutWidth/600, 0, 0);
        loginBtn.setLayoutParams(paramBtn);
        return loginBtn;
    }

    private TextView getTitleView(Context context){

		// Width is 500/600 of mLayoutWidth, slightly wider than the 460/600 rows below it.
		LinearLayout.LayoutParams paramagValueView = new LinearLayout.LayoutParams(500*mLayoutWidth/600, LayoutParams.WRAP_CONTENT);
		TextView titleView = new TextView(this);
		
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth*40/600);
		titleView.setLayoutParams(paramagValueView);
		titleView.setTextColor(0xff000000);
		titleView.setText("Account Login");
    	return titleView;
    }

    public LinearLayout createUI(String name, String password, final boolean is_qa) {
        // This must come first, because getTitleView, getEditText and getLoginView all take their
        // sizes from mLayoutWidth.
        mLayoutWidth = OtherUtils.getLayoutWidth(this);
        
        LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setGravity(Gravity.CENTER);
		
		LinearLayout loginLayout = new LinearLayout(this);
		loginLayout.setOrientation(LinearLayout.VERTICAL);
		// A semi-opaque light card centred inside baseLayout and padded by 30/600 of mLayoutWidth.
		loginLayout.setBackgroundDrawable(OtherUtils.getDrawable(this, 0xf2eeeeee));
		loginLayout.setGravity(Gravity.CENTER);
		
		int pading = 30*mLayoutWidth/600;
		loginLayout.setPadding(pading, pading, pading, pading);
		
		TextView titleView=getTitleView(this);
		mAccountView = getEditText(this, name, "user name");
		mPasswordView= getEditText(this, password, "password");
		// The password row is built like the account row and then switched to a masked input type.
		mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mLoginView = getLoginView(this);
		mLoginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginClick(v,is_qa);
			}
		});

		// The add order sets the vertical order: title, account, password, button.
		loginLayout.addView(titleView);
		loginLayout.addView(mAccountView);
		loginLayout.addView(mPasswordView);
		loginLayout.addView(mLoginView);
		baseLayout.addView(loginLayout);
        return baseLayout;
    }
    public LinearLayout createTestBackPressUi() {
        // Holds just the title view, relabelled and given a white background. No form fields are
        // created, so mAccountView and mPasswordView stay null in this mode.
        mLayoutWidth = OtherUtils.getLayoutWidth(this);
        
        LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setGravity(Gravity.CENTER);
		TextView titleView=getTitleView(this);
		titleView.setText("TestBackPress");
		titleView.setBackgroundColor(0xffffffff);
		baseLayout.addView(titleView);
        return baseLayout;
    }
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent theme is applied before super.onCreate so that the window is created
		// with it.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置背景透明
	    getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		// In login mode, a touch-down that reaches the decor view ends the dialog with -10303. In
		// test mode the listener returns false and leaves the event alone.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(!testBackPress){
						// leaving the screen this way is a cancel, as the back key is
						setResult(-10303, null);
						finish();
						return true;
					}
				}
				return false;
			}
		});
		LinearLayout layout;
		// The assignment stores whether the extra is present in testBackPress, which the touch
		// listener and onKeyDown read later.
		if(testBackPress = getIntent().hasExtra("TestBackPress")){
			layout = createTestBackPressUi();
		} else {
			boolean is_qa = getIntent().getBooleanExtra("is_qa", false);
			String name = getIntent().getStringExtra("username");
			String password = getIntent().getStringExtra("password");
			// With no username extra the password is cleared too, even if one was passed. When a
			// username is present, a missing password becomes an empty string.
			if(name == null){
				name="";
				password="";
			}
			layout = createUI(name, password != null ? password : "", is_qa);
			
		}
		setContentView(layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BCoreLog.d("TEST:keyCode:"+keyCode+",event:"+event.getAction());
		// In test mode any key finishes the activity and the event is reported as unhandled; the
		// form fields do not exist in this mode.
		if(testBackPress){
			finish();
			return false;
		}
		// Back reports -10303 with null data to the caller and shows a "login cancel" toast, then
		// the key is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent returnIntent = new Intent();
            String name= mAccountView.getText().toString();
            String password= mPasswordView.getText().toString();
            returnIntent.putExtra("username",name);
            returnIntent.putExtra("password",password);
            returnIntent.putExtra("gameId","");

            returnIntent.putExtra("msg",  "login cancel");
            setResult(-10303, null);
            ToastUtils.show(this, "login cancel");
        }
		return super.onKeyDown(keyCode, event);
	}
}
