/*
 * Drives a login screen for a market-data client that can also offer a trade login. onCreate
 * restores the last session from the local userinfo table and shared preferences, builds the
 * broker list and the server spinners, and routes clicks to onClick. refreshServerList and
 * loadTradeServers fill the shared MarketConfig.marketServers and MarketConfig.tradeServers lists
 * from database tables, or from resource arrays when the tables are empty, and serverIndex and
 * tradeServerIndex point into those lists. The login button builds fullLoginId, shows
 * progressDialog and starts run() on a new thread, which logs in through a reflectively created
 * trade module or through DataService and then posts to a handler. Static helpers take the
 * activity as an argument and read or write its fields, so code outside the instance can save user
 * info, save broker info or refresh server lists.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.BrokerListView;
import com.fennoto.common.common.component.CustomView;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.HttpFetcher;
import com.fennoto.common.market.service.MarketConfig;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * The activity is its own Runnable: onClick starts a new Thread(this), so fields such as userId,
 * password, fullLoginId and loginResult are written on the UI thread and read or written on the
 * worker thread.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Runnable {
	/**
	 * Position of the chosen broker in brokerKeys. It is restored from userinfo.int1 in onCreate
	 * and saved back by saveUserInfo, but loadBrokers resets it to 0 before matching the stored
	 * brokers_selection row.
	 */
	int brokerIndex;
	private TableRow tradeServerRow;
	private RadioButton instantRadio;
	private RadioButton delayRadio;
	private TextView loginIdView;
	private TextView loginPwdView;
	private EditText loginIdText;
	private EditText loginPwdText;
	private Spinner tradeServerSpinner;	
	CheckBox keepPwdCheck;
	Resources resources;
	/**
	 * 1 selects the real-time or trade login and 0 the delayed, market-only login.
	 * refreshServerList sets it, and saveUserInfo and run branch on it.
	 */
	int loginType=0;

	/**
	 * Parallel to the items in brokerAdapter and filled only by loadBrokers. An entry that is
	 * empty or "TSCI" means no prefix is added to the login id.
	 */
	CharSequence[] brokerKeys=null;
	private LinearLayout brokerListLayout;
	BrokerListView brokerListView;
	
	android.support.v4.app.m loginModule;
	String userId, password;	
	/**
	 * Stays -1 until run stores the DataService result on the worker thread, before it signals
	 * loginHandler.
	 */
	int loginResult=-1;
	public ProgressDialog progressDialog;
	/**
	 * serverIndex selects the entry in MarketConfig.marketServers and is passed to
	 * DataService.getInstance. refreshServerList clamps it to 0 when the list is shorter.
	 */
	public int serverIndex, spareIndex;
	/**
	 * Selected row of the trade server spinner. A value stored under the preference key "Index"
	 * replaces it only when that value is nonzero, so 0 counts as unset.
	 */
	int tradeServerIndex;
	private CharSequence[] serverValues = null;

	/**
	 * Read from preferences in onCreate. They decide whether keepPwdCheck starts checked and which
	 * fields are prefilled.
	 */
	private String savedTradeUserName = null, savedUserName = null, savedPassword = null;

	public DatabaseHelper database;

    SharedPreferences prefs;
	
	Handler uiHandler = new LoginUiHandler(this);
	private Handler loginHandler = new ServerUpdateHandler(this);
	/**
	 * onClick sets 0 for a manual login. run sends any other value to its alternate branch, which
	 * reuses fullLoginId as already built.
	 */
	public int loginMode;
    /**
     * The login id sent to the server, usually the broker key, a dot and the typed id. onClick and
     * run compose it.
     */
    public String fullLoginId;
	@Override
	public final void onDisconnected() {	}
	@Override
	public final void onDataUpdated() {	}
	AlertDialog alertDialog;
    private Handler pluginHandler = new PluginHandler(this);

	/**
	 * Returns the value of key from a CRLF-separated body: the first line containing "key=" is
	 * taken, its first key.length()+1 characters are dropped, and one pair of enclosing double
	 * quotes is removed. Example: body "servername=\"HK A\"\r\nserverip=x" with key "servername"
	 * gives HK A. It returns "" when no line matches.
	 */
	static String parseKeyValue(String body, String key) {
		String keyvalue="";
		String keyid = key + "=";
		int index = body.indexOf("\r\n");
		// A trailing CRLF is added so the last line is also scanned. A body of length 0 or 1
		// without CRLF leaves index at -1, and the loop never runs.
		if(body.length()>1 && !body.endsWith("\r\n")) {
			body+="\r\n";
			index = body.indexOf("\r\n");
		}
		while(index >= 0) {
			String line = body.substring(0, index);
			if(line.indexOf(keyid) >= 0) {
				keyvalue = line.substring(keyid.length());
				// Quotes are stripped only when both ends are quotes and the length is over 1, so
				// a lone quote character is returned as is.
				if(keyvalue.startsWith("\"") && keyvalue.endsWith("\"") && keyvalue.length()>1)
					keyvalue = keyvalue.substring(1, keyvalue.length()-1);
				break;
			}
			// Skips the two characters of CRLF, so the next pass looks at the following line.
			body = body.substring(index + 2);
			index = body.indexOf("\r\n");
		}
		return keyvalue;
	}

	/**
	 * Replaces the brokersinfo table with one row per broker code, holding both language names
	 * (index 1 and 2) and the icon bytes. A null or empty list returns before the drop, so the
	 * existing table survives a failed fetch.
	 */
	static void saveBrokersInfo(LoginActivity activity, BrokerList brokers) {
		if(brokers!=null && brokers.getKeys().size()>0) {
			activity.database.execSQL("drop table if exists brokersinfo");
			activity.database.execSQL("create table if not exists brokersinfo(sid integer primary key autoincrement,brokercode varchar(10),brokername_chs varchar(100),brokername_cht varchar(100),brokericon blob);");
			for(int i=0; i<brokers.getKeys().size(); i++) {
				String code = (String) brokers.getKeys().get(i);
				byte[] icon = brokers.getIcon(code);
				String nameChs = brokers.getName(code, 1);
				String nameCht = brokers.getName(code, 2);
				// Single quotes in the code are doubled so the value stays a valid SQL literal.
				// The table was just recreated empty, so the update branch runs only when the same
				// code appears twice in the key list.
				Cursor cursor = activity.database.query("select brokercode from brokersinfo where brokercode='" + code.replace("'", "''") + "' limit 1");
				if(cursor!=null && cursor.getCount()>0) {
					Object[] args = {nameChs, nameCht, icon, code};
					activity.database.execSQLWithArgs("update brokersinfo set brokername_chs=?, brokername_cht=?, brokericon=? where brokercode=?", args);
				} else {
					Object[] args = {code, nameChs, nameCht, icon};
					activity.database.execSQLWithArgs("insert into brokersinfo(brokercode, brokername_chs, brokername_cht, brokericon) values(?, ?, ?, ?)", args);
				}
				cursor.close();
			}
		}
	}

	/**
	 * Rebuilds trade_servers from a downloaded text file. The URL resource is picked by uatMode
	 * and the prefix, and the text is split at every "cms_hk_server_" marker. Each section must
	 * have a nonempty servername, serverip and numeric serverport, and duplicate ip and port pairs
	 * are skipped. The spinner is reloaded only if at least one row was inserted.
	 */
	static void updateTradeServers(LoginActivity activity, String prefix) {
		if(MarketConfig.webBaseUrl!=null && !"".equals(MarketConfig.webBaseUrl.trim())) {
			String url;
			if(MarketConfig.uatMode)
				url = activity.resources.getString(MarketConfig.getResId(activity.resources, prefix + "trade_server_update_url_uat", "string"));
			else
				url = activity.resources.getString(MarketConfig.getResId(activity.resources, prefix + "trade_server_update_url", "string"));
			String content = new HttpFetcher().fetch(url);
			try {
				// Turns the fetched string back into its raw bytes through ISO-8859-1 and decodes
				// them as GBK. If that throws, the original text is kept.
				content = new String(content.getBytes("ISO-8859-1"), "GBK");
			} catch (Exception e) {}
			// Markers and keys are matched on a lowercased copy, so the names, ips and keys that
			// get stored are lowercase too.
			String lowerContent = content.toLowerCase();
			// The table is cleared before parsing. If no section qualifies, it stays empty and
			// updated stays false, so the spinner is not reloaded here.
			activity.database.execSQL("delete from trade_servers");
			int index = lowerContent.indexOf("cms_hk_server_");
			boolean updated = false;
			while(index >= 0) {
				// 14 is the length of "cms_hk_server_". A marker at offset 100 gives a section
				// starting at 114 and ending at the next marker, or at the end of the text.
				int start = index + 14;
				index = lowerContent.indexOf("cms_hk_server_", start);
				String section;
				// When no later marker exists, the final section runs to the end and index is set
				// to -1 to end the loop.
				if(index > start) {
					section = android.support.v4.a.a.b(lowerContent.substring(start, index));
				} else {
					section = android.support.v4.a.a.b(lowerContent.substring(start));
					index = -1;
				}
				String serverKey = parseKeyValue(section, "key");
				String serverName = parseKeyValue(section, "servername");
				String serverIp = parseKeyValue(section, "serverip");
				String serverPort = parseKeyValue(section, "serverport");
				if(!"".equals(serverName) && !"".equals(serverIp) && !"".equals(serverPort)) {
					int port;
					try {
						port = Integer.parseInt(serverPort.trim());
					} catch (NumberFormatException e) {
						// A port that is not a number skips only this section, because index
						// already points at the next marker.
						continue;
					}
					Cursor cursor = activity.database.query("select servername,serverip,serverport from trade_servers where serverip='" + serverIp.replace("'", "''") + "' and serverport=" + port);
					if(cursor==null || cursor.getCount()==0) {
						updated = true;
						activity.database.execSQL("insert into trade_servers(serverkey,servername,serverip,serverport) values('" + serverKey.replace("'", "''") + "', '"
								+ serverName.replace("'", "''") + "','" + serverIp.replace("'", "''") + "'," + port + ");");
						Toast.makeText(activity, "更新交易服务器成功", Toast.LENGTH_SHORT).show();
					}
					cursor.close();
				}
			}
			// Reloads the trade spinner after an insert, first restoring the user's saved trade
			// server position when one was stored.
			if(updated) {
				int savedIndex = activity.prefs.getInt("Index", 0);
				if(savedIndex!=0) activity.tradeServerIndex = savedIndex;
				activity.loadTradeServers();
			}
		}
	}
	
	CustomView customView;
    BrokerAdapter brokerAdapter;
	
	/**
	 * Sets the labels and keep-checkbox state for serverType (1 for real-time or trade, 0 for
	 * delayed), stores it in loginType, then rebuilds MarketConfig.marketServers and binds it to
	 * the ServerList spinner. The two trade branches differ only in the trade server row and the
	 * label texts.
	 */
	private void refreshServerList(int serverType) {
		ServerInfo serverInfo;

		// In trade mode the checkbox means keep id. It is checked only for brokers in
		// isTradeKeepIdBroker that have a saved trade user name.
		if(serverType==1 && MarketConfig.tradeEnabled) {
			keepPwdCheck.setChecked(false);
			keepPwdCheck.setText(MarketConfig.getResId(resources, "keep_id", "string"));
			if(savedTradeUserName!=null && isTradeKeepIdBroker()) {
				keepPwdCheck.setChecked(true);
			}
			tradeServerRow.setVisibility(View.VISIBLE);
			loginIdView.setText(MarketConfig.getResId(resources, "trade_login_id_marketlogin", "string"));
			loginPwdView.setText(MarketConfig.getResId(resources, "trade_login_pwd_marketlogin", "string"));
		} else if(serverType==0 && MarketConfig.tradeEnabled) {
			keepPwdCheck.setChecked(false);
			keepPwdCheck.setText(MarketConfig.getResId(resources, "keep_id", "string"));
			if(savedTradeUserName!=null && isTradeKeepIdBroker()) {
				keepPwdCheck.setChecked(true);
			}
			tradeServerRow.setVisibility(View.GONE);
			loginIdView.setText(MarketConfig.getResId(resources, "login_id", "string"));
			loginPwdView.setText(MarketConfig.getResId(resources, "login_pwd", "string"));			
		} else{
			keepPwdCheck.setText(MarketConfig.getResId(resources, "keep_pwd", "string"));
			if(savedUserName!=null && savedPassword!=null) {
				keepPwdCheck.setChecked(true);
			}
			tradeServerRow.setVisibility(View.GONE);			
			loginIdView.setText(MarketConfig.getResId(resources, "login_id", "string"));
			loginPwdView.setText(MarketConfig.getResId(resources, "login_pwd", "string"));
		}
		loginType = serverType;
		int realTime;
		if(serverType==1) realTime = 1;
		else realTime = 0;
		
		MarketConfig.marketServers.clear();
		String whereClause = "";
		// Rows are filtered by realTime only when trading is off, or for broker TFS in delayed
		// mode. Since && binds tighter than ||, the TFS test and the serverType test form one
		// term.
		if(!MarketConfig.tradeEnabled || "TFS".equals(MarketConfig.brokerKey) && serverType==0)
			whereClause = "where realTime="+serverType;
		String select = "select servername,serverip,serverport,realTime from info_servers " + whereClause + " order by sid";
			
		Cursor cursor = database.query(select);
		// Falls back to the resource array when info_servers has no rows. Each entry is
		// "host|port|name|realTime", split at the first three pipes, for example "h|7709|A|1"
		// gives port text 7709, name A and realTime text 1.
		if(cursor==null || cursor.getCount()<=0) {
			serverValues  = resources.getStringArray(MarketConfig.getResId(resources, "server_values_all", "array"));
			int i = 0;
			while(i < serverValues.length) {
				serverInfo = new ServerInfo();
				String serverValue = serverValues[i].toString();
				int first = serverValue.indexOf("|");
				serverInfo.ip = serverValue.substring(0, first);
				int second = serverValue.indexOf("|", first + 1);
				serverInfo.port = android.support.v4.a.a.a(serverValue.substring(first + 1, second), 7709, 10);
				int third = serverValue.indexOf("|", second + 1);
				serverInfo.name = serverValue.substring(second + 1, third);
				serverInfo.realTime = android.support.v4.a.a.a(serverValue.substring(third + 1), 0, 10);		//服务器实时或延时
				if(!MarketConfig.tradeEnabled){
					// Keeps the same filtering the SQL where clause applies, so the table path and
					// the resource path give matching lists.
					if(serverInfo.realTime==realTime) {
						MarketConfig.marketServers.add(serverInfo);
					}
				} else {
					if("TFS".equals(MarketConfig.brokerKey) && serverType==0)
					{
						if (serverInfo.realTime == realTime) {
							MarketConfig.marketServers.add(serverInfo);
						}
					}
					else
					{
						MarketConfig.marketServers.add(serverInfo);
					}
				}
				i++;
			}
		}
		else {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for(int i=0; i<count; i++) {
				serverInfo = new ServerInfo();
				serverInfo.name = cursor.getString(0);
				// A stored name may hold two variants separated by '|'. Language 1 keeps the text
				// before it, and any other language keeps the text after it.
				if(serverInfo.name!=null) {
					int k = serverInfo.name.indexOf("|");
					if(k>=0) {
						if(MarketConfig.language==1)
							serverInfo.name = serverInfo.name.substring(0, k);	//only Simplified Chinese
						else
							serverInfo.name = serverInfo.name.substring(k+1);	//only Traditional Chinese
					}
				}
				serverInfo.ip = cursor.getString(1);
				serverInfo.port = cursor.getInt(2);
				serverInfo.realTime = cursor.getInt(3);
				MarketConfig.marketServers.add(serverInfo);
				cursor.moveToNext();
			}
		}
		// For broker INDL in delayed mode, the last server whose name starts with 深圳 is moved to
		// the end of the list. The loop does not break, so a later match replaces an earlier one.
		if("INDL".equals(MarketConfig.brokerKey) && MarketConfig.marketServers!=null && realTime==0) {
			int n=MarketConfig.marketServers.size(), shenzhenIndex=0;
			ServerInfo shenzhenServer = null;
			int idx=0;
			while(idx<n) {
                ServerInfo candidate = MarketConfig.marketServers.get(idx);
                if(candidate.name.startsWith("深圳")) {
					shenzhenServer = candidate;
					shenzhenIndex=idx;
				}
				idx++;
			}
			if(shenzhenServer!=null) {
				MarketConfig.marketServers.remove(shenzhenIndex);
				MarketConfig.marketServers.add(shenzhenServer);
			}
		}
		cursor.close();

		Spinner serverSpinner = (Spinner) findViewById(MarketConfig.getResId(resources, "ServerList", "id"));
        ArrayAdapter<ServerInfo> adapter = new ArrayAdapter<ServerInfo>(this, android.R.layout.simple_spinner_item, MarketConfig.marketServers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);
        // serverIndex is clamped before use, because the list may have shrunk since the index was
        // saved.
        if (serverIndex >= MarketConfig.marketServers.size()) serverIndex = 0;
        serverSpinner.setSelection(serverIndex, true);
		// Outside a trade login, the id and password fields are enabled only for a real-time
		// server, since delayed servers log in with empty credentials in run.
		if(!MarketConfig.tradeEnabled || this.loginType!=1) {
			ServerInfo server = MarketConfig.marketServers.get(serverIndex);
			if(server.realTime==1) setLoginFieldsEnabled(true);
			else setLoginFieldsEnabled(false);
		} else {
			setLoginFieldsEnabled(true);
		}
        serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
	}

	AlertDialog refreshDialog;

    /**
     * Maps each of the first brokerNumber broker keys to a drawable id named after the lowercased
     * key, with "tsci" used for an empty key. brokerKeys must hold at least brokerNumber entries.
     */
    private int[] getBrokerIconIds(int brokerNumber) {
        int[] iconList = new int[brokerNumber];
        for(int i=0;i<brokerNumber;i++) {
            String iconName = ""+brokerKeys[i];
            if(iconName.trim().equals("")) iconName = "TSCI";
            iconName = iconName.toLowerCase();
            iconList[i] = MarketConfig.getResId(resources, iconName, "drawable");
        }
        return iconList;
    }

    final void setLoginFieldsEnabled(boolean enabled) {
		loginIdText.setEnabled(enabled);
		loginPwdText.setEnabled(enabled);
	}

	/**
	 * Persists the login choice. delayMode is derived from the selected server, and fullAccess is
	 * false only for broker GLD on a delayed server. It then updates the first userinfo row, or
	 * inserts one on first run. Trade logins keep only the id when the checkbox is set, real-time
	 * logins keep the id and the password only if checked, and delayed logins clear both.
	 */
	static void saveUserInfo(LoginActivity activity) {
		if(MarketConfig.marketServers.get(activity.serverIndex).realTime==0) {
			MarketConfig.delayMode = true;
		} else {
			MarketConfig.delayMode = false;
		}
		if("GLD".equalsIgnoreCase(MarketConfig.brokerKey) && MarketConfig.delayMode) {
			MarketConfig.fullAccess = false;
		} else {
			MarketConfig.fullAccess = true;
		}
		Cursor cursor = activity.database.query("select userid,password,autologin from userinfo limit 1");
		if(cursor!=null && cursor.getCount()>0) {
			if(activity.loginType==1 && MarketConfig.tradeEnabled) {
				if(activity.keepPwdCheck.isChecked()) {
					// The user id travels as a bound argument. The numeric fields are concatenated
					// into the statement.
					activity.database.execSQLWithArgs("update userinfo set userid=?,password='',servertype=" + activity.loginType
							+ ",serverindex=" + activity.serverIndex + ",int1=" + activity.brokerIndex, new Object[]{activity.userId});
				} else {
					activity.database.execSQL("update userinfo set userid='',password='',servertype=" + activity.loginType + ",serverindex="
							+ activity.serverIndex + ",int1=" + activity.brokerIndex);
				}
			} else if(!MarketConfig.delayMode) {
				if(activity.keepPwdCheck.isChecked()) {
					activity.database.execSQLWithArgs("update userinfo set userid=?,password=?,servertype="
							+ activity.loginType + ",serverindex=" + activity.serverIndex + ",int1=" + activity.brokerIndex,
							new Object[]{activity.userId, activity.password});
				} else {
					activity.database.execSQLWithArgs("update userinfo set userid=?,password='',servertype=" + activity.loginType
							+ ",serverindex=" + activity.serverIndex + ",int1=" + activity.brokerIndex, new Object[]{activity.userId});
				}
			} else {
				// The delayed-mode update leaves int1, the saved broker index, unchanged.
				activity.database.execSQL("update userinfo set userid='',password='',servertype=" + activity.loginType + ",serverindex=" + activity.serverIndex);
			}
			cursor.close();
		} else {
			// Builds a tag such as "zh-CN". The test asks whether the tag is a substring of
			// "zh-CN", so "zh-CN" and "zh-" (no country) give language 1, and "zh-TW" or "en-US"
			// give 2.
			String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
			if(language!=null) {
				if("zh-CN".indexOf(language)>=0) {
					MarketConfig.language = 1;
				} else {
					MarketConfig.language = 2;
				}
			}
			// Brokers CPY and INDL always start in language 2, whatever the device locale.
			if("CPY".equals(MarketConfig.brokerKey)) {
				MarketConfig.language = 2;
			}
			if("INDL".equals(MarketConfig.brokerKey)) {
				MarketConfig.language = 2;
			}
			if(activity.loginType==1 && MarketConfig.tradeEnabled) {
				if(activity.keepPwdCheck.isChecked()) {
					activity.database.execSQLWithArgs("insert into userinfo(userid,password,autologin,servertype,serverindex,language,maxitems,interval,pushflag,int1) values(?, '',0,"
							+ activity.loginType + "," + activity.serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + activity.brokerIndex + ");", new Object[]{activity.userId});
				} else {
					activity.database.execSQL("insert into userinfo(userid,password,autologin,servertype,serverindex,language,maxitems,interval,pushflag,int1) values('', '',0,"
							+ activity.loginType + "," + activity.serverIndex + "," + MarketConfig.language + ",30,30,1,"
							+ activity.brokerIndex + ");");
				}
			} else if(!MarketConfig.delayMode) {
				if(activity.keepPwdCheck.isChecked()) {
					activity.database.execSQLWithArgs("insert into userinfo(userid,password,autologin,servertype,serverindex,language,maxitems,interval,pushflag,int1) values(?, ?,0,"
							+ activity.loginType + "," + activity.serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + activity.brokerIndex + ");", new Object[]{activity.userId, activity.password});
				} else {
					activity.database.execSQLWithArgs("insert into userinfo(userid,password,autologin,servertype,serverindex,language,maxitems,interval,pushflag,int1) values(?, '',0,"
							+ activity.loginType + "," + activity.serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + activity.brokerIndex + ");", new Object[]{activity.userId});
				}
			} else {
				// The delayed first-run row omits userid, password and int1, leaving them at the
				// table defaults.
				activity.database.execSQL("insert into userinfo(servertype,serverindex,language,maxitems,interval,pushflag) values("
						+ activity.loginType + "," + activity.serverIndex + "," + MarketConfig.language + ",30,30,1);");
			}
			cursor.close();
			// First-run setup happens only on the branch that created the userinfo row.
			CommonUtil.initFirstRun(activity);
		}
	}

	/**
	 * Sends the device model, "Android" plus the release string, the soft_type and version_text
	 * resources (the version is also cached in MarketConfig.versionText), and the broker_key
	 * resource. If no DataService can be obtained, nothing is sent.
	 */
	static void sendDeviceProperties(LoginActivity activity) {
		String model = Build.MODEL;
		String osVersion = "Android" + Build.VERSION.RELEASE;
		String softType = activity.resources.getString(MarketConfig.getResId(activity.resources, "soft_type", "string"));
		String version = MarketConfig.versionText = activity.resources.getString(MarketConfig.getResId(activity.resources, "version_text", "string"));
		if(activity.dataService==null) {
			activity.dataService = DataService.getInstance(activity.serverIndex);
		}
		if(activity.dataService!=null) {
			activity.dataService.sendProperties(model, osVersion, softType, version,
					activity.resources.getString(MarketConfig.getResId(activity.resources, "broker_key", "string")));
		}
	}

	/**
	 * Reloads the market server list. On success it resets the selection to the first server and
	 * rebuilds the spinner for the current loginType. refreshDialog must already exist, because it
	 * is dismissed on both outcomes before the result toast.
	 */
	static void onMarketServersUpdated(LoginActivity activity) {
		int messageId;
		if(MarketConfig.loadServers(activity)) {
			activity.serverIndex = 0;
			if(activity.loginType==1) {
				activity.refreshServerList(activity.loginType);
			} else if(activity.loginType==0) {
				activity.refreshServerList(activity.loginType);
			}
			messageId = MarketConfig.getResId(activity.resources, "market_server_update_success", "string");
		} else {
			messageId = MarketConfig.getResId(activity.resources, "market_server_update_fail", "string");
		}
		activity.refreshDialog.dismiss();
		Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds MarketConfig.tradeServers from trade_servers, or from the resourcePrefix trade
	 * server array (the UAT variant when uatMode) when the table is empty. It then binds the list
	 * to the TradeServerList spinner. Resource entries are "host|port|name", so the name is
	 * everything after the second pipe.
	 */
	final void loadTradeServers() {
		ServerInfo serverInfo;

		MarketConfig.tradeServers.clear();
		String select = "select servername,serverip,serverport from trade_servers order by sid";
			
		Cursor cursor = database.query(select);
		if(cursor==null || cursor.getCount()<=0) {
			String[] serverValues;
			if(MarketConfig.uatMode)
				serverValues  = resources.getStringArray(MarketConfig.getResId(resources, MarketConfig.resourcePrefix + "trade_serverlist_uat", "array"));
			else
				serverValues  = resources.getStringArray(MarketConfig.getResId(resources, MarketConfig.resourcePrefix + "trade_serverlist", "array"));
			int i = 0;
			while(i < serverValues.length) {
				serverInfo = new ServerInfo();
				String serverValue = serverValues[i];
				int first = serverValue.indexOf("|");
				serverInfo.ip = serverValue.substring(0, first);
				int second = serverValue.indexOf("|", first + 1);
				serverInfo.port = android.support.v4.a.a.a(serverValue.substring(first + 1, second), 7709, 10);
				serverInfo.name = serverValue.substring(second + 1);
				// For broker CPY in language 2, names are converted with
				// MarketConfig.toTraditional, both from resources and from the table.
				if("CPY".equals(MarketConfig.brokerKey) && MarketConfig.language==2)
				{
					serverInfo.name = MarketConfig.toTraditional(serverInfo.name);
				}
				MarketConfig.tradeServers.add(serverInfo);
				i++;
			}
		}
		else {
			cursor.moveToFirst();
			int count = cursor.getCount();
			for(int i=0; i<count; i++) {
				serverInfo = new ServerInfo();
				serverInfo.name = cursor.getString(0);
				if("CPY".equals(MarketConfig.brokerKey) && MarketConfig.language==2)
				{
					serverInfo.name = MarketConfig.toTraditional(serverInfo.name);
				}
				serverInfo.ip = cursor.getString(1);
				serverInfo.port = cursor.getInt(2);
				MarketConfig.tradeServers.add(serverInfo);
				cursor.moveToNext();
			}
		}
		// Broker CSI gets an extra first entry named 自动选站, with ip "-1" and port 0. Every real
		// server shifts down one position, and tradeServerIndex counts this entry.
		if("CSI".equals(MarketConfig.brokerKey))
		{
			serverInfo = new ServerInfo();
			serverInfo.ip = "-1";
			serverInfo.port = 0;
			serverInfo.name = "自动选站";
			MarketConfig.tradeServers.add(0,serverInfo);
		}
		cursor.close();

		tradeServerSpinner = (Spinner) findViewById(MarketConfig.getResId(resources, "TradeServerList", "id"));
        ArrayAdapter<ServerInfo> adapter = new ArrayAdapter<ServerInfo>(this, android.R.layout.simple_spinner_item, MarketConfig.tradeServers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tradeServerSpinner.setAdapter(adapter);
        // The saved trade position is clamped so setSelection never gets an index past the end.
        if (tradeServerIndex >= MarketConfig.tradeServers.size()) tradeServerIndex = 0;
        tradeServerSpinner.setSelection(tradeServerIndex, true);
        tradeServerSpinner.setOnItemSelectedListener(new TradeServerSelectListener(this));
	}

	/**
	 * Downloads the broker XML and builds a BrokerList keyed by the text of each key element, with
	 * chs names under language 1 and cht names under language 2. It returns null when no web base
	 * URL is set, when the response is empty, or when any step throws.
	 */
	final BrokerList fetchBrokerList() {
        HttpFetcher fetcher;
        BrokerList brokers;
        
        if(MarketConfig.webBaseUrl!=null && !"".equals(MarketConfig.webBaseUrl.trim())) {
        	fetcher = new HttpFetcher();
            brokers = new BrokerList();
            String brokerXML = "";
            try {
                brokerXML = fetcher.fetch(resources.getString(MarketConfig.getResId(resources, "trade_brokers_update_url", "string")));
            } catch(Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
            
            try {
        		if(brokerXML!=null && !"".equals(brokerXML)) {
                    // Drops anything before the first '<'. When the text has none, substring
                    // throws and the catch below returns null.
                    brokerXML = brokerXML.substring(brokerXML.indexOf("<"), brokerXML.length());
                    // Reinterprets the fetched characters as raw bytes and decodes them as UTF-8.
                    brokerXML = new String(brokerXML.getBytes("ISO-8859-1"), "UTF-8");
                    XmlPullParser xmlParser = Xml.newPullParser();
                    xmlParser.setInput(new StringReader(brokerXML));
                    String brokerKey=null;
        	        int type = xmlParser.getEventType();
        	        while(type != XmlPullParser.END_DOCUMENT) {
        	            switch(type) {
        	        	case XmlPullParser.START_DOCUMENT:
        	        	case XmlPullParser.END_DOCUMENT:
        	        		break;
        	        	case XmlPullParser.START_TAG:
    	        			String localName = xmlParser.getName();
    	        			if("brokers".equals(localName)) {
    	        				xmlParser.getAttributeValue(0);
    	        			} else if("broker".equals(localName)) {
			        			// A new broker element clears the current key, so chs and cht text
			        			// is recorded only after that broker's key element has been read.
			        			brokerKey = null;
			        		} else if("key".equals(localName)) {
			        			brokerKey = xmlParser.nextText();
			        		} else if("chs".equals(localName)) {
			        			if(brokerKey!=null) brokers.setName(brokerKey, xmlParser.nextText(), 1);
			        		} else if("cht".equals(localName)) {
			        			if(brokerKey!=null) brokers.setName(brokerKey, xmlParser.nextText(), 2);
			        		}
        	        		break;
        	        	case XmlPullParser.TEXT:
        					break;
        	        	case XmlPullParser.END_TAG:
        	        		break;
        	            }
        	            type = xmlParser.next();
        	        }
                    // Looks up icons per key. When a bundled drawable resolves, an empty array is
                    // stored so loadBrokers later encodes the bundled image. When getDrawable
                    // throws NotFoundException, the PNG is downloaded from the prefix URL followed
                    // by the key.
                    String iconURL = resources.getString(MarketConfig.getResId(resources, "trade_brokers_icon_url_prefix", "string"));
                    for(int i=0;i<brokers.getKeys().size();i++) {
                        byte[] iconbytes = new byte[0];
                        String key = (String) brokers.getKeys().get(i);
                        String iconName = "".equals(key.trim())? "TSCI" : key;
                        iconName = iconName.toLowerCase();
                        int imgId = MarketConfig.getResId(resources, iconName, "drawable");
                        try {
                            resources.getDrawable(imgId);
                            iconbytes = new byte[0];
                        } catch (Resources.NotFoundException e) {
                            // no bundled icon, download it
                            e.printStackTrace();
                            iconbytes = HttpFetcher.fetchBytes(iconURL+key+".png");
                        }
                        brokers.setIcon(key, iconbytes);
                    }
        		} else {
        			brokers = null;
        			System.out.println("~~~~~~~~~~~~~~brokerXML is null~~~~~~~~~~~~~~~~~~~");
        		}
            } catch (Exception e) {
				e.printStackTrace();
				brokers = null;
            }
        } else {
        	brokers = null;
        }
        return brokers;
	}
	
	/**
	 * Builds brokerAdapter from the brokersinfo table when it has rows, or else from the
	 * broker_keys and broker_names resource arrays, and fills brokerKeys to match. The broker
	 * saved in brokers_selection is matched against brokerKeys, and the list is scrolled to it.
	 */
	void loadBrokers() {
		String selectedBrokerId = null;
		brokerIndex = 0;
		BrokerList brokers = null;
		if(database.tableExists("brokersinfo")) {
			Cursor brokerCursor = database.query("select brokercode, brokername_chs, brokername_cht, brokericon from brokersinfo");
			if(brokerCursor!=null && brokerCursor.getCount()>0) {
				brokers = new BrokerList();
		        while(brokerCursor.moveToNext()) {
		        	String code = brokerCursor.getString(0);
			        String nameChs = brokerCursor.getString(1);
			        String nameCht = brokerCursor.getString(2);
			        byte[] icon = brokerCursor.getBlob(3);
			        // Rows without a code or an icon blob are left out of the list entirely.
			        if(code!=null && icon!=null) {
				        brokers.setName(code, nameChs, 1);
				        brokers.setName(code, nameCht, 2);
				        brokers.setIcon(code, icon);
			        }
		        }
			}
			brokerCursor.close();
		}
		Cursor c = database.query("select brokercode from brokers_selection limit 1");
		if(c!=null && c.getCount()>0 && c.moveToNext()) {
			selectedBrokerId = c.getString(0);
		}
		c.close();

		// brokers stays null when the table is missing or has no rows, so the resource arrays are
		// used.
		if(brokers==null) {
			brokerKeys = resources.getTextArray(MarketConfig.getResId(resources, "broker_keys", "array"));
			CharSequence[] brokerNames = resources.getTextArray(MarketConfig.getResId(resources, "broker_names", "array"));
	        brokerAdapter = new BrokerAdapter(this, BrokerAdapter.buildItems(brokerNames, getBrokerIconIds(brokerNames.length)));
		} else {
            List<byte[]> iconlist = new ArrayList<>();
			int brokerNumber = brokers.getKeys().size();
            CharSequence[] brokerNames = new CharSequence[brokerNumber];
			brokerKeys = new CharSequence[brokerNumber];
	        for(int i=0; i<brokerNumber; i++) {
	        	String key = (String) brokers.getKeys().get(i);
	        	brokerKeys[i] = key;
	            byte[] icon = brokers.getIcon(key);
                // An empty or missing icon is filled by compressing the bundled drawable for the
                // key as a PNG at quality 100. If that fails, the entry keeps its null or empty
                // bytes.
                if(icon==null || icon.length==0) {
                    try {
                        int imgId = MarketConfig.getResId(resources, key.toLowerCase(), "drawable");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        CommonUtil.drawableToBitmap(resources.getDrawable(imgId)).compress(Bitmap.CompressFormat.PNG, 100, baos);
                        icon = baos.toByteArray();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                iconlist.add(icon);
                brokerNames[i] = brokers.getDisplayName(key);
	        }
	        brokerAdapter = new BrokerAdapter(this, BrokerAdapter.buildItems(brokerNames, iconlist));
		}
		brokerListLayout.setVisibility(View.VISIBLE);
		brokerListView.setVisibility(View.VISIBLE);
        // The adapter's selected index is set while brokerIndex is still 0. The stored choice is
        // applied afterwards only through setSelection.
        brokerAdapter.setSelectedIndex(brokerIndex);
        brokerListView.setAdapter(brokerAdapter);
        // Keys are compared by their string form. When nothing matches, brokerIndex stays 0.
        if(selectedBrokerId != null) {
        	for(int i=0; i<brokerKeys.length; i++) {
        		if(selectedBrokerId.equals(""+brokerKeys[i])) {
        			brokerIndex = i;
        			break;
        		}
        	}
        }
        brokerListView.setSelection(brokerIndex, true);
        brokerListView.setOnItemSelectedListener(new BrokerSelectListener(this));
	}

    @Override
	public void onClick(View view) {
		// The real-time radio resets serverIndex only when trading is off, rebuilds the list with
		// type 1, enables broker choice and reloads trade servers.
		if(view.getId()==MarketConfig.getResId(resources, "InstantRadio", "id") && instantRadio.isChecked()) {
			if(!MarketConfig.tradeEnabled) serverIndex = 0;
			refreshServerList(1);
			brokerListView.setEnabled(true);
			loadTradeServers();
		}
		else if(view.getId()==MarketConfig.getResId(resources, "DelayRadio", "id") && delayRadio.isChecked()) {
			if(!MarketConfig.tradeEnabled) serverIndex = 0;
			refreshServerList(0);
			loginIdText.setSelected(false);
			loginIdText.clearFocus();
			findViewById(MarketConfig.getResId(resources, "Login_LinearLayout", "id")).requestFocus();
			brokerListView.setEnabled(false);
		}
		else if(view.getId()==MarketConfig.getResId(resources, "LoginOk", "id")) {
			if(CommonUtil.isNetworkAvailable(this)) {
				loginMode = 0;
                userId = loginIdText.getText().toString().trim();
                password = loginPwdText.getText().toString().trim();
				// Trade brokers in isTradeKeepIdBroker remember only the id under "tradeusername".
				// Other cases save the id and password only when the real-time radio is on, and an
				// unchecked box clears them. A checked box on the delayed radio for other brokers
				// changes no preference.
				if(keepPwdCheck.isChecked() && MarketConfig.tradeEnabled && isTradeKeepIdBroker()) {
					prefs.edit().putString("tradeusername", userId).commit();
				} else if(!keepPwdCheck.isChecked() && MarketConfig.tradeEnabled && isTradeKeepIdBroker()) {
					prefs.edit().remove("tradeusername").commit();
				} else if(keepPwdCheck.isChecked() && instantRadio.isChecked()) {
					prefs.edit().putString("userName", userId).commit();
					prefs.edit().putString("password", password).commit();
				} else if(!keepPwdCheck.isChecked()) {
					prefs.edit().remove("userName").commit();
					prefs.edit().remove("password").commit();
				}
                ServerInfo server = MarketConfig.marketServers.get(serverIndex);
				boolean error=false;
				// An empty id or password blocks login only when credentials are needed. With
				// trading off, or in trade mode with loginType 0, that means a real-time server.
				// In trade mode with loginType 1 it always blocks.
				if("".equals(userId) || "".equals(password)) {
					if(!MarketConfig.tradeEnabled)
					{
						if(server.realTime==1) error=true;
					}
					else
					{
						if(loginType==0)
						{
							if(server.realTime==1) error=true;
						}
						else
						{
							error=true;
						}
					}
				}
				if(error) {
					Toast loginWarnToast = Toast.makeText(this, MarketConfig.getResId(resources, "login_warning", "string"), Toast.LENGTH_SHORT);
					loginWarnToast.setGravity(Gravity.CENTER, 0, 0);
					loginWarnToast.show();
				} else {
					// Composes fullLoginId. A leading '.' is removed and the rest is used
					// verbatim, and a '.' at index 3 means the id already has a prefix. Otherwise
					// a fixed broker key is prepended, with INDL using "IND.", or else the
					// selected broker's key. Example: key QLI and id 123 give "QLI.123", while
					// ".123" gives "123".
					if(userId.startsWith(".")) {
						fullLoginId = userId.substring(1);
					} else if(userId.length()>3 && userId.charAt(3)=='.') {
						fullLoginId = userId;
					} else if(!"".equals(MarketConfig.brokerKey) && !"TSCI".equals(MarketConfig.brokerKey)) {
						if("INDL".equals(MarketConfig.brokerKey))
							fullLoginId = "IND." + userId;
						else
							fullLoginId = MarketConfig.brokerKey + "." + userId;
					} else if("".equals(brokerKeys[brokerIndex]) || "TSCI".equals(brokerKeys[brokerIndex])) {
						fullLoginId = userId;
					} else {
						fullLoginId = brokerKeys[brokerIndex] + "." + userId;
					}
					// The dialog is not cancelable, and run reports back through a handler on
					// every DataService path.
					progressDialog.show();
				    new Thread(this).start();
				}
			} else {
				Toast disconnectToast = Toast.makeText(this, MarketConfig.getResId(resources, "net_disconnect", "string"), Toast.LENGTH_SHORT);
				disconnectToast.setGravity(Gravity.CENTER, 0, 0);
				disconnectToast.show();
			}
		}
		else if(view.getId()==MarketConfig.getResId(resources, "RefreshServer", "id")) {
			// With trading on, the user picks between updating market or trade servers. Otherwise
			// a confirm dialog offers only the market refresh. Both store the dialog in
			// refreshDialog for later dismissal.
			if(MarketConfig.tradeEnabled) {
				String[] items={resources.getString(MarketConfig.getResId(resources, "server_update_market", "string")),resources.getString(MarketConfig.getResId(resources, "server_update_trade", "string"))};
				refreshDialog = new AlertDialog.Builder(this)
		    	.setTitle(MarketConfig.getResId(resources, "server_update_choice_title", "string"))
		    	.setItems(items, new ServerUpdateChoiceListener(this))
				.setNeutralButton(MarketConfig.getResId(resources, "dialog_cancel", "string"), new ChoiceCancelListener(this)).create();
			} else {
				refreshDialog = new AlertDialog.Builder(this)
		    	.setTitle(MarketConfig.getResId(resources, "alert_info", "string"))
		    	.setMessage(MarketConfig.getResId(resources, "refresh_new_server", "string"))
		    	.setPositiveButton(MarketConfig.getResId(resources, "dialog_ok", "string"), new RefreshConfirmListener(this))
				.setNeutralButton(MarketConfig.getResId(resources, "dialog_cancel", "string"), new RefreshCancelListener(this)).create();
			}
			refreshDialog.show();
		}
		else if(view.getId()==MarketConfig.getResId(resources, "LoginCancel", "id")) {
			exitLogin();
		}
	}

	/**
	 * Lists the broker keys whose trade login id is kept in the "tradeusername" preference, which
	 * onCreate, refreshServerList and onClick consult. Matching is case-sensitive.
	 */
	private static boolean isTradeKeepIdBroker() {
		return MarketConfig.brokerKey.equals("QLI") ||  MarketConfig.brokerKey.equals("CIS") || 
		MarketConfig.brokerKey.equals("CSS") || MarketConfig.brokerKey.equals("GDS") || MarketConfig.brokerKey.equals("TFS") ||
		MarketConfig.brokerKey.equals("CTS") || MarketConfig.brokerKey.equals("CPY") || MarketConfig.brokerKey.equals("GTC") ||
		MarketConfig.brokerKey.equals("FFG") || MarketConfig.brokerKey.equals("YXS") || MarketConfig.brokerKey.equals("BCI")||
		MarketConfig.brokerKey.equals("OFH") || MarketConfig.brokerKey.equals("ECG") || MarketConfig.brokerKey.equals("CSI") ||
		MarketConfig.brokerKey.equals("GLD");
	}
	DataService dataService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		MarketConfig.loadServers(this);
        MarketConfig.loadBrokerConfig(this, MarketConfig.resourcePrefix);
        MarketConfig.initEstTime(MarketConfig.webBaseUrl+"WebAPI/Api_est_time.aspx?");

        // Trade builds default to the trade login. A stored userinfo row overrides this with its
        // servertype.
        if(MarketConfig.tradeEnabled) loginType=1;
		database = new DatabaseHelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Columns used by index: 0 userid, 1 password, 3 servertype, 4 serverindex, 6 language, 7
		// usage, 8 maxitems, 9 interval, 11 pushflag, 12 int1 (broker index).
		Cursor cursor = database.query("select userid,password,autologin,servertype,serverindex,server2index,language,usage,maxitems,interval,sizeindex,pushflag,int1 from userinfo limit 1");
		if(cursor!=null && cursor.getCount()>0) {
			cursor.moveToFirst();
			userId = cursor.getString(0);	//用户名或交易帐号
			password = cursor.getString(1);	//登录密码或交易密码
			loginType = cursor.getInt(3);	//0:延时服务器 1:实时服务器
			serverIndex = cursor.getInt(4);	//服务器序号
			int savedIndex=prefs.getInt("Index", 0);	//用户上次选择的交易服务器序号
			if(savedIndex!=0) tradeServerIndex = savedIndex;
			MarketConfig.language = cursor.getInt(6);
			MarketConfig.usage = cursor.getInt(7);
			MarketConfig.maxItems = cursor.getInt(8);
			MarketConfig.interval = cursor.getInt(9);
			MarketConfig.pushFlag = cursor.getInt(11);
			brokerIndex = cursor.getInt(12);
			// Resource and settings initialisation runs only when a stored row exists, after the
			// saved language and options are applied.
			MarketConfig.initResources(resources);
			MarketConfig.initSettings();
		}
		cursor.close();
		
		setContentView(MarketConfig.getResId(resources, "market_login", "layout"));
		
		brokerListLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "BrokerListLayout", "id"));
		brokerListLayout.setVisibility(View.GONE);
		brokerListView = new BrokerListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		brokerListView.setLayoutParams(params);
		brokerListView.setVisibility(View.GONE);
		brokerListLayout.addView(brokerListView);
		
		tradeServerRow = (TableRow) findViewById(MarketConfig.getResId(resources, "tradeServerTableRow", "id"));
		loginIdView = (TextView) findViewById(MarketConfig.getResId(resources, "LoginIdView", "id"));
		loginPwdView = (TextView) findViewById(MarketConfig.getResId(resources, "LoginPwdView", "id"));
		
		setTitle(String.format(resources.getString(MarketConfig.getResId(resources, "login_label", "string")), resources.getString(MarketConfig.getResId(resources, "app_name", "string"))));
		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"));
		ToolBar toolBar = new ToolBar(this, 0, null);
		toolBar.setTitle(MarketConfig.getResId(resources, "login_market_system", "string"));
		topLinearLayout.addView(toolBar);
		instantRadio = (RadioButton)findViewById(MarketConfig.getResId(resources, "InstantRadio", "id"));
		delayRadio = (RadioButton)findViewById(MarketConfig.getResId(resources, "DelayRadio", "id"));
		instantRadio.setOnClickListener(this);
		delayRadio.setOnClickListener(this);
		keepPwdCheck = (CheckBox) findViewById(MarketConfig.getResId(resources, "KeepPwd", "id"));
		loginIdText = (EditText) findViewById(MarketConfig.getResId(resources, "LoginIdText", "id"));
		loginPwdText = (EditText) findViewById(MarketConfig.getResId(resources, "LoginPwdText", "id"));

		savedUserName = prefs.getString("userName", null);	//实时服务器的用户名
		savedPassword = prefs.getString("password", null);	//实时服务器的密码
		savedTradeUserName = prefs.getString("tradeusername", null);
		// Trade builds prefill only the saved trade id. Other builds prefill both the id and the
		// password when both were saved.
		if(MarketConfig.tradeEnabled) {
			if(savedTradeUserName!=null && isTradeKeepIdBroker()) {
				loginIdText.setText(savedTradeUserName);
				keepPwdCheck.setChecked(true);
			}
		} else if(savedUserName!=null && savedPassword!=null) {
				keepPwdCheck.setChecked(true);
				loginIdText.setText(savedUserName);
				loginPwdText.setText(savedPassword);
		}

		// The broker list appears only when the build's broker key is empty or TSCI. Fixed-broker
		// builds show a label instead, and brokerKeys stays null.
		if(MarketConfig.brokerKey.trim().equals("") || MarketConfig.brokerKey.toUpperCase().trim().equals("TSCI")) {
			brokerListView.setOnClickMyListener(new BrokerClickListener(this));
			loadBrokers();
		} else {
			findViewById(MarketConfig.getResId(resources, "quanshangTextView", "id")).setVisibility(View.VISIBLE);
		}
		
		findViewById(MarketConfig.getResId(resources, "LoginOk", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources, "LoginCancel", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources, "RefreshServer", "id")).setOnClickListener(this);

		// The radio matching the restored loginType is checked, and the server list is built once
		// for it. The delayed path also moves focus off the id field and disables broker choice.
		if(loginType==0) {
			delayRadio.setChecked(true);
			loginIdText.setSelected(false);
			loginIdText.clearFocus();
			findViewById(MarketConfig.getResId(resources, "Login_LinearLayout", "id")).requestFocus();
			brokerListView.setEnabled(false);
			refreshServerList(loginType);
		} else {
			instantRadio.setChecked(true);
			refreshServerList(loginType);
			brokerListView.setEnabled(true);
		}
		if(MarketConfig.tradeEnabled) {
			instantRadio.setText(resources.getString(MarketConfig.getResId(resources, "marketortrade_select", "string")));
			delayRadio.setText(resources.getString(MarketConfig.getResId(resources, "market_select", "string")));
		}
		if(MarketConfig.tradeEnabled) {
			loadTradeServers();
		}
		if("ECG".equalsIgnoreCase(MarketConfig.brokerKey)) {
			TextView textView = (TextView)findViewById(MarketConfig.getResId(resources, "quanshangTextView", "id"));
			Drawable left = resources.getDrawable(MarketConfig.getResId(resources, "yinghuang", "drawable"));
			textView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		}
		TextView quanshangTitle = (TextView) findViewById(MarketConfig.getResId(resources, "quanShangTitle", "id"));
		quanshangTitle.setVisibility(View.VISIBLE);
		quanshangTitle.setText(MarketConfig.getResId(resources, "quanshang_title", "string"));
		((TextView)findViewById(MarketConfig.getResId(resources, "quanshangTextView", "id"))).setText(MarketConfig.getResId(resources, "quanshang_label", "string"));

		if("GTJ".equalsIgnoreCase(MarketConfig.brokerKey)) {
			View loginIdTip = findViewById(MarketConfig.getResId(resources, "LoginIdViewTip", "id"));
			loginIdTip.setVisibility(View.VISIBLE);
		}

		// The progress dialog cannot be cancelled by touch or back. Its key listener decides what
		// key presses do while a login runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(resources.getString(MarketConfig.getResId(resources, "progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
	    progressDialog.incrementProgressBy(30);
	    progressDialog.incrementSecondaryProgressBy(70);
	    progressDialog.setCancelable(false);
	    WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();    
	    lp.dimAmount=0.001f;
	    progressDialog.getWindow().setAttributes(lp);     
	    progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    progressDialog.setOnKeyListener(new ProgressKeyListener(this));
		super.registerActivity(this);
	}

	/**
	 * Shared by all instances. The first back press sets it, shows a toast and schedules
	 * ExitTimerTask after 2000 ms. A press while it is still set calls exitLogin.
	 */
	static boolean exitPressed = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(!exitPressed) {
	            exitPressed = true;
	            Toast.makeText(this, resources.getString(MarketConfig.getResId(resources, "market_confirm_exit", "string")), Toast.LENGTH_SHORT).show();
	            TimerTask task = new ExitTimerTask(this);
	            new Timer().schedule(task, 2000);
	    	} else {
	    		exitLogin();
	    	}
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onResume() {
		// On every return to this screen, the broker key is reloaded from resources and the login
		// state flags are cleared before the base class resumes.
		MarketConfig.brokerKey = resources.getString(MarketConfig.getResId(resources, "broker_key", "string"));
    	MarketConfig.loginActive = false;
    	MarketConfig.loginState = 0;
    	MarketConfig.loginPending = false;

    	super.onResume();
    }
    
	@Override
	public void run() {
        ServerInfo server = MarketConfig.marketServers.get(serverIndex);
        if(loginMode==0) {
        	if(loginType!=0 && MarketConfig.tradeEnabled) {
        		// the trade login module is created by reflection from a class name in the resources
        		try {
        			loginModule = (android.support.v4.app.m) Class.forName(resources.getString(MarketConfig.getResId(resources, MarketConfig.tradeLoginClassKey, "string")))
        					.getConstructor(getClass(), int.class, Handler.class).newInstance(this, tradeServerIndex, pluginHandler);
        			loginModule.login(userId, password);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	} else {
				dataService = DataService.getInstance(serverIndex);
				// Delayed servers log in with empty credentials, whatever the user typed.
				if(server.realTime==0) {
				    loginResult = dataService.login("", "", "");
				} else
					loginResult = dataService.login(fullLoginId, password, "");
				loginHandler.sendEmptyMessage(0);
        	}
        } else {
			// Non-manual modes reuse the current fullLoginId. ECG uses loginMD5 with a null
			// password, the listed brokers use loginTrade after making sure a prefix is present,
			// and the rest use the plain login.
			dataService = DataService.getInstance(serverIndex);
			if(server.realTime==0) {
				loginResult = dataService.login("", "", "");
			} else if("ECG".equalsIgnoreCase(MarketConfig.brokerKey)){
            loginResult = dataService.loginMD5(fullLoginId, MarketConfig.brokerKey, null, "");
        } else {
            // CTS, YXS and BCI are compared case-sensitively, and the other keys ignore case.
            if (("CSS".equalsIgnoreCase(MarketConfig.brokerKey)) ||
                (MarketConfig.brokerKey.equals("CTS")) ||
                ("GDS".equalsIgnoreCase(MarketConfig.brokerKey)) ||
                ("GTC".equalsIgnoreCase(MarketConfig.brokerKey)) ||
                ("FFG".equalsIgnoreCase(MarketConfig.brokerKey)) ||
                (MarketConfig.brokerKey.equals("YXS")) || (MarketConfig.brokerKey.equals("BCI"))) {
                // Applies the same prefix rules as onClick. Example: broker GDS with fullLoginId
                // "123" sends "GDS.123", "GDS.123" is left unchanged, and ".123" is sent as "123".
                if (fullLoginId != null && !fullLoginId.equals("")) {
                    if (fullLoginId.startsWith(".")) {
                        fullLoginId = fullLoginId.substring(1);
                    } else if(fullLoginId.length()>3 && fullLoginId.charAt(3)=='.') {
                        // already carries a broker prefix
                    } else if (!"".equals(MarketConfig.brokerKey) && !"TSCI".equals(MarketConfig.brokerKey)) {
                        fullLoginId = MarketConfig.brokerKey + "." + fullLoginId;
                    } else if (!"".equals(brokerKeys[brokerIndex]) && !"TSCI".equals(brokerKeys[brokerIndex])) {
                        fullLoginId = brokerKeys[brokerIndex] + "." + fullLoginId;
                    }

                    loginResult = dataService.loginTrade(fullLoginId, password, "");
                } else {
                    loginHandler.sendEmptyMessage(0);
                    return;
                }
            } else {
                loginResult = dataService.login(fullLoginId, password, "");
            }
        }

		// Every DataService path ends here, so the handler reads loginResult only after the
		// blocking login call has returned.
		loginHandler.sendEmptyMessage(0);
        }
	}
	
}
