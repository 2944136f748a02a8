package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small replacement for the HoloCircularProgressBar library, which no registry here serves: a ring
 * whose arc shows the progress, from 0 to 1.
 */
public class HoloCircularProgressBar extends View {

	private float mProgress;
	private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	/**
	 * Colours and stroke are fixed and layout attributes ignored here, unlike the library, which
	 * reads them from its styled attributes.
	 */
	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 3 * getResources().getDisplayMetrics().density;
		mTrack.setStyle(Paint.Style.STROKE);
		mTrack.setStrokeWidth(stroke);
		mTrack.setColor(Color.LTGRAY);
		mArc.setStyle(Paint.Style.STROKE);
		mArc.setStrokeWidth(stroke);
		mArc.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mArc.getStrokeWidth() / 2;
		mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mBounds, 0, 360, false, mTrack);
		canvas.drawArc(mBounds, -90, 360 * mProgress, false, mArc);
	}
}
