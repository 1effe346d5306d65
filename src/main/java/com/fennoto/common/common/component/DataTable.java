/*
 * Table view built from plain arrays. The setters store the titles, column map, widths, cell text
 * and per-row colours, and refresh rebuilds every row view from them. Only setHeaderTitles and
 * setColWidthArray rebuild at once; after setCellValues, the column map or the colour setters,
 * refresh must be called before the change shows. A row click records the row as selected,
 * rebuilds with the selection kept so the row is painted dark grey, and then calls the listener.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数据表格：一行表头和若干数据行（每格一个 TextView），点击或长按数据行时记下选中行并通知 OnRowClickListener 或 OnRowLongClickListener
 */
public class DataTable extends LinearLayout {

	/** 数据行点击回调，row 为数据行序号（从 0 起） */
	public interface OnRowClickListener {
		void onRowClick(int row);
	}

	/** 数据行长按回调，row 为数据行序号（从 0 起） */
	public interface OnRowLongClickListener {
		void onRowLongClick(int row);
	}

	private OnRowClickListener onRowClickListener;
	private OnRowLongClickListener onRowLongClickListener;
	private CharSequence[] headerTitles = new CharSequence[0];
	/** 每个显示列取数据的列号；为 null 时按顺序显示 */
	private int[] baseColIndexArray;
	private int[] colWidthArray;
	private String[][] cellValues = new String[0][];
	/** 每行第一列的文字颜色 */
	private int[] firstTableRowColorArray;
	/** 每行其余各列的文字颜色 */
	private int[] secondTableRowColorArray;
	/**
	 * Counts data rows in cellValues, not child views, because the header is child 0.
	 */
	private int selectedRowId = -1;

	public DataTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public DataTable(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setOnRowClickListener(OnRowClickListener listener) {
		this.onRowClickListener = listener;
	}

	public void setOnRowLongClickListener(OnRowLongClickListener listener) {
		this.onRowLongClickListener = listener;
	}

	public void setHeaderTitles(CharSequence[] titles) {
		this.headerTitles = titles;
		refresh(false);
	}

	public void setBaseColIndexArray(int[] indexes) {
		this.baseColIndexArray = indexes;
	}

	public void setColWidthArray(int[] widths) {
		this.colWidthArray = widths;
		refresh(false);
	}

	public void setCellValues(String[][] values) {
		// A null value becomes an empty table, so refresh never loops over null.
		this.cellValues = values == null ? new String[0][] : values;
	}

	public void setFirstTableRowColorArray(int[] colors) {
		this.firstTableRowColorArray = colors;
	}

	public void setSecondTableRowColorArray(int[] colors) {
		this.secondTableRowColorArray = colors;
	}

	/** 选中的数据行序号，未选时为 -1 */
	public int getSelectedRowId() {
		return selectedRowId;
	}

	/** 按当前的表头、列宽、数据和颜色重建表格；keepSelection 为 false 时清除选中行 */
	public void refresh(boolean keepSelection) {
		if (!keepSelection) {
			selectedRowId = -1;
		}
		// Every call discards and recreates all row views and listeners, so the cost grows with
		// the row count.
		removeAllViews();
		// The header is built with row -1, which skips colours, selection highlight and listeners.
		addView(buildRow(headerTitles, -1));
		for (int i = 0; i < cellValues.length; i++) {
			addView(buildRow(cellValues[i], i));
		}
	}

	private LinearLayout buildRow(CharSequence[] values, final int row) {
		LinearLayout rowView = new LinearLayout(getContext());
		rowView.setOrientation(HORIZONTAL);
		int columns = baseColIndexArray != null ? baseColIndexArray.length : values.length;
		for (int col = 0; col < columns; col++) {
			// Data cells go through the column map, while header cells take titles in order. With
			// map {2, 0} and row {"A","B","C"}, the row shows "C" then "A". An index past the
			// row's end shows empty text.
			int index = baseColIndexArray != null && row >= 0 ? baseColIndexArray[col] : col;
			TextView cell = new TextView(getContext());
			cell.setSingleLine(true);
			cell.setText(index < values.length ? values[index] : "");
			// Column 0 takes its colour from the first array and every other column from the
			// second. Both arrays are indexed by row, and rows beyond an array's length keep the
			// default colour.
			int[] colors = col == 0 ? firstTableRowColorArray : secondTableRowColorArray;
			if (row >= 0 && colors != null && row < colors.length) {
				cell.setTextColor(colors[row]);
			}
			if (colWidthArray != null && col < colWidthArray.length) {
				cell.setWidth(colWidthArray[col]);
			}
			rowView.addView(cell);
		}
		if (row >= 0) {
			if (row == selectedRowId) {
				rowView.setBackgroundColor(Color.DKGRAY);
			}
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedRowId = row;
					// The rebuild discards the clicked view, and the listener runs after it.
					refresh(true);
					if (onRowClickListener != null) {
						onRowClickListener.onRowClick(row);
					}
				}
			});
			rowView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Returning false without a listener lets the long press go unhandled and
					// leaves the selection unchanged.
					if (onRowLongClickListener == null) {
						return false;
					}
					selectedRowId = row;
					refresh(true);
					onRowLongClickListener.onRowLongClick(row);
					return true;
				}
			});
		}
		return rowView;
	}
}
