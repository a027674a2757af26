/*
 * Covers the More tab: the menu grid and the screens it opens, the fixed list of common questions
 * and the tab host around it, the feedback chat against the stub server, sharing, and the share
 * callback screens. chat() turns the feedback list into "name:text" strings so that tests can
 * compare whole lines. send() types into the input and presses send, so a validation test can read
 * the toast that follows. Feedback tests count server requests with awaitRequests, whose totals
 * add up over a test, so the expected counts rise each time a screen reopens.
 */
package com.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.erp.datebase.FeedbackDataBase;
import com.erp.vo.FeedBack;
import com.rd.llbld.R;
import com.rd.llbld.yxapi.YXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.sharesdk.framework.ShareSDKUIShell;
import stubserver.Member;

/**
 * The More tab: its menu, common questions, feedback, sharing and About.
 */
public class MoreTest extends AppTestBase {

	@Test
	public void theMenuOpensItsScreens() throws Exception {
		MoreActivity more = launch(MoreActivity.class);
		GridView grid = (GridView) more.findViewById(R.id.more_gv);
		Class<?>[] screens = { TraffSetActivity.class, QuestionActivity.class, FeedbackActivity.class, ShareActivity.class,
				AboutActivity.class };
		// The grid has exactly one cell per screen, and the cell at index i must start screens[i].
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertStarted(more, screens[i]);
		}
	}

	@Test
	public void commonQuestionsListSevenWithAnswersAlsoAsATab() throws Exception {
		QuestionActivity questions = launch(QuestionActivity.class);
		ListView list = (ListView) questions.findViewById(R.id.lv_mq);
		assertEquals(7, list.getAdapter().getCount());
		// Position 6 is the seventh and last question; its question and answer texts are compared
		// word for word.
		View row = list.getAdapter().getView(6, null, list);
		assertEquals("7、我的便利店积分有什么用？", ((TextView) row.findViewById(R.id.question)).getText().toString());
		assertEquals("答：便利店积分可以享受积分兑换、积分抽奖等优惠活动。", ((TextView) row.findViewById(R.id.answer)).getText().toString());

		// The questions and feedback sit in tabs: bml is checked on tab 0, and checking bmr
		// switches to tab 1, whose embedded activity must be FeedbackActivity.
		QncActivity qnc = launch(QncActivity.class);
		assertEquals(0, qnc.getTabHost().getCurrentTab());
		assertTrue(((RadioButton) qnc.findViewById(R.id.bml)).isChecked());
		((RadioButton) qnc.findViewById(R.id.bmr)).setChecked(true);
		assertEquals(1, qnc.getTabHost().getCurrentTab());
		assertTrue(qnc.getLocalActivityManager().getCurrentActivity() instanceof FeedbackActivity);
		// The back button finishes the tab host itself.
		qnc.findViewById(R.id.top_back).performClick();
		assertTrue(qnc.isFinishing());
	}

	private List<String> chat(FeedbackActivity feedback) {
		ListView list = (ListView) feedback.findViewById(R.id.listview);
		ListAdapter rows = list.getAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is bound fresh from the adapter, so the lines reflect the adapter's data
			// and not the views on screen.
			View row = rows.getView(i, null, list);
			// The speaker's name and the message are joined with a colon, for example
			// "我:为什么流量查询不准？".
			lines.add(((TextView) row.findViewById(R.id.tv_username)).getText() + ":"
					+ ((TextView) row.findViewById(R.id.tv_chatcontent)).getText());
		}
		return lines;
	}

	private void send(FeedbackActivity feedback, String text) {
		type(feedback, R.id.et_sendmessage, text);
		feedback.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aQuestionIsSentAndTheAnswerShowsOnReopening() throws Exception {
		loggedIn(PHONE);
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		// Opening the screen fetches the history once; with no history, only the service's
		// greeting row is shown.
		awaitRequests("/fcs/feedBack?action=getfb", 1);
		assertEquals(1, chat(feedback).size());
		assertTrue(chat(feedback).get(0).startsWith("客服:亲爱的用户您好"));
		send(feedback, "为什么流量查询不准？");
		// The sent line appears in the list at once, before the test waits for the addis request
		// to reach the server.
		assertEquals("我:为什么流量查询不准？", chat(feedback).get(1));
		awaitRequests("/fcs/feedBack?action=addis", 1);
		Member m = server.state.accounts.get(PHONE);
		assertEquals("为什么流量查询不准？", m.feedback.get(0).issue);
		// A successful send shows no toast.
		assertNull(toastText());

		// The server answers feedback item 1; on reopening, the second getfb request brings the
		// answer, which shows as the service's line after the question.
		server.state.answerFeedback(PHONE, 1, "流量查询以10001的结果为准。");
		FeedbackActivity again = launch(FeedbackActivity.class);
		awaitRequests("/fcs/feedBack?action=getfb", 2);
		List<String> lines = chat(again);
		assertEquals("我:为什么流量查询不准？", lines.get(1));
		assertEquals("客服:流量查询以10001的结果为准。", lines.get(2));
	}

	@Test
	public void messagesMustBeSixToEightyCharactersAfterTrimming() throws Exception {
		loggedIn(PHONE);
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		// Length checks use the trimmed text: blanks give the empty-message toast, "abcde" trims
		// to 5 characters, which is below 6, and 80 characters plus one more is over 80.
		send(feedback, "   ");
		assertEquals("发送内容不能为空", toastText());
		send(feedback, "  abcde  ");
		assertEquals("发送内容不能小于6个字符", toastText());
		StringBuilder eighty = new StringBuilder();
		for (int i = 0; i < 80; i++) {
			eighty.append('字');
		}
		send(feedback, eighty + "多");
		assertEquals("发送内容不能超过80个字", toastText());
		// No rejected send adds a line, so only the greeting remains.
		assertEquals(1, chat(feedback).size());
		// Exactly 6 and exactly 80 characters are both accepted, which gives the greeting plus two
		// lines and two addis requests.
		send(feedback, "abcdef");
		send(feedback, eighty.toString());
		assertEquals(3, chat(feedback).size());
		awaitRequests("/fcs/feedBack?action=addis", 2);
		assertEquals(2, server.state.accounts.get(PHONE).feedback.size());
	}

	@Test
	public void theHistoryReplacesTheLocalCopyAndAFailedSendSaysSo() throws Exception {
		loggedIn(PHONE);
		// A question stored in the local database before launch shows at once, ahead of any fetch.
		FeedBack stale = new FeedBack();
		stale.num = PHONE;
		stale.issue = "旧的问题";
		new FeedbackDataBase(app).insertFeedBack(stale);
		server.state.member(PHONE);
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		assertEquals("我:旧的问题", chat(feedback).get(1));
		awaitRequests("/fcs/feedBack?action=getfb", 1);
		// After the fetch, the local store holds exactly one entry for PHONE.
		assertEquals(1, new FeedbackDataBase(app).getFeedBacks(PHONE).size());

		send(feedback, "新的问题请回答");
		awaitRequests("/fcs/feedBack?action=addis", 1);
		// The server's list is cleared after the send, yet the next fetch leaves two local
		// entries, so an empty history from the server does not empty the store.
		server.state.member(PHONE).feedback.clear();
		launch(FeedbackActivity.class);
		awaitRequests("/fcs/feedBack?action=getfb", 2);
		assertEquals(2, new FeedbackDataBase(app).getFeedBacks(PHONE).size());

		FeedbackActivity another = launch(FeedbackActivity.class);
		// With the server stopped, a send must end in the failure toast.
		server.stop();
		send(another, "服务器不在时发送");
		awaitToast("消息发送失败！");
	}

	@Test
	public void sharingGoesThroughEachPlatformsApp() throws Exception {
		ShareActivity share = launch(ShareActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.share_gv);
		// There are nine share targets: position 8 is SMS, positions 0 and 1 need the messaging
		// package the test installs later, and position 4 starts nothing from either the screen or
		// the application.
		assertEquals(9, grid.getAdapter().getCount());
		// Sharing needs the share picture written to TEST_IMAGE first, so the test waits for a
		// file that is not empty.
		idleUntil("the share picture", () -> ShareActivity.TEST_IMAGE != null && new File(ShareActivity.TEST_IMAGE).length() > 0);

		grid.performItemClick(null, 8, 8);
		Intent sms = nextStarted(share);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS sharing uses SENDTO with an empty smsto: recipient and puts the link in the sms_body
		// extra.
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").contains("http://t.cn/8s5my1Y"));

		grid.performItemClick(null, 0, 0);
		assertEquals("分享失败，请先安装微信", toastText());
		grid.performItemClick(null, 4, 4);
		settle();
		assertNull(shadowOf(share).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once that package is installed, position 1 sends the saved picture as EXTRA_STREAM
		// through an ACTION_SEND aimed at that package.
		installApp("com.tencent.mm", "1.0");
		grid.performItemClick(null, 1, 1);
		Intent moments = nextStarted(share);
		assertEquals(Intent.ACTION_SEND, moments.getAction());
		assertEquals("com.tencent.mm", moments.getPackage());
		assertEquals(Uri.fromFile(new File(ShareActivity.TEST_IMAGE)), moments.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theShareCallbackScreensOpen() throws Exception {
		// One platform's callback screen closes itself on launch, while the ShareSDK shell stays
		// open and shows the custom share-style string as the first child of its content view.
		YXEntryActivity yixin = launch(YXEntryActivity.class);
		assertTrue(yixin.isFinishing());
		ShareSDKUIShell qzone = launch(ShareSDKUIShell.class);
		assertFalse(qzone.isFinishing());
		View content = ((android.view.ViewGroup) qzone.findViewById(android.R.id.content)).getChildAt(0);
		TextView title = (TextView) ((android.view.ViewGroup) content).getChildAt(0);
		assertEquals(app.getString(R.string.qzone_customer_share_style), title.getText().toString());
	}
}
