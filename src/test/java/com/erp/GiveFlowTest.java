/*
 * Drives the give-flow screens against the stub store: the three-tab portal, a topic's app list
 * with its load-more footer, one app's detail page, and the download screen whose finished files
 * end in an install intent. Most tests log in through openTopic and wait with awaitApps until the
 * list's adapter holds the expected rows. They then build rows with row() to read or press their
 * widgets. The stub server's shared state is changed before a screen opens, so the store drops a
 * file, refuses the request token or has no apps for a topic.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.down.DownloadActivity;
import com.erp.down.DownloadDatabaseImpl;
import com.erp.down.PlaylistEntry;
import com.erp.down.Track;
import com.erp.util.AppDownloader;
import com.erp.vo.MsgInfo;
import com.erp.vo.App;
import com.rd.llbld.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.AppStore;

/**
 * Give flow: the app list by topic, app detail, and downloads that end in the installer.
 */
public class GiveFlowTest extends AppTestBase {

	/**
	 * The topic list opened by openTopic; apps(), awaitApps and row() all read it, so openTopic
	 * must run before any of them.
	 */
	private APlayListActivity list;

	/**
	 * Logs PHONE in first, then passes the topic id as the "type" extra the list reads; the tests
	 * use 22 to 25, the values the topic grid sends.
	 */
	private APlayListActivity openTopic(int topicId) throws Exception {
		loggedIn(PHONE);
		list = launch(APlayListActivity.class, new Intent(app, APlayListActivity.class).putExtra("type", topicId));
		return list;
	}

	private ListView apps() {
		return (ListView) list.findViewById(R.id.appList);
	}

	/**
	 * The load-more footer counts in the adapter, so it is subtracted: a first page of 20 apps
	 * plus its footer gives getCount() 21. The wait is needed because the apps arrive after the
	 * screen launches.
	 */
	private void awaitApps(final int count) throws Exception {
		idleUntil(count + " apps", () -> apps().getAdapter() != null && apps().getAdapter().getCount() - apps().getFooterViewsCount() == count);
	}

	/**
	 * Builds a fresh view for the position from the adapter instead of looking for a child on
	 * screen, so rows far down the list, such as position 22, can still be read and pressed.
	 */
	private View row(int position) {
		ListAdapter rows = apps().getAdapter();
		return rows.getView(position, null, apps());
	}

