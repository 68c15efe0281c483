/*
 * Turns a view about one axis from fromDegrees to toDegrees with an android.graphics.Camera,
 * centred on (centerX, centerY), while moving it along z by up to depthZ. Each frame rebuilds the
 * matrix and then reports the progress to an optional listener.
 */
package jayp.volumebooster.equaview;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import jayp.volumebooster.equaview.Rotate3DView.RotatePivot;

public class Rotate3dAnimation extends Animation
{
	private AnimationProcessingListener animationProcessingListener;
	private final float centerX;
	private final float centerY;
	private Camera camera;
	private final float depthZ;
	private final float fromDegrees;

	private RotatePivot pivot = RotatePivot.xPivot;

	/**
	 * true moves the view from 0 out to depthZ over the run, and false moves it from depthZ back
	 * to 0, so a first half and a second half meet at full depth.
	 */
	private final boolean reverse;

	private final float toDegrees;

	public Rotate3dAnimation(RotatePivot pivot, float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse)
	{
		this.pivot = pivot;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		final float fromDegrees = this.fromDegrees;
		// Linear in the interpolated time, e.g. 270 to 360 at 0.5 gives 315.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep each frame's translate and rotate from adding up across frames.
		camera.save();
		if (reverse)
		{
			camera.translate(0, 0, depthZ * interpolatedTime);
		} else
		{
			camera.translate(0, 0, depthZ * (1.0f - interpolatedTime));
		}

		switch (pivot)
		{
		case xPivot:
			camera.rotateX(degrees);
			break;
		case yPivot:
			camera.rotateY(degrees);
			break;
		case zPivot:
			camera.rotateZ(degrees);
			break;
		default:
			break;
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the center to the origin before the turn and back after it makes the turn happen
		// about the center instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);

		matrix.postTranslate(centerX, centerY);

		if (animationProcessingListener != null)
		{
			animationProcessingListener.onAnimationProcessing(interpolatedTime);
		}

	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera exists only after initialize, which the animation framework calls before the
		// first frame.
		camera = new Camera();
	}

	public void setAnimationProcessingListener(AnimationProcessingListener animationProcessingListener)
	{
		this.animationProcessingListener = animationProcessingListener;
	}

	public interface AnimationProcessingListener
	{

		/**
		 * 处理过程中回调参数
		 * @param interpolatedTime
		 * 
		 */
		void onAnimationProcessing(float interpolatedTime);
	}

}
