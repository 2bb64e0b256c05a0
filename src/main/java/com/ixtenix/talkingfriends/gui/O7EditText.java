/*
 * EditText that draws its content through two matrices, matrix and the public extraMatrix, and
 * maps touch coordinates through touchMatrix before normal dispatch. getMatrix returns the drawing
 * matrix itself, so a caller that changes it changes the drawing transform.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixtenix.talkingfriends.activity.CancelableActivity;

public class O7EditText extends EditText {
	
	private static final String LOG_TAG = O7EditText.class.getName();
	private Matrix matrix = new Matrix();
	private Matrix touchMatrix = new Matrix();
	private CancelableActivity activity;
	public Matrix extraMatrix = new Matrix();

	public O7EditText(Context context) {
		this(context, null);
	}

	public O7EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// BACK is consumed before the IME, and all other keys continue.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

	public void setActivity(CancelableActivity cancelableActivity) {
		activity = cancelableActivity;
	}

	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// matrix is applied before extraMatrix, so extraMatrix works in the coordinates that
		// matrix produces. save and restore keep the transform out of later drawing on the same
		// canvas.
		canvas.concat(matrix);
		canvas.concat(extraMatrix);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		float[] point = new float[2];
		point[0] = motionEvent.getX();
		point[1] = motionEvent.getY();
		touchMatrix.mapPoints(point);
		// The event is changed in place, so the superclass handles the mapped position.
		motionEvent.setLocation(point[0], point[1]);
		return super.dispatchTouchEvent(motionEvent);
	}
}
