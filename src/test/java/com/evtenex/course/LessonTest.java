package com.evtenex.course;

import static com.evtenex.course.OrderTest.list;
import static com.evtenex.course.OrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.AppTestCase;
import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.CourseEntity;
import com.evtenex.entity.CourseProgess;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.protocol.CommentListTask;
import com.evtenex.ui.activity.CourseActivity;
import com.evtenex.ui.activity.EvalulationActivity;
import com.evtenex.ui.activity.WalletDetailListActvity;
import com.evtenex.ui.adapter.CourseListAdapter;
import com.evtenex.ui.dialog.CourseFinishDialog;
import com.evtenex.ui.service.CourseInprogressService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CourseActivity's lesson button, the lesson service and EvalulationActivity. */
public class LessonTest extends AppTestCase {

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * Each call opens the app's database, where started lessons are kept for the service.
	 */
	private static DbUtils db() {
		return DbUtils.create(RuntimeEnvironment.getApplication());
	}

	private static String bt(View row) {
		return ((TextView) row.findViewById(R.id.bt)).getText().toString();
	}

	/** A lesson of the coach (uid) kept as started: order 3, student 陈刚 (103), 科目二. */
	private static void saveLesson(String uid, long end) throws Exception {
		CourseProgess p = new CourseProgess();
		p.setUid(uid);
		p.setCid(3);
		p.setStudentId("103");
		p.setCourse(2);
		// A two-hour lesson ending at end, the same length startALesson checks for.
		p.setStartTime(end - 2 * HOUR);
		p.setEndTime(end);
		db().save(p);
	}

	/**
	 * Runs one check of the service; settle lets its work reach the main thread.
	 */
	private static ServiceController<CourseInprogressService> runService() {
		ServiceController<CourseInprogressService> service = Robolectric.buildService(CourseInprogressService.class).create()
				.startCommand(0, 1);
		settle();
		return service;
	}

