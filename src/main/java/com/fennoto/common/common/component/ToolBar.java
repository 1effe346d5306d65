/*
 * Horizontal bar that starts with a hidden title text and a hidden title button, followed by any
 * tabs added later. Each tab is a TextView whose view id is its title string id, which is how
 * setSelectResourceID finds tabs with findViewById. A tab click marks that tab selected and then
 * reports its id. A title button click reports the id given to setButtonText and leaves the
 * selection alone. The listener comes from the three-argument constructor or
 * setmOnTabClickListener.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.service.MarketConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具条：标题栏（标题文字和一个标题按钮）或一排标签。标签的 id 是其标题的字符串资源 id，
 * 点击标签或标题按钮时以该 id 通知 MenuItemListener
 */
public class ToolBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Tabs in the order added; setSelectResourceID walks this list to set each tab's state.
	 */
	private List<ToolBarItem> mTabMembers = new ArrayList<ToolBarItem>();
	private MenuItemListener mOnTabClickListener;
	private TextView titleView;
	private Button titleButton;
	private int buttonTextId;
	/**
	 * Kept so a tab added later starts selected when its id matches; 0 until set.
	 */
	private int selectResourceID;

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** mode 0 为标题栏，其它为标签条；两者布局相同，只看加入的内容；代码建的工具条占满父布局的宽度 */
	public ToolBar(Context context, int mode, MenuItemListener listener) {
		super(context);
		init();
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.mOnTabClickListener = listener;
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		// Marquee scrolling runs only while the view is selected, and setMove toggles exactly
		// that.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setVisibility(GONE);
		// Zero width with weight 1 lets the title take the space the button leaves; tabs use the
		// same weight, so visible parts share the width.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleButton = new Button(getContext());
		titleButton.setVisibility(GONE);
		titleButton.setOnClickListener(this);
		addView(titleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** 加一个标签：显示标题和图标（选中或按下时用按下的图标），没有图标的标签选中时换底色；id 为标题的字符串资源 id */
	public void addItem(ToolBarItem item) {
		TextView tab = new TextView(getContext());
		tab.setId(item.titleRes);
		tab.setText(item.titleRes);
		tab.setGravity(Gravity.CENTER);
		if (item.iconNormal != 0) {
			StateListDrawable icon = new StateListDrawable();
			// Without a pressed icon the normal one is reused, so the tab looks the same in every
			// state.
			int pressed = item.iconPressed != 0 ? item.iconPressed : item.iconNormal;
			icon.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressed));
			icon.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(pressed));
			// StateListDrawable uses the first entry that matches, and an empty set matches every
			// state, so this entry must come last.
			icon.addState(new int[]{}, getResources().getDrawable(item.iconNormal));
			tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		} else {
			int selected = getResources().getColor(MarketConfig.getResId(getResources(), "tab_selected", "color"));
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selected));
			background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
			tab.setBackgroundDrawable(background);
			// Selected tabs show white text on the tab_selected colour, and the rest show black
			// text on transparent.
			tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, Color.BLACK}));
		}
		tab.setSelected(item.titleRes == selectResourceID);
		tab.setOnClickListener(this);
		mTabMembers.add(item);
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void addTab(ToolBarItem item) {
		addItem(item);
	}

	public List<ToolBarItem> getmTabMembers() {
		return mTabMembers;
	}

	public void setmOnTabClickListener(MenuItemListener listener) {
		this.mOnTabClickListener = listener;
	}

	public void setTitleText(String text) {
		titleView.setText(text);
		titleView.setVisibility(VISIBLE);
	}

	public void setTitle(int resId) {
		setTitleText(getResources().getString(resId));
	}

	/** 显示标题按钮，点击时以 resId 通知监听器 */
	public void setButtonText(int resId) {
		buttonTextId = resId;
		titleButton.setText(resId);
		titleButton.setVisibility(VISIBLE);
	}

	/** 标题过长时是否滚动显示 */
	public void setMove(boolean move) {
		titleView.setSelected(move);
	}

	/** 标记 id 为 resId 的标签为选中，其余取消选中 */
	public void setSelectResourceID(int resId) {
		selectResourceID = resId;
		for (ToolBarItem item : mTabMembers) {
			// Every tab is updated, so only the matching tab ends up selected, or none if resId
			// matches no tab.
			findViewById(item.titleRes).setSelected(item.titleRes == resId);
		}
	}

	@Override
	public void onClick(View view) {
		// The title button is recognised by identity and reports buttonTextId; any other clicked
		// view is a tab and reports its own id.
		int itemId = view == titleButton ? buttonTextId : view.getId();
		if (view != titleButton) {
			// Selection is updated before the listener runs, so the listener sees the new state.
			setSelectResourceID(itemId);
		}
		if (mOnTabClickListener != null) {
			mOnTabClickListener.onMenuItemSelected(itemId);
		}
	}
}
