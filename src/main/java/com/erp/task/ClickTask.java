/*
 * Reports a click on the given title to the server in the background, using the phone number saved
 * in preferences. Any exception from the call is ignored, and the task result is always null.
 */
package com.erp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.erp.net.WelcomeDao;
import com.erp.storage.OwnSharePreference;

public class ClickTask extends AsyncTask<String,Void,Boolean>{
	private OwnSharePreference osp ;
	private Context context;
	private String title;
		public ClickTask(Context cc,String title) {
		this.title=title;
		this.context=cc;
		osp = new OwnSharePreference(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
	try {

		WelcomeDao welcomeDao = new WelcomeDao();
		String phonenum = osp.getPhone();
		welcomeDao.click(phonenum,title);

	} catch (Exception e) {
	}
	return null;
		}
	}
