/*
 * Draws a straight yellow segment, 3 pixels wide, between two points on a canvas.
 */
package vn.zentalix.pikaball.mode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class Line {

	Paint mPaint;
	PointF mPointF1;
	PointF mPointF2;
	/**
	 * Copies both endpoints, so later changes to the caller's PointF objects do not move the line.
	 */
	public Line(PointF F1,PointF F2){
		mPointF1 = new PointF(F1.x,F1.y);
		mPointF2 = new PointF(F2.x,F2.y);
		
		mPaint = new Paint();
		mPaint.setColor(Color.YELLOW);
		mPaint.setStrokeWidth(3);
		
	}
	public void onDraw(Canvas canvas){
		canvas.drawLine(mPointF1.x, mPointF1.y, mPointF2.x, mPointF2.y, mPaint);
	}
	public PointF getmPointF1() {
		return mPointF1;
	}
	public PointF getmPointF2() {
		return mPointF2;
	}
	
}
