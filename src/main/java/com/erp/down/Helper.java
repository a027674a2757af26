package com.erp.down;

import android.app.Activity;
import android.os.Environment;

public class Helper {

	public static String secondsToString(int seconds) {

		String f = "";
		f += seconds / 60 + ":";

		int s = (seconds % 60);
		f += (s < 10) ? "0" + s : s;

		return f;
	}

	public static void addToDownloads(Activity activity, PlaylistEntry entry) {

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			DownloadInterface downloadInterface = JamendoApplication
					.getInstance().getDownloadInterface();
			downloadInterface.addToDownloadQueue(entry);
		}
	}

}
