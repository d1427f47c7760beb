/*
 * Tests the question screens: the waiting-questions list, its detail conversation, claiming
 * questions, the my-users tabs, the answer screens and appraisals. The static helpers open screens
 * in the order the app allows and wait for stub replies by polling list counts or the loading
 * dialog. Paging is driven by drag, which first moves a PullToRefreshView's content to its end or
 * top so that the pull counts. Several helpers idle the main looper after the data arrives, so
 * rows are laid out before getChildAt is used.
 */
package com.welrera.parenttodoctorexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.welrera.parenttodoctorexpert.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QuestionsTest extends AppTestBase {

	/** Scrolls the PullToRefreshView's list to its end (up) or top and pulls it that way. */
	static void drag(View lv, boolean up) {
		// The second child is the scrolled content; a list is moved by selection, and any other
		// view by a scroll of 1 << 20 (1048576) pixels, past any content height.
		View content = ((ViewGroup) lv).getChildAt(1);
		if (content instanceof AbsListView)
			((AbsListView) content).setSelection(up ? ((AbsListView) content).getCount() - 1 : 0);
		else
			content.scrollTo(0, up ? 1 << 20 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		// A negative distance pulls up to load the next page, and a positive one pulls down to
		// reload.
		pull(lv, up ? -300 : 300);
	}

	/** Waits for the reply that closes the loading dialog. */
	static void settle() {
		// Relies on the request having shown a loading dialog; this is used where the list count
		// must stay the same, so waiting on the count would prove nothing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void tap(ListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt indexes only the visible rows, so the adapter position is shifted by the
		// first visible one, for example position 12 with row 10 first uses child 2;
		// performItemClick returns true only when a listener handled the click.
		assertTrue(list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity act, int count) {
		ListView list = act.findViewById(R.id.mListView);
		// Waits for this exact adapter count, then idles so the rows exist before callers read
		// them.
		waitFor(() -> list.getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static WaitingForAnswerActivity openWaiting(HomeActivity home) {
		click(home, R.id.waitForAnswerLin);
		WaitingForAnswerActivity wait = next(home, WaitingForAnswerActivity.class);
		// The first page of waiting questions holds ten entries.
		list(wait, 10);
		return wait;
	}

	static MyUserRequestActivity openMyUsers() {
		HomeActivity home = login();
		click(home, R.id.myUserLin);
		return next(home, MyUserRequestActivity.class);
	}

	static ListView tabList(FragmentActivity act, String tag, int count) {
		// Finds the tab's fragment by its tag; its view must already be created, and tabList waits
		// on its list.
		ListView list = act.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.mListView);
		waitFor(() -> list.getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	static MyUserAnswer_Detail_Activity openAnswer(MyUserRequestActivity users) {
		// The first open question's conversation starts with four messages.
		tap(tabList(users, "waitingAnswerFragment", 1), 0);
		MyUserAnswer_Detail_Activity answer = next(users, MyUserAnswer_Detail_Activity.class);
		list(answer, 4);
		return answer;
	}

	@Test
	public void waitingQuestionsShowAndClaimLeadsToMyUsers() {
		WaitingForAnswerActivity wait = openWaiting(login());
		View row = ((ListView) wait.findViewById(R.id.mListView)).getChildAt(0);
		assertTrue(shows(row, "王芳"));
		assertTrue(shows(row, "孩子三岁半，每天晚上都不肯自己睡，一定要抱着才睡，怎么办？"));
		// Picture addresses are shown as images, never as text in the row.
		assertFalse(shows(row, "http"));
		assertEquals(2, ((GridView) row.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		assertTrue(row.findViewById(R.id.receiveRequestTextView).performClick());
		waitForToast("恭喜您，问题认领成功");
		MyUserAnswer_Detail_Activity answer = next(wait, MyUserAnswer_Detail_Activity.class);
		assertTrue(shows(answer, "孩子三岁半"));
		click(answer, R.id.backImageView);
		// Returning from the answer screen makes the waiting screen open MyUserRequestActivity and
		// finish itself.
		returnTo(wait, answer);
		shadowOf(Looper.getMainLooper()).idle();
		next(wait, MyUserRequestActivity.class);
		assertTrue(wait.isFinishing());
	}

	@Test
	public void rowOpensConversationWithPictures() {
		WaitingForAnswerActivity wait = openWaiting(login());
		tap(wait.findViewById(R.id.mListView), 0);
		WaitingForAnswer_Detail_Activity detail = next(wait, WaitingForAnswer_Detail_Activity.class);
		assertTrue(shows(detail, "待解答问题详情"));
		ListView list = list(detail, 3);
		View asker = list.getChildAt(0), picture = list.getChildAt(1), expert = list.getChildAt(2);
		assertTrue(shows(asker, "补充一下：孩子白天在幼儿园午睡是正常的。"));
		assertEquals(View.VISIBLE, asker.findViewById(R.id.userImageView).getVisibility());
		// Expert rows use a layout without the asker's avatar view, so findViewById returns null.
		assertNull(expert.findViewById(R.id.userImageView));
		assertTrue(shows(expert, "请问孩子晚上一般几点上床"));
		// two minutes after the one before: no time; fifty minutes after: a time
		assertEquals(View.GONE, picture.findViewById(R.id.publishTimeTextView).getVisibility());
		assertEquals(View.VISIBLE, expert.findViewById(R.id.publishTimeTextView).getVisibility());
		assertEquals(View.GONE, picture.findViewById(R.id.waitingAnswerTextView).getVisibility());
		assertTrue(picture.findViewById(R.id.showPicImageView).performClick());
		ShowPictureActivity show = next(detail, ShowPictureActivity.class);
		assertEquals("http://images.example:8888/img/c/1.png", show.getIntent().getStringExtra("showPicUrl"));
		assertTrue(shows(show, "查看图片"));
	}

	@Test
	public void answerAppearsInConversation() {
		MyUserAnswer_Detail_Activity answer = openAnswer(openMyUsers());
		// The header joins the question with the asker's sex and age in parentheses.
		assertTrue(shows(answer, "孩子升入初中后成绩下滑，整天闷闷不乐，不愿意和我们说话。 (男,41 岁)"));
		click(answer, R.id.answerButton);
		AddComment_Activity comment = next(answer, AddComment_Activity.class);
		type(comment, R.id.activityTelEditText, "可以多陪孩子运动，周末一起出去走走。");
		click(comment, R.id.realRegActivityButton);
		waitForToast("评论成功");
		returnTo(answer, comment);
		shadowOf(Looper.getMainLooper()).idle();
		// The posted answer grows the conversation from four messages to five.
		list(answer, 5);
		assertTrue(shows(answer, "可以多陪孩子运动，周末一起出去走走。"));
	}

	@Test
	public void myUsersTabsBadgeAndFinishedQuestion() {
		MyUserRequestActivity users = openMyUsers();
		RadioButton open = users.findViewById(R.id.radioButton1), finished = users.findViewById(R.id.radioButton2);
		ListView openList = tabList(users, "waitingAnswerFragment", 1);
		assertTrue(shows(openList, "刘洋"));
		View badge = openList.getChildAt(0).findViewById(R.id.notreadCountTextView);
		// The badge counts one unread message before the conversation is opened.
		assertTrue(shows(badge, "1"));
		// the answer screen reads the conversation; coming back clears the badge
		tap(openList, 0);
		MyUserAnswer_Detail_Activity answer = next(users, MyUserAnswer_Detail_Activity.class);
		list(answer, 4);
		click(answer, R.id.backImageView);
		returnTo(users, answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, openList.getChildAt(0).findViewById(R.id.notreadCountTextView).getVisibility());

		finished.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The selected tab's text turns white and the other tab's text turns black.
		assertEquals(users.getResources().getColor(R.color.black), open.getCurrentTextColor());
		assertEquals(users.getResources().getColor(R.color.white), finished.getCurrentTextColor());
		ListView doneList = tabList(users, "finishAnserFragment", 1);
		assertTrue(shows(doneList, "王芳"));
		tap(doneList, 0);
		MyUserAnswer_Detail_FinishActivity done = next(users, MyUserAnswer_Detail_FinishActivity.class);
		assertTrue(shows(done, "孩子上课注意力不集中，老师反映他总是走神。 (女,34 岁)"));
		list(done, 3);
		assertTrue(shows(done, "按您说的试了两周，好多了，谢谢张老师！"));
		ViewGroup pictures = done.findViewById(R.id.imageLin);
		assertEquals(1, pictures.getChildCount());
		assertTrue(pictures.getChildAt(0).findViewById(R.id.showPicImageView).performClick());
		ShowPictureActivity show = next(done, ShowPictureActivity.class);
		assertEquals("http://images.example:8888/img/q/6.png", show.getIntent().getStringExtra("showPicUrl"));
		// left before its lists have come, the screen closes their loading dialogs with it
		ShadowDialog.reset();
		ActivityController<MyUserRequestActivity> left = Robolectric.buildActivity(MyUserRequestActivity.class, users.getIntent()).setup();
		left.get().findViewById(R.id.radioButton2).performClick();
		left.get().getSupportFragmentManager().executePendingTransactions();
		left.pause().stop().destroy();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void appraisalsShowAndPageOnPullUp() {
		HomeActivity home = login();
		click(home, R.id.lookCommentTextView);
		MyExpertAppraisalInfoActivity appraisals = next(home, MyExpertAppraisalInfoActivity.class);
		ListView list = list(appraisals, 10);
		View newest = list.getChildAt(0);
		assertTrue(shows(newest, "用户：刘洋"));
		assertTrue(shows(newest, "评价：回复很及时，分析得很到位。"));
		// Only the year and month are checked, so the exact day does not matter.
		assertTrue(shows(newest, "2026-12-"));
		// Pulling up loads the second page, which adds one appraisal to the ten.
		drag(appraisals.findViewById(R.id.lv), true);
		list(appraisals, 11);
		assertTrue(shows(appraisals, "评价：孩子上课专心多了，谢谢！"));
		// the page after the last is empty: nothing added
		drag(appraisals.findViewById(R.id.lv), true);
		settle();
		assertEquals(11, list.getCount());
	}

	@Test
	public void claimRefusals() {
		// This account is not yet certified, so its claim is refused and no screen opens.
		WaitingForAnswerActivity wait = openWaiting(login("13900139000", PSW));
		assertTrue(((ListView) wait.findViewById(R.id.mListView)).getChildAt(0).findViewById(R.id.receiveRequestTextView).performClick());
		waitForToast("您的身份还未认证，不能认领问题");
		assertNull(shadowOf(wait).getNextStartedActivity());

		// Removing the stored user lets login() sign in the usual expert again.
		SharedPreUtil.getInstance().DeleteUser();
		HomeActivity home = login();
		// Both screens list the same first question, so the first claim succeeds and the second is
		// refused.
		WaitingForAnswerActivity first = openWaiting(home), second = openWaiting(home);
		((ListView) first.findViewById(R.id.mListView)).getChildAt(0).findViewById(R.id.receiveRequestTextView).performClick();
		waitForToast("恭喜您，问题认领成功");
		shadowOf(first).getNextStartedActivity(); // its answer screen
		((ListView) second.findViewById(R.id.mListView)).getChildAt(0).findViewById(R.id.receiveRequestTextView).performClick();
		waitForToast("问题已经被认领过了");
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void emptyAnswerRefusedAndOutsideTapCloses() {
		MyUserAnswer_Detail_Activity answer = openAnswer(openMyUsers());
		click(answer, R.id.answerButton);
		AddComment_Activity comment = next(answer, AddComment_Activity.class);
		click(comment, R.id.realRegActivityButton);
		waitForToast("评论内容为空");
		assertFalse(comment.isFinishing());
		// A tap on the container outside the form closes the comment screen.
		click(comment, R.id.container);
		assertTrue(comment.isFinishing());
	}

	@Test
	public void waitingListPagesOnlyNewPages() {
		WaitingForAnswerActivity wait = openWaiting(login());
		drag(wait.findViewById(R.id.lv), true);
		// The second page adds two questions to the ten.
		ListView list = list(wait, 12);
		// Brings the last row into view so its text is laid out.
		list.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(list, "孩子怕黑，晚上不敢一个人去卫生间。"));
		// the page after the last is empty: nothing added; pulling down reloads the first page
		drag(wait.findViewById(R.id.lv), true);
		settle();
		assertEquals(12, list.getCount());
		drag(wait.findViewById(R.id.lv), false);
		// The reload replaces both pages with the first page alone.
		list(wait, 10);
	}

	@Test
	public void conversationsPastTenMessagesShowTheRestOnPullUp() {
		HomeActivity home = login();
		WaitingForAnswerActivity wait = openWaiting(home);
		// The second question's conversation has eleven messages: ten on the first page and one
		// more after a pull-up.
		tap(wait.findViewById(R.id.mListView), 1);
		WaitingForAnswer_Detail_Activity detail = next(wait, WaitingForAnswer_Detail_Activity.class);
		ListView list = list(detail, 10);
		drag(detail.findViewById(R.id.lv), true);
		list(detail, 11);
		assertTrue(shows(detail, "想请专家看看，我们该从哪里入手？"));
		// a tap on a message opens the same conversation again
		tap(list, 0);
		list(next(detail, WaitingForAnswer_Detail_Activity.class), 10);

		click(home, R.id.myUserLin);
		MyUserAnswer_Detail_Activity answer = openAnswer(next(home, MyUserRequestActivity.class));
		// Seven answers, numbered 5 to 11, take the conversation from four messages to eleven, one
		// more than the first page holds.
		for (int i = 5; i <= 11; i++) {
			click(answer, R.id.answerButton);
			AddComment_Activity comment = next(answer, AddComment_Activity.class);
			type(comment, R.id.activityTelEditText, "第" + i + "条：先从每天固定的作息开始。");
			click(comment, R.id.realRegActivityButton);
			// The comment screen finishes only after its post succeeds, so the next round starts
			// from a settled answer screen.
			waitFor(comment::isFinishing);
			returnTo(answer, comment);
			settle();
		}
		list(answer, 10);
		drag(answer.findViewById(R.id.lv), true);
		list(answer, 11);
		assertTrue(shows(answer, "第11条：先从每天固定的作息开始。"));
	}
}
