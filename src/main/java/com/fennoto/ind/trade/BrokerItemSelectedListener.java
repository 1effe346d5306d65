/*
 * Reacts to a broker choice on the login screen by saving the choice in the
 * trade_brokers_selection table and then starting the screen named by the broker. The table is
 * kept to one saved choice: an existing row is updated, and a new row is inserted only when the
 * table is empty.
 */
package com.fennoto.ind.trade;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.service.DatabaseHelper;

/**
 * Listen to broker selection event
 */
final class BrokerItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private LoginActivity activity;
	private final DatabaseHelper dbHelper;
	private final Context context;
	private final Resources resources;
	
	BrokerItemSelectedListener(LoginActivity activity, DatabaseHelper dbHelper, Context context, Resources resources) {
		this.activity = activity;
		this.dbHelper = dbHelper;
		this.context = context;
		this.resources = resources;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int index,
			long id) {
		
		// store the selected broker
		this.activity.brokerIndex = index;
		// The adapter is told the index too, so its highlight follows the selection.
		this.activity.brokerAdapter.setSelectedIndex(this.activity.brokerIndex);
		// The query only checks whether a saved row exists; its value is not read.
		Cursor cursor = this.dbHelper.query("select brokercode from trade_brokers_selection limit 1");
		if (cursor != null && cursor.getCount() > 0) {
			
			// The update changes only brokercode on every row, leaving the stored index as first
			// inserted.
			Object[] sqlArgs = {""+this.activity.brokerNames[index]};
			this.dbHelper.execSQLWithArgs("update trade_brokers_selection set brokercode=?", sqlArgs);
				
		} else {
			// Concatenating with "" turns the broker name into a String for the SQL argument.
			Object[] sqlArgs = {""+this.activity.brokerNames[index], index};
			this.dbHelper.execSQLWithArgs("insert into trade_brokers_selection(brokercode, borkerindex) values(?, ?)", sqlArgs);
		}
		cursor.close();
		// Runs after the row is written, so the next screen sees the saved broker.
		LoginActivity.startActivityByName(this.activity, this.activity.brokerNames[index].toString(), context, this.resources);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
