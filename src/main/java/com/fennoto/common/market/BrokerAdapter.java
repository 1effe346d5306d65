/*
 * Spinner adapter over Item objects built by either buildItems overload. The platform layouts show
 * each item's toString, which is its name, and this adapter adds the icon to the left in both the
 * closed view and each dropdown row. The checked dropdown row follows selectedIndex, so the
 * spinner's owner must keep it current through setSelectedIndex.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 券商下拉列表的适配器：每项为券商名称及其图标（图标资源或图片字节），下拉时选中的一项打勾
 */
public class BrokerAdapter extends ArrayAdapter {

	/** 列表的一项 */
	static final class Item {
		CharSequence name;
		int iconId;
		byte[] icon;

		@Override
		public String toString() {
			return String.valueOf(name);
		}
	}

	private int selectedIndex;

	public BrokerAdapter(Context context, List items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/** 名称配图标资源 id */
	public static List buildItems(CharSequence[] names, int[] icons) {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < names.length; i++) {
			Item item = new Item();
			item.name = names[i];
			// icons must have at least as many entries as names; extra icons are ignored.
			item.iconId = icons[i];
			items.add(item);
		}
		return items;
	}

	/** 名称配图标图片（PNG 等字节） */
	public static List buildItems(CharSequence[] names, List<byte[]> icons) {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < names.length; i++) {
			Item item = new Item();
			item.name = names[i];
			// As above, the byte list must have at least as many entries as names.
			item.icon = icons.get(i);
			items.add(item);
		}
		return items;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Icons are loaded or decoded again on every call; nothing is cached.
		view.setCompoundDrawablesWithIntrinsicBounds(getIcon((Item) getItem(position)), null, null, null);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setCompoundDrawablesWithIntrinsicBounds(getIcon((Item) getItem(position)), null, null, null);
		// The platform dropdown row is a CheckedTextView, so the check follows selectedIndex
		// rather than the spinner's own selection.
		if (view instanceof CheckedTextView) {
			((CheckedTextView) view).setChecked(position == selectedIndex);
		}
		return view;
	}

	private Drawable getIcon(Item item) {
		// A resource id takes precedence over image bytes. With neither, or with bytes that do not
		// decode, the row has no icon.
		if (item.iconId != 0) {
			return getContext().getResources().getDrawable(item.iconId);
		}
		if (item.icon != null && item.icon.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
			if (bitmap != null) {
				return new BitmapDrawable(getContext().getResources(), bitmap);
			}
		}
		return null;
	}
}
