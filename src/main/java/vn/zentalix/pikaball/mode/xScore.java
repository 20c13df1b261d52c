/*
 * Shows a score image midway between two points, shifted by half a cell so it centres on cells
 * drawn from those points. The image must be set with setmScore before onDraw is called.
 */
package vn.zentalix.pikaball.mode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.xImage;

public class xScore {

	xImage mScore;
	String mString;
	PointF mPointF1;
	PointF mPointF2;
	Paint mPaint;
	public xScore(){
		mPointF1 = new PointF();
		mPointF2 = new PointF();
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(3);
		mPaint.setTextSize(30);
	}
	public xScore(PointF F1,PointF F2,String score){
		mPointF1 = new PointF(F1.x,F1.y);
		mPointF2 = new PointF(F2.x,F2.y);
		mString = score;
		mPaint = new Paint();
		mPaint.setColor(Color.YELLOW);
		mPaint.setStrokeWidth(3);
		mPaint.setTextSize(30);
		
	}
	public void onDraw(Canvas canvas){
		// Example: points at x 100 (F1) and 300 (F2), cell width 60 and image width 40 give
		// 300+30-100-20 = 210, which centres the image on 230.
		canvas.drawBitmap(mScore.getImage(), 
				(mPointF2.x + AppContext.mCellWidth/2 + (mPointF1.x-mPointF2.x)/2) - mScore.getWidth()/2, 
				(mPointF2.y + (mPointF1.y-mPointF2.y)/2 + AppContext.mCellHeigh/2)- mScore.getHeight()/2, null);
	}
	public PointF getmPointF1() {
		return mPointF1;
	}
	/**
	 * Keeps the given object itself, whereas setmPointF1 copies the values into the existing
	 * point.
	 */
	public void setPointF1(PointF f){
		this.mPointF1 = f;
	}
	public void setPointF2(PointF f){
		this.mPointF2 = f;
	}
	public void setmPointF1(float x,float y){
		mPointF1.set(x, y);
	}
	public void setmPointF2(float x, float y){
		mPointF2.set(x, y);
	}
	public xImage getmScore() {
		return mScore;
	}
	public void setmScore(xImage mScore) {
		this.mScore = mScore;
	}
	public void setmString(String mString) {
		this.mString = mString;
	}
	public String getmString() {
		return mString;
	}
	
	
}
