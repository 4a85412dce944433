package com.valbevik.ihecha.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云：一组文字标签，一行排满后换行
 */
public class FilterView extends ViewGroup {

	private float textSize = 14;
	private int textColor = 0xff333333;
	private int textTouchColor = 0xff333333;
	private int horizontalMargin;
	private int verticalMargin;
	private List<String> data;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(View v, List<String> data, int position);
	}

	public FilterView(Context context) {
		super(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextTouchColor(int textTouchColor) {
		this.textTouchColor = textTouchColor;
	}

	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
	}

	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> data) {
		this.data = data;
		removeAllViews();
		// 按下时显示触摸颜色
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { textTouchColor, textColor });
		for (int i = 0; i < data.size(); i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(data.get(i));
			tv.setTextSize(textSize);
			tv.setTextColor(colors);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(v, FilterView.this.data, position);
				}
			});
			addView(tv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
		int x = horizontalMargin, y = verticalMargin, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// 放不下就换行
			if (x > horizontalMargin && x + child.getMeasuredWidth() + horizontalMargin > maxWidth) {
				x = horizontalMargin;
				y += lineHeight + verticalMargin;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + horizontalMargin;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(maxWidth == Integer.MAX_VALUE ? x : width, widthMeasureSpec),
				resolveSize(y + lineHeight + verticalMargin, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int x = horizontalMargin, y = verticalMargin, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > horizontalMargin && x + w + horizontalMargin > maxWidth) {
				x = horizontalMargin;
				y += lineHeight + verticalMargin;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalMargin;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
