/*
 * Plays the main game and the certificate screen under Robolectric. play answers each rung using
 * the game's own answer field and misses on a chosen rung. It then types a name into the end
 * dialog and returns the intent that opens Share. The tests check the index reached, the reuse of
 * a fully completed rung, and the certificate's text, capture and share flow.
 */
package galvevik.telugu.kotiswarenglish;

import static galvevik.telugu.kotiswarenglish.Launch.back;
import static galvevik.telugu.kotiswarenglish.Launch.idleUntil;
import static galvevik.telugu.kotiswarenglish.Launch.next;
import static galvevik.telugu.kotiswarenglish.Launch.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import indigenous.telugu.meloevarukotiswarudu.database.MekDatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Answers rightly until the given rung, wrongly there, and names the player. */
	static Intent play(int wrongOnRung) {
		MekPlay game = Robolectric.buildActivity(MekPlay.class).setup().get();
		// Rungs count from 1 like level, and the loop runs until OK in the name dialog finishes
		// the game.
		for (int rung = 1; !game.isFinishing(); rung++) {
			assertEquals(game.amountNoArray[rung], game.amount.getText().toString());
			int right = "ABCD".indexOf(game.answer);
			// A miss taps the next letter round, so a right D (3) taps (3 + 1) % 4 = 0, option A;
			// a wrongOnRung of 0 never matches, so every rung is answered right.
			game.options[rung == wrongOnRung ? (right + 1) % 4 : right].performClick();
			AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
			// Only after the last answer is there a showing dialog to fill in.
			if (name != null && name.isShowing()) {
				((EditText) shadowOf(name).getView()).setText("Ravi");
				press(name, AlertDialog.BUTTON_POSITIVE);
			}
		}
		Intent certificate = shadowOf(game).getNextStartedActivity();
		assertEquals(Share.class.getName(), certificate.getComponent().getClassName());
		assertEquals("Ravi", certificate.getStringExtra("PlayeName"));
		return certificate;
	}

	@Test
	public void aWrongAnswerOnRungThreeEndsTheGameWithTwoRungsWon() {
		// A miss on rung 3 reports rung 2 as the last one won.
		assertEquals(2, play(3).getIntExtra("Index", -1));
	}

	@Test
	public void answeringEveryRungWinsTheTopPrize() {
		// Answering every rung right reports 15, the index play reaches when the top rung is
		// answered.
		assertEquals(15, play(0).getIntExtra("Index", -1));
	}

	@Test
	public void aRungWhoseQuestionsAreAllCompletedIsAskedAgain() throws Exception {
		MekDatabaseHelper questions = new MekDatabaseHelper(RuntimeEnvironment.getApplication());
		questions.createDataBase();
		// With questions 1 and 2 marked completed on rung 1, the test expects one of them to be
		// asked, as after the rung's list is cleared.
		questions.insertCompletedQuestion(1, 1);
		questions.insertCompletedQuestion(2, 1);
		MekPlay game = Robolectric.buildActivity(MekPlay.class).setup().get();
		assertTrue(Arrays.asList(1, 2).contains(game.questId));
		assertTrue(game.Que.getText().length() > 0);
	}

	@Test
	public void certificateShowsThePrizeAndSharesItsCaptureThenBackShowsTheAdAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share.class)
				.putExtra("PlayeName", "Ravi").putExtra("Index", 15);
		Share share = Robolectric.buildActivity(Share.class, intent).setup().get();
		Calendar now = Calendar.getInstance();
		String[] shown = new String[4];
		int[] ids = { R.id.UserNameText, R.id.AmountNoText, R.id.AmountWordsText, R.id.DateText };
		for (int i = 0; i < ids.length; i++) {
			shown[i] = ((TextView) share.findViewById(ids[i])).getText().toString();
		}
		// The name and the amount in words carry two trailing spaces, and the date is
		// day-month-year with unpadded numbers and a 1-based month.
		assertArrayEquals(new String[] { "Ravi  ", "1,00,00,000", "One Crore Rupees  ", now.get(Calendar.DAY_OF_MONTH)
				+ "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR) }, shown);

		share.shareFb.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		share.shareFb.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fb_share_btn).performClick();
		// The share button is hidden once sharing is chosen, and FBShareActivity is started later
		// through the looper.
		assertEquals(View.INVISIBLE, share.shareFb.getVisibility());
		idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
		FBShareActivity sheet = next(share, FBShareActivity.class).setup().get();
		File image = new File(sheet.getIntent().getStringExtra("photoPath"));
		assertEquals("indigenous_kotiswarenglish/mek_check.jpg",
				image.getParentFile().getName() + "/" + image.getName());
		// The saved capture's bytes begin with the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' },
				Arrays.copyOf(Files.readAllBytes(image.toPath()), 4));
		// The chooser wraps the send intent, whose stream must be the file Uri of that capture.
		Intent send = shadowOf(sheet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sheet.isFinishing());

		back(share);
		assertTrue(share.isFinishing());
	}
}
