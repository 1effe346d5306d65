/*
 * Builds a ToolBar inside a bare Robolectric activity, with a listener that records every id it
 * reports. Its tabs and title button are given string resource ids, and the test checks three
 * things. Each tab can be found as a view by its label's resource id. Selecting a tab by id marks
 * it without reporting, while a click selects only the clicked tab and reports it. The title
 * button reports the string id given to setButtonText.
 */
package com.fennoto.common.common.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.TextView;

import com.fennoto.common.market.service.MarketConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ToolBar tabs and title button report their string ids. */
@RunWith(RobolectricTestRunner.class)
public class FoundationComponentsTest {

	@Test
	public void toolBarTabsAreTheirLabelIdsAndReportClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Resources res = activity.getResources();
		int buy = MarketConfig.getResId(res, "trade_common_downorder_buy", "string");
		int sale = MarketConfig.getResId(res, "trade_common_downorder_sale", "string");
		int back = MarketConfig.getResId(res, "prev_back", "string");
		final List<Integer> selected = new ArrayList<Integer>();
		// The listener only collects ids, so the order of reports can be checked by index later.
		ToolBar toolBar = new ToolBar(activity, 2, new MenuItemListener() {
			@Override
			public void onMenuItemSelected(int itemId) {
				selected.add(itemId);
			}
		});
		toolBar.addItem(new ToolBarItem(buy, MarketConfig.getResId(res, "menu_xiadan1", "drawable"),
				MarketConfig.getResId(res, "menu_xiadan2", "drawable")));
		toolBar.addTab(new ToolBarItem(sale, 0, 0));
		toolBar.setButtonText(back);
		// addItem and addTab both add to the tab members, giving a count of two.
		assertEquals(2, toolBar.getmTabMembers().size());
		// findViewById works with string ids because each tab view takes its label's resource id
		// as its view id.
		TextView buyTab = (TextView) toolBar.findViewById(buy);
		TextView saleTab = (TextView) toolBar.findViewById(sale);
		assertEquals(res.getString(buy), buyTab.getText().toString());

		// Selecting in code marks the tab but does not call the listener, so the later click's
		// report lands at index 0.
		toolBar.setSelectResourceID(buy);
		assertTrue(buyTab.isSelected());
		assertTrue(selected.isEmpty());

		// A click selects the clicked tab, clears the others and reports the tab's id.
		saleTab.performClick();
		assertTrue(saleTab.isSelected());
		assertFalse(buyTab.isSelected());
		assertEquals(Integer.valueOf(sale), selected.get(0));

		// The title button is found among the children by matching its text to the back label. The
		// cast assumes every child is a TextView.
		for (int i = 0; i < toolBar.getChildCount(); i++) {
			if (res.getString(back).equals(String.valueOf(((TextView) toolBar.getChildAt(i)).getText()))) {
				toolBar.getChildAt(i).performClick();
			}
		}
		// The button's report follows the tab's, so it sits at index 1.
		assertEquals(Integer.valueOf(back), selected.get(1));
	}
}