	@Test
	public void giveFlowHoldsThePortalTheTopicsAndTheTopicPage() throws Exception {
		TabeGiveFlowActivity give = launch(TabeGiveFlowActivity.class);
		assertEquals(3, give.getTabHost().getTabWidget().getTabCount());
		Activity portal = give.getLocalActivityManager().getActivity("tab1");
		assertEquals("http://portal.example/llbld/index.jsp",
				shadowOf((WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl());
		// tab2 holds the topic grid and tab3 a web page for a single topic; the grid's four rows
		// are checked further down.
		give.findViewById(R.id.tab2).performClick();
		assertTrue(give.getLocalActivityManager().getCurrentActivity() instanceof APlayActivity);
		give.findViewById(R.id.tab3).performClick();
		Activity topic = give.getLocalActivityManager().getCurrentActivity();
		assertEquals("http://portal.example/3g/daohang/app_list/topic.jsp?topicId=42",
				shadowOf((WebView) topic.findViewById(R.id.webview)).getLastLoadedUrl());
		give.findViewById(R.id.top_menu).performClick();
		// Opened from the menu, the download screen gets no extras at all, unlike the launches
		// that pass a "tracks" list.
		Intent downloads = assertStarted(give, DownloadActivity.class);
		assertNull(downloads.getExtras());

		APlayActivity topics = launch(APlayActivity.class);
		// The rows map in order to topic types 22 to 25, so row i must send 22 + i.
		int[] rows = { R.id.aiyouxiLayout, R.id.aizhuangjiLayout, R.id.aiyinyueLayout, R.id.aigouwuLayout };
		for (int i = 0; i < rows.length; i++) {
			topics.findViewById(rows[i]).performClick();
			assertEquals(22 + i, assertStarted(topics, APlayListActivity.class).getIntExtra("type", 0));
		}
	}

	@Test
	public void aTopicListsItsAppsAndLoadsMoreUntilTheEnd() throws Exception {
		// With app1 installed at 1.0 and app2 at 0.9, row 0's button reads 打开 (open) and row 1's
		// reads 更新 (update), while row 2, not installed, reads 点击下载 (click to download).
		installApp("com.store.t22.app1", "1.0");
		installApp("com.store.t22.app2", "0.9");
		openTopic(22);
		awaitApps(20);
		// The one footer is the load-more bar; once the second page brings the total to 25 it is
		// removed, which marks the end of the topic.
		assertEquals(1, apps().getFooterViewsCount());
		View first = row(0);
		assertEquals("游戏1", ((TextView) first.findViewById(R.id.appName)).getText().toString());
		// The icon is set after the row is built, so the test waits until the drawable is the
		// served bitmap, 320 pixels wide.
		idleUntil("the icon", () -> ((BitmapDrawable) ((ImageView) first.findViewById(R.id.appIcon)).getDrawable())
				.getBitmap().getWidth() == 320);
		assertEquals("打开", ((TextView) row(0).findViewById(R.id.btn_down)).getText().toString());
		assertEquals("更新", ((TextView) row(1).findViewById(R.id.btn_down)).getText().toString());
		assertEquals("点击下载", ((TextView) row(2).findViewById(R.id.btn_down)).getText().toString());
		list.findViewById(R.id.load_more).performClick();
		awaitApps(25);
		assertEquals(0, apps().getFooterViewsCount());
	}

	@Test
	public void twoChosenAppsDownloadAndEndInTheInstaller() throws Exception {
		openTopic(22);
		awaitApps(20);
		list.findViewById(R.id.load_more).performClick();
		awaitApps(25);
		((CheckBox) list.findViewById(R.id.kg)).setChecked(false);
		((CheckBox) row(3).findViewById(R.id.kg)).setChecked(true);
		((CheckBox) row(22).findViewById(R.id.kg)).setChecked(true);
		// The list-level kg box is unchecked before rows 3 and 22 are checked, and yj then sends
		// the chosen apps as tracks. Positions count from zero while names count from one, so row
		// 3 is 游戏4 and row 22 is 游戏23.
		list.findViewById(R.id.yj).performClick();
		Intent chosen = assertStarted(list, DownloadActivity.class);
		@SuppressWarnings("unchecked")
		List<Track> tracks = (List<Track>) chosen.getSerializableExtra("tracks");
		assertEquals("游戏4", tracks.get(0).getName());
		assertEquals("游戏23", tracks.get(1).getName());

		DownloadActivity downloads = launch(DownloadActivity.class, chosen);
		List<String> installed = new ArrayList<String>();
		// Each of the two downloads ends in one install intent with the APK MIME type; their order
		// is not fixed, so the file names are collected and checked with contains.
		for (int i = 0; i < 2; i++) {
			Intent install = nextStarted(downloads);
			assertEquals("application/vnd.android.package-archive", install.getType());
			installed.add(install.getData().getLastPathSegment());
		}
		assertTrue(installed.contains("com.store.t22.app4.apk") && installed.contains("com.store.t22.app23.apk"));
		ListView rows = (ListView) downloads.findViewById(R.id.DownloadListView);
		// The download rows fill in after launch, hence the wait for both entries before the first
		// row's 已下载 (downloaded) label is read.
		idleUntil("the list", () -> rows.getAdapter().getCount() == 2);
		View done = rows.getAdapter().getView(0, null, rows);
		assertEquals("已下载", ((TextView) done.findViewById(R.id.TrackRowProgress)).getText().toString());

		// A second launch without extras still shows both finished downloads, and the count label
		// reads 2个项目.
		DownloadActivity listOnly = launch(DownloadActivity.class);
		assertEquals(2, ((ListView) listOnly.findViewById(R.id.DownloadListView)).getAdapter().getCount());
		assertEquals("2个项目", text(listOnly, R.id.ItemsCountTextView));
	}

	@Test
	public void aDownloadWhoseServerFailsIsMarkedAndNotInstalled() throws Exception {
		// A URL for which the stub server has no file: the row must turn to 下载失败 (download failed)
		// and no installer may start.
		ArrayList<Track> tracks = new ArrayList<Track>();
		Track missing = new Track();
		missing.setName("不存在的应用");
		missing.setUrl("http://203.0.113.1/share_jiangsu/files/missing.apk");
		tracks.add(missing);
		DownloadActivity downloads = launch(DownloadActivity.class, new Intent(app, DownloadActivity.class).putExtra("tracks", tracks));
		ListView rows = (ListView) downloads.findViewById(R.id.DownloadListView);
		idleUntil("the failure", () -> rows.getAdapter().getCount() == 1 && "下载失败".equals(
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.TrackRowProgress)).getText().toString()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void oneAppsButtonAndItsDetail() throws Exception {
		openTopic(23);
		awaitApps(8);
		// A row's own button sends a one-track list holding only that app's file URL, apart from
		// the checkboxes.
		row(0).findViewById(R.id.btn_down).performClick();
		@SuppressWarnings("unchecked")
		List<Track> one = (List<Track>) assertStarted(list, DownloadActivity.class).getSerializableExtra("tracks");
		assertEquals(1, one.size());
		assertEquals("http://203.0.113.1/share_jiangsu/files/com.store.t23.app1.apk", one.get(0).getUrl());

		// Clicking the row body rather than its button opens the detail screen with the App object
		// as the "app" extra.
		apps().performItemClick(row(1), 1, 1);
		Intent open = assertStarted(list, AppDetailActivity.class);
		assertEquals("装机必备2", ((App) open.getSerializableExtra("app")).appName);
		AppDetailActivity detail = launch(AppDetailActivity.class, open);
		idleUntil("the detail", () -> text(detail, R.id.content).contains("安装即送流量"));
		Gallery pictures = (Gallery) detail.findViewById(R.id.detailPic);
		assertEquals(2, pictures.getAdapter().getCount());
		detail.findViewById(R.id.btn_downLoad).performClick();
		// The detail download is saved under /sdcard with the package name as the file name, and
		// the installer is started on that path.
		Intent install = nextStarted(detail);
		assertEquals("/sdcard/com.store.t23.app2.apk", install.getData().getPath());
	}

	@Test
	public void aDetailDownloadCutShortOrStoppedIsNotInstalled() throws Exception {
		// Paths in dropped are cut short by the stub server, so the detail download ends in the
		// network toast and starts no installer.
		server.state.dropped.add("/share_jiangsu/files/com.store.t23.app2.apk");
		openTopic(23);
		awaitApps(8);
		AppDetailActivity detail = launch(AppDetailActivity.class,
				new Intent(app, AppDetailActivity.class).putExtra("app", (App) apps().getAdapter().getItem(1)));
		detail.findViewById(R.id.btn_downLoad).performClick();
		awaitToast("网络出现异常，下载失败。");
		assertNull(shadowOf(app).getNextStartedActivity());

		// A downloader that is started, paused and destroyed straight away must report the same
		// failure and likewise install nothing.
		AppDownloader download = new AppDownloader(app, null, "http://203.0.113.1/share_jiangsu/files/com.store.t23.app1.apk",
				"com.store.t23.app1", "装机必备1", 1);
		download.start();
		download.pause();
		download.destroy();
		awaitToast("网络出现异常，下载失败。");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theDownloadLibraryListsFinishedAppsByNameAndSurvivesAnUnopenableFile() throws Exception {
		Track track = new Track();
		track.setName("游戏1");
		track.setUrl("http://203.0.113.1/share_jiangsu/files/com.store.t22.app1.apk");
		PlaylistEntry entry = new PlaylistEntry(track);
		// At a real app database path, addToLibrary stores the entry and setStatus(entry, true)
		// marks it done, after which getMsgInfos lists it with the track's name and URL.
		DownloadDatabaseImpl library = new DownloadDatabaseImpl(app.getDatabasePath("library.db").getPath());
		library.addToLibrary(entry);
		library.setStatus(entry, true);
		MsgInfo listed = library.getMsgInfos().get(0);
		assertEquals("游戏1", listed.title);
		assertEquals(track.getUrl(), listed.url);

		// A path in a folder that does not exist cannot be opened: addToLibrary returns false,
		// setStatus must not throw and the list comes back empty.
		DownloadDatabaseImpl unopenable = new DownloadDatabaseImpl("/no/such/folder/library.db");
		assertFalse(unopenable.addToLibrary(entry));
		unopenable.setStatus(entry, true);
		assertTrue(unopenable.getMsgInfos().isEmpty());
	}

	@Test
	public void anInstalledAppOpensFromItsDetail() throws Exception {
		installApp("com.store.t23.app1", "1.0");
		// Registering a launcher activity for the installed package lets the package manager
		// resolve it, so the detail button reads 打开 and starts that package's activity.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.store.t23.app1";
		launcher.activityInfo.name = "com.store.t23.app1.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.store.t23.app1"), launcher);
		openTopic(23);
		awaitApps(8);
		apps().performItemClick(row(0), 0, 0);
		AppDetailActivity detail = launch(AppDetailActivity.class, assertStarted(list, AppDetailActivity.class));
		assertEquals("打开", text(detail, R.id.btn_downLoad));
		detail.findViewById(R.id.btn_downLoad).performClick();
		assertEquals("com.store.t23.app1", nextStarted(detail).getComponent().getPackageName());
	}

	@Test
	public void theStoresRefusalAndAnEmptyTopicAreAnswered() throws Exception {
		// Iterates over an array copy so apps can be removed from the server's list inside the
		// loop; with none left, topic 25 gets the server's empty-topic dialog.
		for (AppStore.App a : server.state.appStore.apps.toArray(new AppStore.App[0])) {
			if (a.topicId == 25) {
				server.state.appStore.apps.remove(a);
			}
		}
		openTopic(25);
		awaitDialogText(R.id.msg_content, "服务器暂无该专题的应用列表。");

		// With the server's tokens cleared, it refuses the request's signature, and the list shows
		// that refusal as a toast.
		server.state.appStore.tokens.clear();
		openTopic(24);
		awaitToast("签名错误，请求被拒绝");
	}
}
