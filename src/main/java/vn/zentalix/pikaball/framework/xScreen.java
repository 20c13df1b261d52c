/*
 * Provides the base full-screen view that game screens extend. It is a RelativeLayout sized from
 * the device dimensions held by the xActivity singleton, with empty lifecycle, input and render
 * hooks for subclasses to override. Controls added through addControl can be found again by ID. A
 * pending-redraw flag is raised by requestUpdateUI and cleared by updateUI.
 */
package vn.zentalix.pikaball.framework;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import vn.zentalix.pikaball.ui.xBaseControl;

public class xScreen extends RelativeLayout{

	protected int mID;
	protected long mLastTransitionTick;
	Context mAndroidContext;
	boolean mIsUpdateUIWaiting = false;
	
	protected int mWidth,mHeight;

	public xScreen(int id) {
		super(xActivity.getInstance().getApplicationContext());
		mAndroidContext = xActivity.getInstance().getApplicationContext();
		mID = id;
		mWidth = xActivity.getInstance().mDeviceW;
		mHeight = xActivity.getInstance().mDeviceH;
		// Swaps the sides so width is the larger, giving a landscape size: a 720x1280 device
		// becomes 1280x720.
		if ( mWidth<mHeight ){
			int temp = mWidth;
			mWidth = mHeight;
			mHeight = temp;
		}		
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				mWidth,
				mHeight));
	}
	
	public int getID(){
		return mID;
	}
	
	public Context getAndroidContext() {
		return mAndroidContext;
	}
	
	//Thêm control mới vào màn hình.
	public void addControl(xBaseControl c) {
		super.addView(c);
		c.setParent(this);
	}
	public void addControl(View v) {
		super.addView(v);
	}
		
	//Lấy một control từ màn hình theo ID.
	xBaseControl getControlByID(int controlID){
		int cnt = getChildCount();
		View v; xBaseControl c;
		for ( int i = 0; i < cnt; ++i ){
			v = getChildAt(i);
			if ( v instanceof xBaseControl ){
				c = (xBaseControl)v;
				if ( c.getID() == controlID )
					return c;
			}
		}
		return null;
	}
	
	public int getScreenWidth() {
		return mWidth;
	}
	public int getScreenHeight(){
		return mHeight;
	}
	
	public void onFocus() {
	}

	public void onLostFocus() {
		System.gc();
	}
	
	public void onTick(){
	}
	
	public void render(xGraphics g) {
	}

	public void onKeyDown(int k) {
	}
	
	public void onBackPressed(){
		
	}
	protected boolean onKeyUp(int key) {
		return false;
	}
	
	public void onKeyRepeat(int k){		
	}	
	
	public void onSuspend() {
	}

	public void onResume() {
	}

	public void onTouchDown(int x, int y) {
	}

	public void onTouchMove(int x, int y) {
	}

	public void onTouchUp(int x, int y) {
	}

	public void updateUI() {
		mIsUpdateUIWaiting = false;
	}
	public void requestUpdateUI() {
		mIsUpdateUIWaiting = true;
	}
	public boolean isUpdateUIWaiting(){
		return mIsUpdateUIWaiting;
	}
}
