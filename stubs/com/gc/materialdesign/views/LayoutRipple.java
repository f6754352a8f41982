// Stand-in for the Material Design library's LayoutRipple, which no registry serves.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** On a touch, a circle of the ripple colour grows from the origin by the speed each frame. */
public class LayoutRipple extends RelativeLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float xRippleOrigin, yRippleOrigin, rippleSpeed = 10, radius = -1;

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setxRippleOrigin(float x) {
		xRippleOrigin = x;
	}

	public void setyRippleOrigin(float y) {
		yRippleOrigin = y;
	}

	public void setRippleColor(int color) {
		paint.setColor(color);
	}

	public void setRippleSpeed(float speed) {
		rippleSpeed = speed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			radius = 0;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (radius >= 0) {
			canvas.drawCircle(xRippleOrigin, yRippleOrigin, radius, paint);
			radius = radius > Math.hypot(getWidth(), getHeight()) ? -1 : radius + rippleSpeed;
			invalidate();
		}
	}
}
