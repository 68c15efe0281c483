package jayp.volumebooster.equa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture across the view's width. Samples are unsigned 8-bit: 128 is
 * the centre line, 0 the bottom edge and 255 the top.
 */
public class VisualizerView extends View {

	private byte[] bytes = null;
	private Paint paint = new Paint();
	private float[] points = null;

	public VisualizerView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.paint.setAntiAlias(true);
		this.paint.setStrokeWidth(2.0F);
		this.paint.setColor(0xFF66BB6A);
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		if (this.bytes == null || this.bytes.length < 2)
			return;
		if (this.points == null || this.points.length < (this.bytes.length - 1) * 4)
			this.points = new float[(this.bytes.length - 1) * 4];
		// One line from each sample to the next. With 1024 samples on a 512 px view, x moves half a
		// pixel per sample.
		float halfHeight = getHeight() / 2.0F;
		for (int i = 0; i < this.bytes.length - 1; i++) {
			this.points[i * 4] = getWidth() * i / (float) (this.bytes.length - 1);
			this.points[i * 4 + 1] = halfHeight - ((this.bytes[i] & 0xFF) - 128) * halfHeight / 128;
			this.points[i * 4 + 2] = getWidth() * (i + 1) / (float) (this.bytes.length - 1);
			this.points[i * 4 + 3] = halfHeight - ((this.bytes[i + 1] & 0xFF) - 128) * halfHeight / 128;
		}
		paramCanvas.drawLines(this.points, 0, (this.bytes.length - 1) * 4, this.paint);
	}

	public void updateVisualizer(byte[] paramArrayOfByte) {
		this.bytes = paramArrayOfByte;
		invalidate();
	}
}
