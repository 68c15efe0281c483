/*
 * Draws a circular knob: a base drawable, a progress drawable clipped to a wedge that starts at
 * startAngle and spans sweepAngle degrees, a button, and an indicator rotated by sweepAngle.
 * onMeasure derives the radius and every bounds rectangle around an origin that onDraw moves to
 * the view centre. A drag inside the button turns the touch point into an angle, clamps it to
 * 0..maxSweepAngle and reports sweepAngle / maxSweepAngle to an OnVolumnBarRotatedListener.
 * setProgress sets the angle from code without reporting it. Disabling ignores touch, hides the
 * wedge and swaps in the disabled indicator.
 */
package jayp.volumebooster.equa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VolumnBar extends View {

	private Rect bounds = new Rect();
	private Drawable button = null;
	private Rect buttonBounds = new Rect();
	private Drawable buttonPressed = null;
	private Drawable drawableInvalidateProgress = null;
	private Drawable drawableProgress = null;
	private boolean enable = true;
	private int endValue = 20;
	private Drawable indicator = null;
	private int inset = 0;
	private Drawable invalidateIndicator = null;
	private boolean isInTouchMode = false;
	// 上一次的角度，用于防止手势突然跳跃
	private int lastSweepAngle = this.sweepAngle;
	private int maxSweepAngle = 280;
	private OnVolumnBarRotatedListener onRotatedListener = null;
	private Path path = new Path();
	// 半径
	private int radius = 0;
	private RectF rectF = new RectF();
	// buttonBounds与bounds的间隔 为0时buttonBounds和bounds作用一样
	private int spacing = 15;
	/**
	 * Angles follow the canvas convention: 0 is at three o'clock and they grow clockwise. Here 130
	 * plus 280 ends at 410, which is 50, so the dial leaves an 80-degree gap centred straight
	 * down.
	 */
	private int startAngle = 130;
	private int startValue = 0;
	// 扇形的角度
	private int sweepAngle = 280;
	private float translateOffsetX = 0.0F;
	private float translateOffsetY = 0.0F;

	@SuppressLint("NewApi")
	public VolumnBar(Context paramContext, AttributeSet paramAttributeSet) {

		super(paramContext, paramAttributeSet);
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2)
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public VolumnBar(Context paramContext) {
		this(paramContext, null);
	}

	// 算出圆心角对应的角度
	private float caculateAngleByPoint(float x, float y) {
		// The asin of vertical offset over distance gives the touch ray's angle from the
		// horizontal axis, 0..90, in any quadrant. A touch exactly at the centre divides 0 by 0
		// and gives NaN, which the int cast in caculateSweepAngle turns into 0.
		return (float) Math.toDegrees(Math.asin(Math.abs(y
				- this.translateOffsetY)
				/ caculateDis(x, y)));
	}

	// 算出点与圆心之间的距离
	private float caculateDis(float x, float y) {

		return (float) Math.sqrt(Math.pow(x - this.translateOffsetX,
				2.0D)
				+ Math.pow(y - this.translateOffsetY, 2.0D));
	}

	// 算出sweepAngle的值
	private void caculateSweepAngle(float x, float y) {
		// Touches at or beyond radius - spacing, outside the button, are ignored. Each quadrant
		// turns the 0..90 angle into a clockwise screen angle and subtracts startAngle; below
		// right adds 360 because that part of the dial lies past the wrap. Example with startAngle
		// 130: straight above the centre gives 180 - 130 + 90 = 140, half of 280.
		if (caculateDis(x, y) >= this.radius - this.spacing)
			return;
		int tmpSweepAngle = 0;
		this.isInTouchMode = true;
		if (y < this.translateOffsetY)
			if (x > this.translateOffsetX)
				tmpSweepAngle = (int) (360 - this.startAngle - caculateAngleByPoint(
						x, y));
			else
				tmpSweepAngle = (int) (180 - this.startAngle + caculateAngleByPoint(
						x, y));
		else if (x > this.translateOffsetX)
			tmpSweepAngle = (int) (360 - this.startAngle + caculateAngleByPoint(
					x, y));
		else
			tmpSweepAngle = (int) (180 - this.startAngle - caculateAngleByPoint(
					x, y));
		// 四舍五入
		tmpSweepAngle = (int) (0.5F + tmpSweepAngle);
		this.lastSweepAngle = this.sweepAngle;
		this.sweepAngle = tmpSweepAngle;
		// 设置maxSweepAngle边界
		if (this.sweepAngle > maxSweepAngle) {
			this.sweepAngle = maxSweepAngle;
		}
		// Example: at 280, a finger sliding into the bottom gap toward the left computes about
		// -30, which is clamped to 0; the jump check then restores 280, so the knob cannot wrap
		// across the gap.
		if (this.sweepAngle < 0)
			this.sweepAngle = 0;
		// 如果突然跳跃了 则将其设为上一个值
		if (Math.abs(this.sweepAngle - this.lastSweepAngle) > 60)
			this.sweepAngle = this.lastSweepAngle;
		// The listener hears every accepted move, even when the angle is unchanged; an angle of
		// 140 out of 280 reports 0.5.
		if (this.onRotatedListener != null)
			this.onRotatedListener
					.onVolumnUpdate((float) this.sweepAngle / maxSweepAngle);
		invalidate();
	}

	private void drawButton(Canvas paramCanvas) {
		if ((this.button != null) && (!this.buttonBounds.isEmpty())) {
			paramCanvas.save();
			this.button.setBounds(this.buttonBounds);
			this.button.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	/**
	 * The canvas origin is already the centre, so rotating by sweepAngle turns the indicator about
	 * the knob's centre, clockwise as the value grows.
	 */
	private void drawIndicator(Canvas paramCanvas) {

		if ((this.indicator != null) && (!this.buttonBounds.isEmpty())) {
			paramCanvas.save();
			this.indicator.setBounds(this.buttonBounds);
			paramCanvas.rotate(this.sweepAngle);
			this.indicator.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	private void drawInvalidateIndicator(Canvas paramCanvas) {
		if ((this.invalidateIndicator != null) && (!this.buttonBounds.isEmpty())) {
			paramCanvas.save();
			this.invalidateIndicator.setBounds(this.buttonBounds);
			paramCanvas.rotate(this.sweepAngle);
			this.invalidateIndicator.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	private void drawInvalidateProgress(Canvas paramCanvas) {
		if ((this.drawableInvalidateProgress != null)
				&& (!this.bounds.isEmpty())) {
			paramCanvas.save();
			this.drawableInvalidateProgress.setBounds(this.bounds);
			this.drawableInvalidateProgress.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	private void drawPressedButton(Canvas paramCanvas) {
		if ((this.buttonPressed != null) && (!this.buttonBounds.isEmpty())) {
			paramCanvas.save();
			this.buttonPressed.setBounds(this.buttonBounds);
			this.buttonPressed.draw(paramCanvas);
			paramCanvas.restore();
		}
	}

	/**
	 * Builds a closed wedge from the arc on the radius circle plus lines from the centre to its
	 * start and end points, then clips to it so only that slice of the drawable shows. With
	 * sweepAngle 0 the wedge has no area and nothing appears.
	 */
	private void drawProgress(Canvas paramCanvas) {
		if ((this.drawableProgress != null) && (!this.bounds.isEmpty())) {
			this.drawableProgress.setBounds(this.bounds);
			paramCanvas.save();
			this.path.reset();
			// 往路径中添加弧线
			this.path.addArc(this.rectF, this.startAngle, this.sweepAngle);
			// 将路径放到原点
			this.path.moveTo(0.0F, 0.0F);
			// 连接到开始点
			PointF startPoint = getPointByAngle(this.startAngle);
			this.path.lineTo(startPoint.x, startPoint.y);
			// 连接到结束点
			PointF endPoint = getPointByAngle(this.sweepAngle
					+ this.startAngle);
			this.path.lineTo(endPoint.x, endPoint.y);
			// 表示该路径为封闭图形
			this.path.close();
			paramCanvas.clipPath(this.path);
			this.drawableProgress.setBounds(this.bounds);
			this.drawableProgress.draw(paramCanvas);
			paramCanvas.restore();

		}
	}

	// 得到圆上指定角度的点
	private PointF getPointByAngle(double angle) {
		// Returns the point at that angle on the radius circle, relative to the centre. Because y
		// grows downward, radius 100 at 90 degrees gives 0,100, straight below the centre.
		double radians = Math.toRadians(angle);
		return new PointF((float) (this.radius * Math.cos(radians)), (float) (this.radius * Math.sin(radians)));
	}

	/**
	 * The base drawable comes first, then the wedge, button and indicator, each drawn over the
	 * last.
	 */
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		paramCanvas.translate(this.translateOffsetX, this.translateOffsetY);
		drawInvalidateProgress(paramCanvas);
		if (this.enable)
			drawProgress(paramCanvas);
		if ((this.isInTouchMode) && (this.enable))
			drawPressedButton(paramCanvas);
		else
			drawButton(paramCanvas);
		if (this.enable)
			drawIndicator(paramCanvas);
		else
			drawInvalidateIndicator(paramCanvas);

	}

	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
		// Example: a 300 by 400 view with inset 0 gives radius 150, bounds -150..150 and
		// buttonBounds -135..135 after spacing 15, so only touches within 135 of the centre turn
		// the knob.
		this.radius = ((Math.min(width, height) >> 1) - this.inset);
		// 指示器的中心点
		this.translateOffsetX = (width / 2);
		this.translateOffsetY = (height / 2);
		this.bounds.set(-this.radius, -this.radius, this.radius, this.radius);
		this.rectF.set(this.bounds);
		this.buttonBounds.set(-this.radius + this.spacing, -this.radius
				+ this.spacing, this.radius - this.spacing, this.radius
				- this.spacing);
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Returning true while disabled still consumes the gesture, with no change to the knob.
		if (!this.enable)
			return true;
		// Down is ignored; the pressed look starts at the first move inside the knob. Up and
		// cancel clear it.
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_UP:
			this.isInTouchMode = false;
			break;
		case MotionEvent.ACTION_MOVE:
			caculateSweepAngle(paramMotionEvent.getX(), paramMotionEvent.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			this.isInTouchMode = false;
			break;
		}
		invalidate();
		return true;
	}

	public void setEnable(boolean enable) {

		this.enable = enable;
		invalidate();
	}

	public void setIndicatorDrawable(Drawable paramDrawable) {
		this.indicator = paramDrawable;
		invalidate();
	}

	public void setIndicatorRes(int resId) {
		this.indicator = getResources().getDrawable(resId);
		invalidate();
	}

	public void setInvalidateIndicatorDrawable(Drawable paramDrawable) {
		this.invalidateIndicator = paramDrawable;
		invalidate();
	}

	public void setInvalidateIndicatorRes(int resId) {
		this.invalidateIndicator = getResources().getDrawable(resId);
		invalidate();
	}

	public void setInvalidateProgressDrawable(Drawable paramDrawable) {
		this.drawableInvalidateProgress = paramDrawable;
		invalidate();
	}

	public void setInvalidateProgressRes(int resId) {
		this.drawableInvalidateProgress = getResources().getDrawable(resId);
		invalidate();
	}

	public void setMaxSweepAngle(int sweepAngle) {
		// Zero or a negative value falls back to 360. The current sweepAngle keeps its degrees, so
		// later reports divide it by the new maximum.
		this.maxSweepAngle = sweepAngle > 0 ? sweepAngle : 360;
		invalidate();
	}

	public void setNormalButtonDrawable(Drawable paramDrawable) {
		this.button = paramDrawable;
		invalidate();
	}

	public void setNormalButtonRes(int resId) {
		this.button = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnVolumnBarRotatedListener(
			OnVolumnBarRotatedListener paramOnVolumnBarRotatedListener) {
		this.onRotatedListener = paramOnVolumnBarRotatedListener;
	}

	public void setPressedButtonDrawable(Drawable paramDrawable) {
		this.buttonPressed = paramDrawable;
		invalidate();
	}

	public void setPressedButtonRes(int resId) {
		this.buttonPressed = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgress(float progress) {
		if (progress > 1.0F)
			progress = 1.0F;
		float clamped = progress >= 0.0F ? progress : 0.0F;
		// Rounds to the nearest degree without calling the listener: 0.5 with the default 280
		// gives 140.
		this.sweepAngle = (int) (0.5D + this.maxSweepAngle * clamped);
		invalidate();
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	public void setValidateProgressDrawable(Drawable paramDrawable) {
		this.drawableProgress = paramDrawable;
		invalidate();
	}

	public void setValidateProgressRes(int resId) {
		this.drawableProgress = getResources().getDrawable(resId);
		invalidate();
	}

	public interface OnVolumnBarRotatedListener {
		void onVolumnUpdate(float progress);
	}
}
