/*
 * Draws an on/off switch as a rounded bar with a white knob and toggles it on every click through
 * its own click listener. One flag holds the state and onDraw reads it, so both the tap path and
 * setChecked only change the flag and invalidate.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener, under the name it was registered
 * with; setChecked changes the state without telling anyone.
 */
public class SlipButton extends View implements View.OnClickListener {

	public interface OnChangedListener {
		void OnChanged(String strName, boolean checkState);
	}

	private static final int COLOR_ON = Color.rgb(0xF2, 0x7B, 0x1F);
	private static final int COLOR_OFF = Color.rgb(0xBB, 0xBB, 0xBB);

	private boolean checked;
	private String name;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view listens to its own clicks; a later setOnClickListener call replaces this
		// listener, and the switch then no longer toggles on tap.
		setOnClickListener(this);
	}

	public void SetOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setChecked(boolean checked, String name) {
		setChecked(checked);
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (listener != null) {
			// The listener gets the state after the flip.
			listener.OnChanged(name, checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The wanted size is 52×28 dp, which resolveSize keeps unless the parent fixes or caps it;
		// at density 2 that is 104×56 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// With h at 56, the knob is centred 28 px from the left edge when off or from the right
		// edge when on, with radius 25.
		float knobX = checked ? w - h / 2 : h / 2;
		canvas.drawCircle(knobX, h / 2, h / 2 - 3, paint);
	}
}
