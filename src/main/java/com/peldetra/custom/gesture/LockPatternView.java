package com.peldetra.custom.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peldetra.ui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案控件：手指划过的点连成线，错误时换成红色
 */
public class LockPatternView extends View {
	// 错误图案的连线颜色
	private static final int WRONG_LINE_COLOR = 0xFFF16248;

	/** 图案中的一个点 */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/** 同一位置总是同一个对象，图案可直接用 equals 比较 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		/** 手指抬起，图案画完 */
		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener onPatternListener;
	private ArrayList<Cell> pattern = new ArrayList<Cell>();
	private boolean[][] drawn = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inProgress;
	private float inProgressX;
	private float inProgressY;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineColor;
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private Drawable wrongDrawable;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalDrawable = getResources().getDrawable(R.drawable.i_gesture_pattern_item_bg);
		selectedDrawable = getResources().getDrawable(R.drawable.i_gesture_pattern_selected);
		wrongDrawable = getResources().getDrawable(R.drawable.i_gesture_pattern_selected_wrong);
		lineColor = getResources().getColor(R.color.gesture_line_color);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		drawn = new boolean[3][3];
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 取宽高中较小的一边做成正方形
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = height > 0 ? Math.min(width, height) : width;
		setMeasuredDimension(size, size);
	}

	private float centerX(int column) {
		return getWidth() / 3f * (column + 0.5f);
	}

	private float centerY(int row) {
		return getHeight() / 3f * (row + 0.5f);
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 3f * 0.35f;
	}

	// 手指落在某个未选中的点上就把它加入图案
	private void addCellAt(float x, float y) {
		int column = (int) (x * 3 / getWidth());
		int row = (int) (y * 3 / getHeight());
		if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]) {
			return;
		}
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		if (dx * dx + dy * dy > radius() * radius() * 1.5f) {
			return;
		}
		drawn[row][column] = true;
		pattern.add(Cell.of(row, column));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		inProgressX = event.getX();
		inProgressY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			inProgress = true;
			addCellAt(inProgressX, inProgressY);
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(inProgressX, inProgressY);
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			if (!pattern.isEmpty() && onPatternListener != null) {
				onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		// 连线
		if (!pattern.isEmpty()) {
			linePaint.setColor(displayMode == DisplayMode.Wrong ? WRONG_LINE_COLOR : lineColor);
			linePaint.setStrokeWidth(r / 4);
			Path path = new Path();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(cell.column), centerY(cell.row));
				} else {
					path.lineTo(centerX(cell.column), centerY(cell.row));
				}
			}
			if (inProgress) {
				path.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(path, linePaint);
		}
		// 九个点：未选、选中、错误
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				Drawable d = normalDrawable;
				if (drawn[i][j]) {
					d = displayMode == DisplayMode.Wrong ? wrongDrawable : selectedDrawable;
				}
				int cx = (int) centerX(j);
				int cy = (int) centerY(i);
				d.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
				d.draw(canvas);
			}
		}
	}
}
