/*
 * Draws a vertical slider made of a track drawable, a progress drawable and a thumb, each laid out
 * in bounds centred on x = 0 and shifted to the view's horizontal middle when drawn. onMeasure
 * stores the size and sets the track bounds, setThumbRes supplies thumbHeight, and setThumbTop
 * places the thumb for both setProgress and touch moves. During a drag, progress runs from 0 with
 * the thumb at the top to 1 at the bottom and is passed to an OnVSeekBarChangeListener.
 */
package jayp.volumebooster.equa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekBar extends View {

	private Drawable bg = null;
	private Rect bgBounds = new Rect();

	private float eventX = 0.0F;
	private float eventY = 0.0F;
	private int height = 0;
	private boolean isEnable = true;
	private boolean isInTouch = false;
	private Drawable mainProgress = null;
	private Rect mainProgressBounds = new Rect();
	private OnVSeekBarChangeListener onVSeekBarChangeListener = null;
	/**
	 * A fraction in 0..1 that changes only through setProgress or through a drag while a listener
	 * is attached.
	 */
	private float progress = 0.5F;
	private Drawable thumb = null;
	private Rect thumbBounds = new Rect();
	private Drawable thumbDisabled = null;
	private int thumbHeight = 0;
	private Drawable thumbPressed = null;
	private int translateX = 0;
	private int width = 0;

	@SuppressLint("NewApi")
	public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		// Software rendering is applied only on API levels above 13.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2)
			setLayerType(LAYER_TYPE_SOFTWARE, null);

	}

	public VerticalSeekBar(Context paramContext) {
		this(paramContext, null);
	}

	private void drawBg(Canvas paramCanvas) {
		if (this.bg != null) {
			paramCanvas.save();
			this.bg.setBounds(this.bgBounds);
			this.bg.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	private void drawProgress(Canvas paramCanvas) {
		if (this.mainProgress != null) {
			paramCanvas.save();
			this.mainProgress.setBounds(this.mainProgressBounds);
			this.mainProgress.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	private void drawThumb(Canvas paramCanvas) {
		if (this.thumb != null) {
			paramCanvas.save();
			this.thumb.setBounds(this.thumbBounds);
			this.thumb.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	/**
	 * Both state helpers fall back to the normal thumb when their own drawable is unset.
	 */
	private void drawThumbDisabled(Canvas paramCanvas) {
		if (this.thumbDisabled != null) {
			paramCanvas.save();
			this.thumbDisabled.setBounds(this.thumbBounds);
			this.thumbDisabled.draw(paramCanvas);
			paramCanvas.restore();
		} else {
			drawThumb(paramCanvas);
		}
	}

	private void drawThumbPressd(Canvas paramCanvas) {
		if (this.thumbPressed != null) {
			paramCanvas.save();
			this.thumbPressed.setBounds(this.thumbBounds);
			this.thumbPressed.draw(paramCanvas);
			paramCanvas.restore();
		} else {
			drawThumb(paramCanvas);
		}
	}

	/**
	 * The track spans its intrinsic width around x = 0 and is inset by half a thumb at each end,
	 * so the thumb's centre can reach both ends. Example: height 300 and thumbHeight 40 give top
	 * 20 and bottom 280.
	 */
	private void setBgBounds() {
		if (this.bg != null) {
			int bgWidth = this.bg.getIntrinsicWidth();
			this.bgBounds.set(-bgWidth / 2, this.thumbHeight / 2, bgWidth / 2, this.height - this.thumbHeight / 2);
		}
	}

	private void setProgressBounds() {
		if (this.mainProgress != null) {
			int progressWidth = this.mainProgress.getIntrinsicWidth();
			this.mainProgressBounds.set(-progressWidth / 2, this.thumbHeight / 2, progressWidth / 2, this.height - this.thumbHeight / 2);
		}
	}

	/**
	 * top is the thumb's top edge; the thumb extends thumbHeight pixels down from it.
	 */
	private void setThumbBounds(int top) {
		if (this.thumb != null) {
			int thumbWidth = this.thumb.getIntrinsicWidth();
			this.thumbBounds.set(-thumbWidth / 2, top, thumbWidth / 2, top + this.thumbHeight);
		}
	}

	/**
	 * Clamps top into 0..height - thumbHeight and does nothing while disabled. Progress is
	 * recomputed and reported only during a touch with a listener set, so setProgress never calls
	 * back. Example: height 300, thumb 40 and top 130 give 130 / 260 = 0.5.
	 */
	private void setThumbTop(int top) {
		if (this.isEnable) {
			int maxTop = this.height - this.thumbHeight;
			if (top > maxTop)
				top = maxTop;
			if (top < 0)
				top = 0;
			if ((this.onVSeekBarChangeListener != null) && (this.isInTouch)) {
				this.progress = ((float) top / maxTop);
				this.onVSeekBarChangeListener.onProgressChange(this.progress);
			}
			setThumbBounds(top);
		}

	}

	public float getProgress() {
		return this.progress;
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		paramCanvas.translate(this.translateX, 0.0F);
		drawBg(paramCanvas);
		drawProgress(paramCanvas);
		if (this.isEnable) {
			if (this.isInTouch) {
				drawThumbPressd(paramCanvas);
			} else {
				drawThumb(paramCanvas);
			}
		} else
			drawThumbDisabled(paramCanvas);
	}

	/**
	 * Thumb bounds are not recomputed here; they move only on the next setProgress or drag.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		this.width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(this.width, this.height);
		this.translateX = (this.width / 2);
		setBgBounds();
		setProgressBounds();
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Down only marks the touch so later moves report progress; only moves reposition the
		// thumb.
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.isInTouch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.isInTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Centres the thumb under the finger: y 150 with thumbHeight 40 gives round(150 - 20 +
			// 0.5) = 131.
			setThumbTop(Math
					.round(0.5F + (paramMotionEvent.getY() - this.thumbHeight / 2)));
		}
		invalidate();
		// Returning true claims the gesture, so the following move and up events arrive here.
		return true;
	}

	/**
	 * This does not invalidate, so the disabled look appears at the next redraw.
	 */
	public void setEnable(boolean enable) {
		this.isEnable = enable;
	}

	public void setMainProgressRes(int resId) {
		this.mainProgress = getResources().getDrawable(resId);
		setProgressBounds();
		invalidate();
	}

	public void setOnVSeekBarChangeListener(
			OnVSeekBarChangeListener paramOnVSeekBarChangeListener) {
		this.onVSeekBarChangeListener = paramOnVSeekBarChangeListener;
	}

	/**
	 * Maps progress over the full height and centres the thumb there: height 300, thumb 40 and
	 * progress 0.5 give top 150 - 20 = 130. Before measuring, height is 0 and the clamp puts the
	 * thumb at top 0. While disabled, the value is stored but the thumb stays where it is.
	 */
	public void setProgress(float progress) {
		if (progress < 0.0F)
			progress = 0.0F;
		if (progress > 1.0F)
			progress = 1.0F;
		this.progress = progress;
		setThumbTop((int) (0.5F + progress * this.height) - this.thumbHeight / 2);
		invalidate();
	}

	public void setSeekBarBgRes(int resId) {
		this.bg = getResources().getDrawable(resId);
		setBgBounds();
		invalidate();
	}

	public void setThumbDisabledRes(int resId) {
		this.thumbDisabled = getResources().getDrawable(resId);
		invalidate();
	}

	public void setThumbPressedRes(int resId) {
		this.thumbPressed = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * thumbHeight is read whenever track bounds are computed, so bounds set before this call keep
	 * the old height until onMeasure or another setter runs.
	 */
	public void setThumbRes(int resId) {
		this.thumb = getResources().getDrawable(resId);
		this.thumbHeight = this.thumb.getIntrinsicHeight();
		invalidate();
	}

	public interface OnVSeekBarChangeListener {
		void onProgressChange(float progress);
	}
}
