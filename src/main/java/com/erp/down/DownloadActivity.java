/*
 * Shows download jobs from the single DownloadInterface held by JamendoApplication, filtered by a
 * spinner and redrawn once a second while the screen is resumed. onCreate first queues any Track
 * list passed in the tracks extra through Helper.addToDownloads, then fills the list. Every redraw
 * goes through refresh, which reads the spinner position, fetches the matching jobs, hands them to
 * JobAdapter and updates the count text. The periodic redraw is started in onResume and removed in
 * onPause, so it runs only while the screen is in front.
 */
package com.erp.down;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表。带着"tracks"(要下载的应用)打开时先把它们加入下载队列；显示全部、正在下载或已下载的项目和进度
 */
public class DownloadActivity extends Activity implements AdapterView.OnItemSelectedListener {
	private static final int REFRESH_MS = 1000;

	private DownloadInterface downloadInterface;
	private TextView itemsCount;
	private Spinner modes;
	private JobAdapter adapter;
	private final Handler handler = new Handler();
	/**
	 * Reposts itself after each run, which makes a 1000 ms polling loop until onPause removes it.
	 */
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
			handler.postDelayed(this, REFRESH_MS);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		downloadInterface = JamendoApplication.getInstance().getDownloadInterface();
		itemsCount = (TextView) findViewById(R.id.ItemsCountTextView);
		modes = (Spinner) findViewById(R.id.DownloadSpinner);
		ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(this, R.array.download_modes,
				android.R.layout.simple_spinner_item);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modes.setAdapter(modeAdapter);
		modes.setOnItemSelectedListener(this);
		ListView list = (ListView) findViewById(R.id.DownloadListView);
		list.setEmptyView(findViewById(R.id.empty));
		adapter = new JobAdapter(this);
		list.setAdapter(adapter);

		// The cast is unchecked, so the tracks extra must be a serializable List of Track.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getSerializable("tracks") != null) {
			for (Track track : (List<Track>) extras.getSerializable("tracks")) {
				Helper.addToDownloads(this, new PlaylistEntry(track));
			}
		}
		// Fills the list at once, including jobs just queued, instead of waiting a second for the
		// first tick.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(refresher, REFRESH_MS);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(refresher);
		super.onPause();
	}

	private void refresh() {
		ArrayList<DownloadJob> jobs;
		// Position 1 shows queued jobs and 2 completed ones; 0 or any other value shows all jobs,
		// so the order of R.array.download_modes must match.
		switch (modes.getSelectedItemPosition()) {
		case 1:
			jobs = downloadInterface.getQueuedDownloads();
			break;
		case 2:
			jobs = downloadInterface.getCompletedDownloads();
			break;
		default:
			jobs = downloadInterface.getAllDownloads();
			break;
		}
		// The manager's getters return fresh copies, so this snapshot does not change while the
		// list draws it.
		adapter.jobs = jobs;
		adapter.notifyDataSetChanged();
		// For example, three jobs show 3 followed by the items string.
		itemsCount.setText(jobs.size() + getString(R.string.items));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		refresh();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Static, so it keeps no hidden reference to the activity; refresh replaces its jobs field on
	 * each tick.
	 */
	private static class JobAdapter extends BaseAdapter {
		private final Context context;
		private final LayoutInflater inflater;
		List<DownloadJob> jobs = new ArrayList<DownloadJob>();

		JobAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jobs.size();
		}

		@Override
		public Object getItem(int position) {
			return jobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.download_row, parent, false);
			}
			DownloadJob job = jobs.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.TrackRowName);
			TextView state = (TextView) convertView.findViewById(R.id.TrackRowProgress);
			ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
			name.setText(job.getPlaylistEntry().getTrack().getName());
			// A successful job shows a full bar. An ended job that did not fully arrive, say 500
			// of 1000 bytes, keeps the bar at 50 and shows the failed text.
			int progress = job.isSuccessful() ? 100 : job.getProgress();
			bar.setProgress(progress);
			if (!job.isEnded()) {
				state.setText(progress + "%");
			} else {
				state.setText(context.getString(job.isSuccessful() ? R.string.downloaded : R.string.download_faield));
			}
			return convertView;
		}
	}
}
