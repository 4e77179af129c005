/*
 * Drives the fastest-finger round through the real menu under Robolectric. Each test taps Play,
 * builds the activity that was started, and steps the main looper to move its countdown and
 * dialogs. The helpers advance looper time task by task or frame by frame, tap options in a
 * dash-separated order, and read the drawable an option was loaded from. The tests cover a right
 * order and a wrong order, time-up, back and resume, no network, and no external storage. They
 * also cover the reuse of completed questions and a download of a fresh question database from a
 * local HTTP server.
 */
package galvevik.telugu.kotiswarenglish;

import static galvevik.telugu.kotiswarenglish.Launch.back;
import static galvevik.telugu.kotiswarenglish.Launch.idleUntil;
import static galvevik.telugu.kotiswarenglish.Launch.menu;
import static galvevik.telugu.kotiswarenglish.Launch.next;
import static galvevik.telugu.kotiswarenglish.Launch.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import indigenous.telugu.meloevarukotiswarudu.database.FastestFingerDBHelper;
import indigenous.telugu.meloevarukotiswarudu.database.MEKUtilsDatabaseHelper;
import indigenous.telugu.meloevarukotiswarudu.util.MEKDateUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class FastestFingerTest {

	final Context app = RuntimeEnvironment.getApplication();

	/** The menu's Play, then Fastest Finger First until its countdown runs. */
	static FastestFingerActivity question(KBC menu, String url) throws Exception {
		FastestFingerActivity fff = open(menu, url);
		// The round counts as ready once countDownTimer is set, so every caller starts from a
		// running countdown.
		idleUntil(() -> fff.countDownTimer != null);
		return fff;
	}

	/** The menu's Play, then Fastest Finger First until its screen is shown. */
	static FastestFingerActivity open(KBC menu, String url) throws Exception {
		menu.findViewById(R.id.PressMe).performClick();
		ActivityController<FastestFingerActivity> controller = next(menu, FastestFingerActivity.class);
		FastestFingerActivity fff = controller.get();
		// The url field is replaced before setup runs onCreate, so the round fetches from the
		// test's own server instead of the value the field starts with.
		if (url != null) {
			fff.url = url;
		}
		controller.setup();
		return fff;
	}

	/** Runs the main looper task by task for that long (idleFor would run the countdown out). */
	static void idleFor(int seconds) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + seconds * 1000;
		// runOneTask moves the clock to the next task's time, so the countdown advances one tick
		// per task instead of being drained at once; the loop also stops when nothing is
		// scheduled.
		while (SystemClock.uptimeMillis() < end && !looper.getNextScheduledTaskTime().isZero()) {
			looper.runOneTask();
		}
	}

	/** Draws the window every 16 ms of looper time, as a phone does, until done or 5 s have passed. */
	static void drawUntil(Activity activity, BooleanSupplier done) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Reflection reaches the decor view's attach info so that its drawing time can be set to
		// looper time, which animations read while drawing.
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(decor);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 5000 / 16 gives 312 frames, about 5 s of looper time; each frame first idles 16 ms so
		// that posted work runs before the draw.
		for (int frame = 0; frame < 5000 / 16 && !done.getAsBoolean(); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawingTime.setLong(info, SystemClock.uptimeMillis());
			decor.draw(canvas);
		}
	}

	static Button[] options(FastestFingerActivity fff) {
		return new Button[] { fff.Opt1, fff.Opt2, fff.Opt3, fff.Opt4 };
	}

	/** Taps the options in the given order, e.g. "B-D-A-C", and waits for the answer to be shown. */
	static void tap(FastestFingerActivity fff, String order) throws Exception {
		Button[] options = options(fff);
		for (String letter : order.split("-")) {
			// 'B' - 'A' is 1, so the letter "B" taps the second option.
			options[letter.charAt(0) - 'A'].performClick();
		}
		// A wrong order finishes the activity while a right one sets rightAnsDialog, so either
		// outcome ends the wait.
		idleUntil(() -> fff.isFinishing() || fff.rightAnsDialog != null);
	}

	static int background(Button option) {
		// The shadow reports the resource id the background was loaded from, which the tests
		// compare with drawable ids.
		return shadowOf(option.getBackground()).getCreatedFromResId();
	}

	@Test
	public void allFourRightCongratulatesThenNextOpensTheMainGame() throws Exception {
		app.getApplicationInfo().targetSdkVersion = 34;
		FastestFingerActivity fff = question(menu(), null);
		assertEquals(fff.Question, fff.Que.getText().toString());
		assertEquals(fff.OptionA, fff.Opt1.getText().toString());
		// The banner must be the first child of linearLayout, and the engfff database must already
		// be on disk.
		assertTrue(((LinearLayout) fff.findViewById(R.id.linearLayout)).getChildAt(0) instanceof AdView);
		assertTrue(new File(fff.getDatabasePath("engfff").getPath()).exists());

		idleFor(3);
		// After 3 s of ticks the count reads, for example, 17; parsed as a double it yields 20 -
		// 17.0 = 3.0, so the result text must say "correct answer in 3.0 Seconds".
		double left = Double.parseDouble(fff.count.getText().toString());
		tap(fff, fff.correctSequence);
		for (Button option : options(fff)) {
			int drawable = background(option);
			// Every option must end on a green drawable; the range check takes answer_green_a to
			// answer_green_d as consecutive ids.
			assertTrue(drawable >= R.drawable.answer_green_a && drawable <= R.drawable.answer_green_d);
		}
		assertTrue(fff.textRupess.getText().toString().contains("correct answer in " + (20 - left) + " Seconds"));
		fff.next.performClick();
		next(fff, MekPlay.class);
		assertTrue(fff.isFinishing());

		SQLiteDatabase engfff = SQLiteDatabase.openDatabase(fff.getDatabasePath("engfff").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The answered question's id must be stored as completed in the engfff database.
		Cursor completed = engfff.rawQuery("select Question_id from fastest_finger_completed_qstns", null);
		assertTrue(completed.moveToFirst());
		assertEquals(fff.questId, completed.getInt(0));
		engfff.close();
	}

	@Test
	public void aWrongOrderShowsTheRightOneAndOpensTheMainGameAtOnce() throws Exception {
		FastestFingerActivity fff = question(menu(), null);
		Button[] options = options(fff);
		for (Button option : options) {
			assertNotNull(option.getAnimation());
		}
		String[] right = fff.correctSequence.split("-");
		// Swapping the first two letters keeps the last two in place, so a right B-D-A-C becomes
		// D-B-A-C.
		String wrong = right[1] + "-" + right[0] + "-" + right[2] + "-" + right[3];
		tap(fff, wrong);
		// A wrong order shows no result dialog and starts the main game straight away.
		assertNull(fff.rightAnsDialog);
		next(fff, MekPlay.class);
		for (Button option : options) {
			assertNotNull(option.getAnimation());
		}
		// For a right B-D-A-C, Opt1 must show answera + 1, the plain drawable for B, and Opt3 must
		// show answer_green_a + 0 for A, which this order got right.
		assertEquals(R.drawable.answera + "ABCD".indexOf(right[0]), background(fff.Opt1));
		assertEquals(R.drawable.answer_green_a + "ABCD".indexOf(right[2]), background(fff.Opt3));
	}

	@Test
	public void onAPhoneTheOptionsSlideInOnceAndTheCountdownStarts() throws Exception {
		KBC menu = menu();
		// With real view animations the options only move as frames are drawn, so drawUntil
		// supplies the frames; the finally block restores the default for other tests.
		ShadowView.setUseRealViewAnimations(true);
		try {
			FastestFingerActivity fff = open(menu, null);
			drawUntil(fff, () -> fff.countDownTimer != null && fff.Opt4.isClickable());
			assertNotNull(fff.countDownTimer);
			for (Button option : options(fff)) {
				assertTrue(option.isClickable());
			}
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
	}

	@Test
	public void withoutExternalStorageTheRoundAndTheMainGameStillStart() throws Exception {
		// A path below /dev/null cannot be a directory, so nothing can be written to external
		// storage; both screens must still load a question.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/dev/null/sdcard"));
		FastestFingerActivity fff = question(menu(), null);
		assertEquals(fff.Question, fff.Que.getText().toString());
		MekPlay game = Robolectric.buildActivity(MekPlay.class).setup().get();
		assertTrue(game.Que.getText().length() > 0);
	}

	@Test
	public void timeUpThenOkOpensTheMainGame() throws Exception {
		FastestFingerActivity fff = question(menu(), null);
		// 21 s runs past the 20 s countdown that the result text is measured against.
		idleFor(21);
		AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry Your Time is Up !", shadowOf(timeUp).getMessage());
		press(timeUp, AlertDialog.BUTTON_POSITIVE);
		next(fff, MekPlay.class);
	}

	@Test
	public void backPausesTheCountdownNoResumesItAndYesCloses() throws Exception {
		FastestFingerActivity fff = question(menu(), null);
		idleFor(5);
		back(fff);
		String left = fff.count.getText().toString();
		// While the back dialog is up, the count must not change.
		idleFor(5);
		assertEquals(left, fff.count.getText().toString());
		fff.no.performClick();
		idleFor(2);
		// After No the count resumes, so 15 becomes 13 two seconds later, and the activity stays
		// open.
		assertEquals(Integer.parseInt(left) - 2, Integer.parseInt(fff.count.getText().toString()));
		assertFalse(fff.isFinishing());
		back(fff);
		fff.yes.performClick();
		assertTrue(fff.isFinishing());
	}

	@Test
	public void withoutNetworkOkCloses() throws Exception {
		KBC menu = menu();
		// With no active network, opening the round shows the Connection Problem dialog instead of
		// a question.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		menu.findViewById(R.id.PressMe).performClick();
		FastestFingerActivity fff = next(menu, FastestFingerActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection Problem...", shadowOf(dialog).getTitle());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(fff.isFinishing());
	}

	@Test
	public void completedQuestionsWaitUntilAllAreDone() throws Exception {
		KBC menu = menu();
		FastestFingerDBHelper questions = new FastestFingerDBHelper(app);
		questions.createDataBase();
		// Marking ids 1 to 4 completed leaves 5 as the question the round must pick.
		for (int id = 1; id <= 4; id++) {
			questions.insertFFFCompletedQuestion(id);
		}
		FastestFingerActivity fff = question(menu, null);
		assertEquals(5, fff.questId);

		// Once 5 is also completed, the next opening must reset and still show a question; the
		// listener counts the media players created from here on, and exactly one is expected.
		questions.insertFFFCompletedQuestion(5);
		int[] sounds = { 0 };
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
		FastestFingerActivity again = question(menu, null);
		assertEquals(again.Question, again.Que.getText().toString());
		assertEquals(1, sounds[0]);
	}

	@Test
	public void anOldFetchDateDownloadsTheServedQuestions() throws Exception {
		KBC menu = menu();
		MEKUtilsDatabaseHelper utils = new MEKUtilsDatabaseHelper(app);
		// An old fetch date makes opening the round fetch the question database again.
		utils.insertFFFDBFetchDate("2020-01-01 10:00:00");

		File served = new File(app.getCacheDir(), "served");
		// The served file is a SQLite database with the same two tables and 100 questions, each
		// answered A-B-C-D.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(served.getPath(), null,
				SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		db.execSQL("CREATE TABLE fastest_finger (_id INTEGER PRIMARY KEY, Question, OptionA, OptionB,"
				+ " OptionC, OptionD, correct_sequence)");
		db.execSQL("CREATE TABLE fastest_finger_completed_qstns (Question_id)");
		for (int id = 1; id <= 100; id++) {
			db.execSQL("INSERT INTO fastest_finger VALUES (?, ?, 'a', 'b', 'c', 'd', 'A-B-C-D')",
					new Object[] { id, "Served question " + id });
		}
		db.close();
		byte[] bytes = Files.readAllBytes(served.toPath());
		// A download cut off half way keeps the questions there were; a whole one replaces them.
		for (int sent : new int[] { bytes.length / 2, bytes.length }) {
			// The date is set back before each round so that both openings download.
			utils.updateFFFDBFetchDate("2020-01-01 10:00:00");
			// Port 0 lets the system choose a free port, which is read back for the URL.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				// The header always announces the whole file, but only sent bytes follow, so the
				// half case ends early.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes, 0, sent);
				exchange.close();
			});
			server.start();
			try {
				FastestFingerActivity fff = question(menu,
						"http://127.0.0.1:" + server.getAddress().getPort() + "/engfff");
				// Only the whole download may replace the questions: then the shown question comes
				// from the served file and the stored file has its exact byte count.
				assertEquals(sent == bytes.length, fff.Question.startsWith("Served question "));
				assertEquals(sent == bytes.length, new FastestFingerDBHelper(app).getDBBytecount() == bytes.length);
			} finally {
				server.stop(0);
			}
		}
		Cursor fetched = utils.getLastFFFDBFetchDate();
		fetched.moveToFirst();
		// After the downloads the stored fetch date must be less than one whole hour old.
		assertEquals(0, MEKDateUtil.getTimeDiffInHours(fetched.getString(0)));
		utils.close();
	}
}
