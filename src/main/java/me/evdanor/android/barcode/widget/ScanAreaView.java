package me.evdanor.android.barcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan frame: a border, a line sweeping down it while scanning, and the points the decoder
 * found.
 */
public class ScanAreaView extends View {
	private static final long REFRESH_DELAY = 40;
	private static final int MAX_POINTS = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> resultPoints = new ArrayList<ResultPoint>();
	private boolean refreshing;
	private int lineY;

	public ScanAreaView(Context context) {
		this(context, null);
	}

	public ScanAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(4);
	}

	public void startRefresh() {
		refreshing = true;
		invalidate();
	}

	public void stopRefresh() {
		refreshing = false;
		resultPoints.clear();
	}

	public void addResultPoint(ResultPoint point) {
		resultPoints.add(point);
		if (resultPoints.size() > MAX_POINTS) {
			resultPoints.remove(0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, width, height, paint);
		if (!refreshing) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		lineY = height > 0 ? (lineY + 6) % height : 0;
		canvas.drawLine(0, lineY, width, lineY, paint);
		for (ResultPoint point : resultPoints) {
			canvas.drawCircle(point.getX(), point.getY(), 4, paint);
		}
		postInvalidateDelayed(REFRESH_DELAY);
	}
}
