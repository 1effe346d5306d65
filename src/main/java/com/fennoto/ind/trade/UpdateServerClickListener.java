/*
 * Handles the confirm button of the server-update prompt. It refreshes the server list into the
 * database, rebuilds the server spinner from it, and shows a success toast.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.widget.Toast;

final class UpdateServerClickListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;
	
	UpdateServerClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		this.activity.initInfo.updateServers(this.activity.dbHelper, this.activity.resources);
		// The spinner is rebuilt only after the list is updated, so it shows the refreshed
		// servers.
		this.activity.setupServerSpinner(this.activity.dbHelper, this.activity.resources, this.activity.getApplicationContext());
		Toast.makeText(this.activity, "更新服务器成功!", Toast.LENGTH_LONG).show();
	}
}
