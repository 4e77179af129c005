/*
 * Checks the splash, the menu and its dialogs under Robolectric, starting screens with the Launch
 * helpers and reading what each click starts from the activity's shadow. Media info for the main
 * tone is registered before each test, so the menu's player can be followed through STARTED and
 * STOPPED. The tests cover the splash's dots and timing, help, play with its stored dates,
 * sharing, store links, the premium popups and the back-key dialogs.
 */
package galvevik.telugu.kotiswarenglish;

import static galvevik.telugu.kotiswarenglish.Launch.back;
import static galvevik.telugu.kotiswarenglish.Launch.idleUntil;
import static galvevik.telugu.kotiswarenglish.Launch.menu;
import static galvevik.telugu.kotiswarenglish.Launch.next;
import static galvevik.telugu.kotiswarenglish.Launch.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import indigenous.telugu.meloevarukotiswarudu.database.MEKUtilsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void tone() {
		// ShadowMediaPlayer needs media info for a data source before it can prepare it; the
		// tone's resource Uri gets a 100 ms length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.kbc_tone_main),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void splashFillsTheDotsThenOpensTheMenuWhichPlaysItsToneAndCopiesItsDatabase() throws Exception {
		long start = System.currentTimeMillis();
		Activity splash = Launch.launcher();
		View[] dots = { splash.findViewById(R.id.dotImageView1), splash.findViewById(R.id.dotImageView2),
				splash.findViewById(R.id.dotImageView3) };
		for (int shown = 1; shown <= 3; shown++) {
			final View dot = dots[shown - 1];
			idleUntil(() -> dot.getVisibility() == View.VISIBLE);
			// After dot n appears, exactly the first n dots are visible; after the second dot,
			// dots 1 and 2 are visible but not dot 3.
			for (int i = 0; i < 3; i++) {
				assertEquals(i < shown, dots[i].getVisibility() == View.VISIBLE);
			}
		}
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Opening the menu must take at least 4 × 786 = 3144 ms of wall time.
		assertTrue(System.currentTimeMillis() - start >= 4 * 786);
		assertTrue(splash.isFinishing());
		KBC menu = next(splash, KBC.class).setup().get();
		assertEquals(State.STARTED, shadowOf(menu.mp).getState());
		assertTrue(menu.getDatabasePath("mekutils").exists());
	}

	@Test
	public void aSplashWhoseMainThreadFallsBehindStillOpensTheMenuOnce() throws Exception {
		Activity splash = Launch.launcher();
		// Sleeping 8 × 786 ms without running the looper lets all delayed work pile up; a single
		// idle must still start the menu exactly once.
		Thread.sleep(8 * 786);
		shadowOf(Looper.getMainLooper()).idle();
		next(splash, KBC.class);
		// No second start of the menu may be queued.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void helpStopsTheToneAndShowsTheRulesAndTheToneReplaysOnReturn() {
		ActivityController<KBC> controller = Robolectric.buildActivity(KBC.class).setup();
		KBC menu = controller.get();
		menu.findViewById(R.id.Help).performClick();
		assertEquals(State.STOPPED, shadowOf(menu.mp).getState());
		MekHelp help = next(menu, MekHelp.class).setup().get();
		// The rules text is the first child of the layout root under android.R.id.content.
		ViewGroup screen = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		TextView rules = (TextView) screen.getChildAt(0);
		assertEquals(help.getString(R.string.help_rules), rules.getText().toString());

		// Cycling the menu through stop and restart must start the tone again.
		controller.pause().stop().restart().start().resume();
		assertEquals(State.STARTED, shadowOf(menu.mp).getState());
	}

	@Test
	public void playStoresTheDatesOnceAndOpensFastestFingerFirst() {
		KBC menu = menu();
		// Pressing Play twice must store the install and last-shown dates only once.
		for (int i = 0; i < 2; i++) {
			menu.findViewById(R.id.PressMe).performClick();
			next(menu, FastestFingerActivity.class);
		}
		MEKUtilsDatabaseHelper utils = new MEKUtilsDatabaseHelper(menu);
		Cursor install = utils.getInstallDate(), shown = utils.getLastShownDate();
		assertEquals(1, install.getCount());
		assertEquals(1, shown.getCount());
		install.moveToFirst();
		shown.moveToFirst();
		// Both rows hold the same first-run timestamp.
		assertEquals(install.getString(0), shown.getString(0));
		utils.close();
	}

	@Test
	public void shareDialogCancelsOrHandsTheStoreLinkToTheShareSheet() {
		KBC menu = menu();
		menu.findViewById(R.id.Share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel only dismisses the dialog and starts nothing.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.Share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fb_share_btn).performClick();
		// With no photoPath extra, FBShareActivity sends the store link as plain text.
		FBShareActivity share = next(menu, FBShareActivity.class).setup().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=galvevik.telugu.kotiswarenglish"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void storeButtonsPopupsAndMoreApps() {
		KBC menu = menu();
		menu.findViewById(R.id.kbc_english).performClick();
		assertEquals("market://details?id=galvevik.telugu.kotiswarquiz1",
				shadowOf(menu).getNextStartedActivity().getDataString());
		menu.findViewById(R.id.Quit).performClick();
		// Quit starts no activity; it only logs onBackPressed under the StartAppAd tag.
		assertEquals("onBackPressed", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		// The popups are called directly; their buttons lead to fastest finger, the main game or
		// the premium store page.
		menu.createFFFRemainderPopup();
		ShadowDialog.getLatestDialog().findViewById(R.id.continueFFF).performClick();
		next(menu, FastestFingerActivity.class);
		menu.createFFFExpiredPopup();
		ShadowDialog.getLatestDialog().findViewById(R.id.continueMainGame).performClick();
		next(menu, MekPlay.class);
		menu.createFFFExpiredPopup();
		ShadowDialog.getLatestDialog().findViewById(R.id.buyPremium).performClick();
		assertEquals("market://details?id=galvevik.telugu.kotiswar.premiumv5",
				shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksForARatingUntilChosenThenConfirmsTheExit() {
		KBC menu = menu();
		back(menu);
		// The first back asks for a rating; its negative button opens the app's store page and
		// keeps the menu open.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=galvevik.telugu.kotiswarenglish",
				shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(menu.isFinishing());

		// Once a choice has been made, back asks to confirm the exit: neutral stays, and positive
		// finishes.
		back(menu);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Really Want To Exit From This Game ?", shadowOf(exit).getMessage());
		press(exit, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(menu.isFinishing());
		back(menu);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void remindMeLaterClosesTheApp() {
		KBC menu = menu();
		back(menu);
		// On the first back, the rating dialog's positive button closes the menu.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}
}