	/** The finish dialog shown over the course list, and the rating screen it opens. */
	private static EvalulationActivity openEvaluation(CourseActivity courses) {
		CourseFinishDialog dialog = (CourseFinishDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(courses, BaseNavigationFragmentActivity.currentShowingDialogActivity);
		click(dialog.findViewById(R.id.sure));
		return startNext(courses, EvalulationActivity.class);
	}

	private static String count(String tag) throws Exception {
		// Grade of a tag for student 103, course 2, group 倒车入库; null when the tag is absent.
		for (EvaluationEntity e : new CommentListTask().request("103", 2).map.get("倒车入库"))
			if (tag.equals(e.getName()))
				return e.getGrade();
		return null;
	}

	@Test
	public void startALesson() throws Exception {
		loginAsCoach();
		CourseActivity courses = start(CourseActivity.class, new Intent());
		ListView upcoming = list(courses, "待上课");
		// 王小明's lesson is tomorrow: too early
		click(row(upcoming, "王小明").findViewById(R.id.bt));
		// Starting is allowed only from half an hour before the lesson.
		assertEquals("开始前半个小时才允许点开始", toast());
		// its time has come (the date moved back to yesterday, as the clock can't move); the row is
		// recycled for 赵敏 while the request runs
		CourseEntity lesson = (CourseEntity) upcoming.getItemAtPosition(0);
		// The date is moved back a day so the 08:00 start has passed; the format matches the
		// list's dates.
		lesson.setDate(new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 24 * HOUR)));
		CourseListAdapter adapter = (CourseListAdapter) upcoming.getAdapter();
		// The clicked view is rebound to position 2 before the reply arrives, so the reply must
		// update the lesson's own row and not this view.
		View recycled = adapter.getView(0, null, upcoming);
		recycled.findViewById(R.id.bt).performClick();
		adapter.getView(2, recycled, upcoming);
		final ListView list = upcoming;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "进行中".equals(bt(row(list, "王小明")));
			}
		});
		// The recycled view now shows another lesson and keeps its 开始.
		assertEquals("开始", bt(recycled));
		assertEquals("进行中", bt(row(list(courses, "新的预约"), "王小明")));
		// The stored lesson: order 1, 08:00 of the moved date, student 101, two hours long.
		CourseProgess kept = db().findFirst(Selector.from(CourseProgess.class).where("uid", "=", "1"));
		assertEquals(1, kept.getCid());
		assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(lesson.getDate() + " 08:00").getTime(), kept.getStartTime());
		assertEquals("101", kept.getStudentId());
		assertEquals(2 * HOUR, kept.getEndTime() - kept.getStartTime());
		assertEquals(CourseInprogressService.class.getName(), shadowOf(courses).getNextStartedService().getComponent().getClassName());
		// the server has it in progress: it left the new bookings
		courses = start(CourseActivity.class, new Intent());
		assertNull(findText(list(courses, "新的预约"), "王小明"));
	}

	@Test
	public void lessonEndAndEvaluation() throws Exception {
		loginAsCoach();
		// Ended an hour ago, so the first check of the service shows the finish dialog.
		saveLesson("1", System.currentTimeMillis() - HOUR);
		CourseActivity courses = start(CourseActivity.class, new Intent());
		runService();
		CourseFinishDialog dialog = (CourseFinishDialog) ShadowDialog.getLatestDialog();
		EvalulationActivity evaluation = openEvaluation(courses);
		assertEquals("科目二", text(evaluation, R.id.course));

		click(findText(evaluation, " + 添加 "));
		((EditText) evaluation.findViewById(R.id.et)).setText("路线熟悉");
		click(findText(evaluation, "添加"));
		assertEquals("添加成功", toast());
		for (String tag : new String[]{"方向掌握准确", "停车距离合适", "离合控制稳定", "路线熟悉"})
			click((View) findText(evaluation, tag).getParent());
		assertEquals("评价完成", toast());
		assertTrue(evaluation.isFinishing());
		assertTrue(courses.isFinishing());
		assertFalse(dialog.isShowing());
		assertNull(BaseNavigationFragmentActivity.currentShowingDialogActivity);
		// Rating removes the kept progress of order 3, so the service won't show it again.
		assertTrue(db().findAll(Selector.from(CourseProgess.class).where("cid", "=", 3)).isEmpty());
		// A grade of 1 means the rating sent the tag exactly once.
		assertEquals("1", count("方向掌握准确"));
		// rated, the lesson has ended: it is in 历史课程, and its 课时费 heads the payment records
		courses = start(CourseActivity.class, new Intent());
		assertNull(findText(list(courses, "待上课"), "陈刚"));
		row(list(courses, "历史课程"), "陈刚");
		ListView payments = (ListView) start(WalletDetailListActvity.class, null).findViewById(R.id.listview);
		assertNotNull(findText(payments.getChildAt(0), "学员陈刚 科目二课时费"));
	}

	@Test
	public void lessonRules() throws Exception {
		loginAsCoach();
		CourseActivity courses = start(CourseActivity.class, new Intent());
		// a recycled row of a lesson in progress doesn't keep the 开始 of the row it showed
		ListView upcoming = list(courses, "待上课");
		CourseListAdapter adapter = (CourseListAdapter) upcoming.getAdapter();
		// Row 1, which is in progress, is bound into the view that showed row 0.
		View recycled = adapter.getView(1, adapter.getView(0, null, upcoming), upcoming);
		assertEquals("进行中", bt(recycled));
		// Reset so that a null toast proves the click did nothing.
		ShadowToast.reset();
		click(recycled.findViewById(R.id.bt));
		assertNull(toast());

		// only the coach's own lessons count; with none the service stops
		saveLesson("2", System.currentTimeMillis() - HOUR);
		assertTrue(shadowOf(runService().get()).isStoppedBySelf());
		assertNull(ShadowDialog.getLatestDialog());
		// a lesson ending after a check shows at the next one, 30 s later
		saveLesson("1", System.currentTimeMillis() + 1000);
		runService();
		assertNull(ShadowDialog.getLatestDialog());
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		EvalulationActivity evaluation = openEvaluation(courses);
		// leaving before rating is refused
		settle();
		evaluation.onBackPressed();
		settle();
		assertEquals("请先评价，最多评价三个科目", toast());
		assertFalse(evaluation.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// a rating the server doesn't take leaves its group to rate
		for (String tag : new String[]{"停车距离合适", "离合控制稳定", "态度认真"})
			click((View) findText(evaluation, tag).getParent());
		// Only the last click happens with the server down, so only its group's rating fails.
		server.stop();
		click((View) findText(evaluation, "方向掌握准确").getParent());
		assertEquals(CommonConstants.HTTP_ERROR, toast());
		assertFalse(evaluation.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the tags can't be loaded: leaving waits for the server, then ends the rating
		evaluation = openEvaluation(courses);
		assertEquals("获取课程评价失败", toast());
		evaluation.onBackPressed();
		settle();
		evaluation.onBackPressed();
		settle();
		// Back pressed twice while the server is down never finishes the screen.
		assertFalse(evaluation.isFinishing());
		restartServer();
		evaluation.onBackPressed();
		settle();
		assertEquals("评价完成", toast());
		assertTrue(evaluation.isFinishing());
	}
}
