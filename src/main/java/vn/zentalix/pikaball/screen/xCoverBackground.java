/*
 * A control that fills a w x h area by repeating one image: horizontally once at construction,
 * into a new image as wide as the control, and vertically on every render.
 */
package vn.zentalix.pikaball.screen;

import vn.zentalix.pikaball.framework.xGraphics;
import vn.zentalix.pikaball.framework.xIEventListener;
import vn.zentalix.pikaball.framework.xImage;
import vn.zentalix.pikaball.ui.xBaseControl;

public class xCoverBackground extends xBaseControl {
	xImage mImage;
	public xCoverBackground(xIEventListener listener, int w, int h, xImage img) {
		super(listener);
		mW = w;
		mH = h;
		mImage = img;
		// tile the image horizontally when it is narrower than the control
		if(mImage.getWidth() < mW) {
			// The new image has the control's width and the source height, so each row afterwards
			// takes one draw.
			mImage = xImage.createImageTran(w, img.getHeight());
			xGraphics g = mImage.getGraphics();
			for(int x = 0; x < mW; x += img.getWidth()) {
				g.drawImage(img, x, 0, 20);
			}
		}
	}
	@Override
	public void render(xGraphics g) {
		// Rows stack from y = 0 until y reaches mH; with mH = 500 and a 120-pixel image it draws
		// at 0, 120, 240, 360 and 480, and the last row runs past mH.
		for(int y = 0; y < mH; y += mImage.getHeight()) {
			g.drawImage(mImage, 0, y, 20);
		}
	}
}
