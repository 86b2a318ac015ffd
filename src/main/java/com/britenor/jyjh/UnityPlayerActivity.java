/*
 * Hosts the Unity player as the activity's content view and wires it to the QuickSDK channel SDK.
 * onCreate shows a full-screen splash image over the player and creates a HaotianSDKBridge so its
 * notifiers are registered. It then either starts SDK init or requests phone-state and storage
 * permissions, with init starting from the permission result. The public methods such as Login,
 * Pay and LevelUp forward to the bridge's static entry points. Lifecycle callbacks are passed to
 * the Unity player, the SDK or both, and key and touch events are injected into the player.
 */
package com.britenor.jyjh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.britenor.jyjh.zcxlqy.R;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;
	private HaotianSDKBridge sdkBridge;
	/**
	 * Splash image added on top of the player in onCreate. HideSplash removes it and sets the
	 * field to null.
	 */
	private ImageView bgView;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above must come before any content is set, which is why it precedes
		// super.onCreate and setContentView.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		hideBottomUIMenu();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		// The "unity" intent extra passes through updateUnityCommandLineArguments and is written
		// back before the UnityPlayer is constructed, so an override can change it.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);
		// Creating the UnityPlayer
		mUnityPlayer = new UnityPlayer(this);
		// 添加启动背景图
		try {
			bgView = new ImageView(UnityPlayer.currentActivity);
			// getIdentifier looks up a drawable named company at run time and returns 0 if none
			// exists. Any exception in this block is logged, and launch continues without the
			// splash.
			int id = getResources().getIdentifier("company", "drawable",  getPackageName());
			bgView.setImageResource(id);

			bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bgView.setLayoutParams(lp);
			// Sized to the screen pixels read above, e.g. 1080 by 1920 on such a display, and
			// drawn over the Unity view until HideSplash.
			mUnityPlayer.addView(bgView, w_screen, h_screen);
		} catch (Exception e) {
			LSLog.e("cmx", "ocreate bgview errr");
		}
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// The order matters. Sdk.onCreate runs first, then the bridge registers its notifiers, and
		// only then may InitSDK call init, so the init result reaches initNotifier.
		Sdk.getInstance().onCreate(this);
		sdkBridge = new HaotianSDKBridge();
		sdkBridge.SetActivity(this, savedInstanceState);
		InitSDK();
	}

	// 已有权限时初始化SDK, 否则先申请权限
	private void InitSDK() {
		try {
			// Both permissions must be granted to init now. If either is missing, both are
			// requested with code 1, and init waits for onRequestPermissionsResult.
			int checkPermisson = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			int checkPermissonExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (checkPermisson != PackageManager.PERMISSION_GRANTED||checkPermissonExternalStorage!=PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE },1);
			}
			else{
				// SdkInitSuccess is static, so an activity recreated in the same process skips a
				// second init.
				if(!HaotianSDKBridge.SdkInitSuccess){
					Sdk.getInstance().init(this, getString(R.string.productCode), getString(R.string.productKey));
				}
			}
		} catch (Exception e) {
			// If the check throws, the permissions are requested anyway, so init can still start
			// from the result callback.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE },1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, and the request code is ignored. A request from
		// RequestPermissions, which also uses code 1, can therefore start init too. A denial asks
		// again while Android can still ask; once it can't, init goes on without the permission.
		// An empty answer (the request was cancelled, or another one is still open) asks nothing.
		if(grantResults.length > 0 && (grantResults[0]==PackageManager.PERMISSION_GRANTED
				|| !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))){
			if(!HaotianSDKBridge.SdkInitSuccess){
				Sdk.getInstance().init(this, getString(R.string.productCode), getString(R.string.productKey));
			}
		}
		else if(grantResults.length > 0){
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE },1);
		}
	}

	/**
	 * Called once, from onCreate. On KitKat and later the sticky immersive flag lets the bars
	 * reappear briefly after a swipe and then hide again by themselves.
	 */
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	// 隐藏欢迎图
	public void HideSplash() {
		// 主线程操作，移除bgView
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Views may only be changed on the UI thread, so the removal is posted to the main
				// looper rather than run on the caller's thread.
				mUnityPlayer.removeView(bgView);
				bgView = null;
				LSLog.d("cmx", " remove bgView");
			}
		});
	}

	// 登录
	public void Login() {
		// The bridge only queues the request. The login result returns to Unity as
		// OnLoginCallBack.
		HaotianSDKBridge.Login();
	}

	// 注销
	public void Logout() {
		HaotianSDKBridge.Logout();
	}

	// 支付
	public void Pay(String message) {
		// message is the JSON order text that the bridge parses. Success returns to Unity as
		// OnPayCallBack.
		HaotianSDKBridge.Pay(message);
	}
	//创建角色
	public void CreateRole(String message) {
		HaotianSDKBridge.CreateRole(message);
	}

	//登陆角色
	public void LoginRole(String message){
		HaotianSDKBridge.LoginRole(message);
	}

	//角色升级
	public void LevelUp(String message){
		HaotianSDKBridge.LevelUp(message);
	}

	//退出
	public void Exit(){HaotianSDKBridge.Exit();}
	//动态申请权限
	public void RequestPermissions(String[] permissions)
	{
		ActivityCompat.requestPermissions(this, permissions,1);
	}
	//检查是否有权限
	public boolean CheckSelfPermission(String permissions)
	{
		// True only for PERMISSION_GRANTED. Any other result gives false.
		int checkPermisson = ContextCompat.checkSelfPermission(this, permissions);
		if(checkPermisson==PackageManager.PERMISSION_GRANTED) return true;
		return false;
	}
	public void RequestPermission(String permissions)
	{
		// Single-permission form of RequestPermissions, with the same request code.
		ActivityCompat.requestPermissions(this, new String[]{permissions},1);
	}
	public void verifyRealName() {
        final Activity activity = UnityPlayerActivity.this;
		// The SDK call is made on the UI thread. If the channel does not support function 105,
		// nothing happens and no callback runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 105: 实名认证功能
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(activity, 105,new BaseCallBack() {
						@Override
						public void onSuccess(Object... objects) {
							if (objects != null && objects.length > 0) {
								// Only the first argument is read, cast to a fastjson JSONObject.
								// A JSONException while reading its fields is caught, and the
								// callback ends.
								JSONObject json = (JSONObject) objects[0];
								Log.d("json", "==========" + json.toString());
								try {
									String uid = json.getString("uid");
									int ifAdult = json.getIntValue("age");
									boolean realname = json.getBoolean("realName");
									boolean resumeGame = json.getBoolean("resumeGame");
									String other = json.getString("other");
								} catch (JSONException e) {
								}
							}
						}
						@Override
						public void onFailed(Object... objects) {
						}
					});
				}
			}
		});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the SDK receives results of activities it started.
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent instead of the launch one.
		setIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// The Unity player is torn down before super.onDestroy and before the SDK's own onDestroy.
		mUnityPlayer.destroy();
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		Sdk.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUnityPlayer.start();
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUnityPlayer.stop();
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level triggers Unity's low-memory handling. Milder levels are
		// only passed to super.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. All other keys take the normal path into
		// onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches Unity as a key. If the channel shows its own exit dialog the SDK exit
		// runs, and its success sends Quit. Otherwise Unity's QuitGame handles it. Returning true
		// stops the default back action from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (QuickSDK.getInstance().isShowExitDialog()) {
				Sdk.getInstance().exit(this);
			} else {
				UnityPlayer.UnitySendMessage("_PlatformManager", "QuitGame", "");
			}
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}

	/* 响应触屏事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/* API 12 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Returns the argument unchanged. A subclass can override it to change the Unity command line
	 * before the player is created.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine) {
		return cmdLine;
	}
}
