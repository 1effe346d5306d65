/*
 * Runs the trade LoginActivity and the market LoginActivity against the web and trade stubs
 * started by TestSupport.startServers. The first test takes one screen through a server list
 * refresh, a broker choice, empty and wrong credentials, the forced password change of account
 * 10002, and a login that starts FundsActivity. The second logs in from the market screen with the
 * trade option chosen. Views are found by resource name, and each click idles the main looper so
 * posted work runs before the next check.
 */
package com.fennoto.ind.trade;

import static com.fennoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.TestSupport;
import com.fennoto.TestSupport.Condition;
import com.fennoto.common.market.service.MarketConfig;
import com.fennoto.ind.trade.data.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TradeServer;
import server.WebServer;

/** The trade login screen; the trade login module of the market login. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	@SuppressWarnings("unchecked")
	private static <T> T view(Object owner, String name) {
		// Resolves the id by name and looks it up in an Activity or, otherwise, in a Dialog; the
		// unchecked cast returns the caller's type, so a wrong type fails only where the value is
		// used.
		int id = MarketConfig.getResId(RuntimeEnvironment.getApplication().getResources(), name, "id");
		return (T) (owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id));
	}

	private static void click(Object owner, String id) {
		((TextView) view(owner, id)).performClick();
		// Idling runs what the click posted to the main looper before the caller checks toasts or
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The password change below leaves 10002 as other tests find it. */
	@After
	public void restoreFreshAccount() {
		// Status "0" is what makes the login ask for a new password, so the account is put back
		// into that state with its starting password.
		TradeServer.Account fresh = TradeServer.start().accounts.get("10002");
		fresh.loginPwd = "888888";
		fresh.pwdStatus = "0";
	}

	@Test
	public void tradeLoginWarnsRefusesChangesPasswordAndOpensFunds() throws Exception {
		TestSupport.startServers();
		final TradeServer server = TradeServer.start();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the servers come from the web stub's list; refreshing reads it again
		Spinner servers = view(screen, "ServerList");
		// The web stub lists one trade server to start with.
		assertEquals(1, servers.getAdapter().getCount());
		assertEquals("交易服务器", servers.getAdapter().getItem(0).toString());
		String[] spare = {"HK2", "备用交易服务器", "127.0.0.1", "18002"};
		WebServer.start().tradeServers.add(spare);
		try {
			click(screen, "RefreshServer");
			// Refreshing asks for confirmation and the positive button reloads the list; the
			// finally removes the spare server so the stub's shared list stays as other tests
			// expect.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			WebServer.start().tradeServers.remove(spare);
		}
		servers = view(screen, "ServerList");
		assertEquals(2, servers.getAdapter().getCount());
		assertEquals("备用交易服务器", servers.getAdapter().getItem(1).toString());

		// the broker choice is kept for the next visit; the screen stays open
		((Spinner) view(screen, "brokerList")).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing a broker keeps the screen open; the last assertion reads the choice back from a
		// new LoginActivity.
		assertFalse(screen.isFinishing());

		click(screen, "LoginOk");
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) view(screen, "LoginIdText")).setText("10002");
		((EditText) view(screen, "LoginPwdText")).setText("000000");
		click(screen, "LoginOk");
		// The wrong password is answered with an alert once the progress dialog closes.
		waitFor(new Condition() {
			public boolean met() {
				return !screen.progressDialog.isShowing();
			}
		});
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) view(screen, "LoginPwdText")).setText("888888");
		click(screen, "LoginOk");
		// With the right password, the stub's status "0" makes the screen show its change-password
		// dialog instead of logging in.
		waitFor(new Condition() {
			public boolean met() {
				return screen.changePwdDialog.isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("帐号10002须先修改密码", ((TextView) view(dialog, "changPWDTitle")).getText().toString());
		((EditText) view(dialog, "newPWDEditText")).setText("654321");
		((EditText) view(dialog, "confirmNewPWDEditText")).setText("654322");
		click(dialog, "keyOk");
		// A confirm value that differs is rejected with a toast, and the dialog stays open.
		assertEquals("确认密码不能为空或与新密码不相同！", ShadowToast.getTextOfLatestToast());
		((EditText) view(dialog, "confirmNewPWDEditText")).setText("654321");
		click(dialog, "keyOk");
		waitFor(new Condition() {
			public boolean met() {
				return "密码修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The stub now holds the new password, so the next login must use it.
		assertEquals("654321", server.accounts.get("10002").loginPwd);

		((EditText) view(screen, "LoginPwdText")).setText("654321");
		click(screen, "LoginOk");
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		assertEquals(FundsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(1, ((Spinner) view(again, "brokerList")).getSelectedItemPosition());
	}

	@Test
	public void marketLoginWithTradeOpensFundsThroughTheModule() throws Exception {
		TestSupport.startServers();
		final com.fennoto.common.market.LoginActivity screen =
				Robolectric.buildActivity(com.fennoto.common.market.LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With InstantRadio chosen, the login ends in FundsActivity and leaves AccountInfo.info
		// holding the account number.
		click(screen, "InstantRadio");
		((EditText) view(screen, "LoginIdText")).setText("10001");
		((EditText) view(screen, "LoginPwdText")).setText("123456");
		click(screen, "LoginOk");
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		assertEquals(FundsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("10001", AccountInfo.info.accountNo);
	}
}
