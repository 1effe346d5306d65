/*
 * Checks the password change screen reached from SystemActivity against the trade stub, the back
 * button of the trade and result pages, and the HGT and HK service values kept by
 * SharePreferenceUtil. The password test logs in through TradeApi directly, changes the password
 * through PassActivity and then proves the server took it. Its finally block puts the account back
 * and logs out, so other tests find the account unchanged.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fennoto.TestSupport;
import com.fennoto.common.common.util.SharePreferenceUtil;
import com.fennoto.ind.trade.data.AccountInfo;
import com.fennoto.ind.trade.data.TradeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.TradeServer;

/** Settings and password change, the trade and result pages, the HGT list store. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	private static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/**
	 * Fills the old, new and confirm fields, presses OK and returns the latest toast, which is
	 * where the screen reports input errors.
	 */
	private static String pass(PassActivity screen, String old, String password, String confirm) {
		((EditText) view(screen, "OldPassText")).setText(old);
		((EditText) view(screen, "NewPwdText")).setText(password);
		((EditText) view(screen, "ConfirmPwdText")).setText(confirm);
		view(screen, "ButtonOk").performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String login(String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", "10002");
		map.put("userPWD", password);
		// Returns the server's result as text; the test treats "1" as success.
		return String.valueOf(TradeApi.getInstance(0).login(map).get("result"));
	}

	/** A buy of 00005 below the market with the logged-in account's trade password; the server's result. */
	private static String order() {
		// Takes the trade password from AccountInfo for the logged-in account, so it works only
		// after a login.
		return String.valueOf(TestSupport.order("OAT=1,OID=,AID=10002,SC=00005,OS=1,OP=50.000,OQ=400,OTP=LO,EC=HKEX,TPW="
				+ AccountInfo.account.tradePassword).get("result"));
	}

	@Test
	public void loginPasswordChangeChecksInputAndChangesItOnTheServer() throws Exception {
		TradeServer trade = TestSupport.connect();
		String old = trade.accounts.get("10002").loginPwd;
		assertEquals("1", login(old));
		try {
			AccountInfo.passwordMode = 1;
			SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
			// With passwordMode 1 the Password entry is hidden, while LoginPassword still opens
			// the change screen with type 0.
			assertEquals(View.GONE, view(system, "Password").getVisibility());
			view(system, "LoginPassword").performClick();
			Intent intent = shadowOf(system).getNextStartedActivity();
			assertEquals(0, intent.getIntExtra("type", -1));

			PassActivity screen = Robolectric.buildActivity(PassActivity.class, intent).setup().get();
			assertTrue(TestSupport.texts(screen).contains("修改登录密码[10002]"));
			assertEquals("原密码不能为空！", pass(screen, "", "135790", "135790"));
			// The new password must have six to eight characters, so a five-character one is
			// refused.
			assertEquals("新密码须为6到8位！", pass(screen, old, "13579", "13579"));
			assertEquals("确认密码不能为空或与新密码不相同！", pass(screen, old, "135790", "135791"));
			pass(screen, old, "135790", "135790");
			// Polls up to 200 times with 50 ms sleeps, about 10 seconds, for the screen to finish
			// once the server accepts the change.
			for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertEquals("135790", trade.accounts.get("10002").loginPwd);
			// The session opened with the old password still places orders; after the change only
			// the new password logs in.
			assertEquals("1", order());
			assertNotEquals("1", login(old));
			assertEquals("1", login("135790"));
			assertEquals("1", order());
		} finally {
			// Restores the stub's password and status "0" even when an assertion fails, since
			// other tests use the same accounts.
			trade.accounts.get("10002").loginPwd = old;
			trade.accounts.get("10002").pwdStatus = "0";
			TradeApi.getInstance(0).logout(null);
		}
	}

	@Test
	public void tradeAndResultPagesOpenAndGoBack() {
		Activity page = Robolectric.buildActivity(TradeActivity.class, new Intent().putExtra("trade", "T1")).setup().get();
		view(page, "Menu_Back").performClick();
		assertTrue(page.isFinishing());
		page = Robolectric.buildActivity(ResultList.class, new Intent().putExtra("result", "R1")).setup().get();
		view(page, "Menu_Back").performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void hgtListDefaultsUntilSetAndHkServiceIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any value is set, getHGT returns a default list that includes this code.
		assertTrue(new SharePreferenceUtil(context).getHGT().contains("\"B600000\""));
		new SharePreferenceUtil(context).setHGT("{\"hgt\":[\"B601398\"]}");
		assertEquals("{\"hgt\":[\"B601398\"]}", new SharePreferenceUtil(context).getHGT());
		new SharePreferenceUtil(context).setHGT(null);
		// Setting null brings back a default, which starts with a result of 1.
		assertTrue(new SharePreferenceUtil(context).getHGT().startsWith("{\"result\":1"));
		new SharePreferenceUtil(context).setHKService("1");
		// The value is stored under the HKService key of that preferences file.
		assertEquals("1", context.getSharedPreferences("IQDIISHAREPREFERENCES", 0).getString("HKService", null));
	}
}
