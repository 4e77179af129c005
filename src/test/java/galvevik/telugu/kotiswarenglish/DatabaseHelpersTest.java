/*
 * Exercises the two database helpers directly on Robolectric's application context. One test
 * drains the fastest-finger questions by marking each completed until the query returns none, then
 * checks that the reset brings them back. The other writes the fetch and last-shown dates once
 * each and then updates them, expecting a single row each that holds the update.
 */
package galvevik.telugu.kotiswarenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import indigenous.telugu.meloevarukotiswarudu.database.MEKUtilsDatabaseHelper;
import indigenous.telugu.meloevarukotiswarudu.database.MekDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void fastestFingerQuestionsOfEngkbcRunOutAndComeBackAfterTheReset() throws Exception {
		MekDatabaseHelper helper = new MekDatabaseHelper(app);
		helper.createDataBase();
		int asked = 0;
		// The condition fetches a fresh cursor each round and ends the loop once no uncompleted
		// question is left; each correct sequence, such as A-B-C-D, must have four letters.
		for (Cursor c; (c = helper.getFFFQuestionOptCorrSeq()).moveToFirst(); c.close()) {
			assertEquals(4, c.getString(5).split("-").length);
			helper.insertFFFCompletedQuestion(c.getInt(6));
			asked++;
		}
		// Five questions were asked before the query ran dry, and the reset must delete exactly
		// those five completed rows.
		assertEquals(5, asked);
		assertEquals(5, helper.deleteAllFFFRecords());
		assertTrue(helper.getFFFQuestionOptCorrSeq().moveToFirst());
		helper.close();
	}

	@Test
	public void fetchAndLastShownDatesAreInsertedThenRowOneIsUpdated() throws Exception {
		MEKUtilsDatabaseHelper helper = new MEKUtilsDatabaseHelper(app);
		helper.createDataBase();
		helper.insertDBFetchDate("2026-01-01 10:00:00");
		helper.updateDBFetchDate("2026-02-02 11:00:00");
		helper.insertLastShownDate("2026-03-03 12:00:00");
		helper.updateLastShownDate("2026-04-04 13:00:00");
		Cursor fetch = helper.getLastDBFetchDate(), shown = helper.getLastShownDate();
		assertEquals(1, fetch.getCount());
		assertEquals(1, shown.getCount());
		fetch.moveToFirst();
		shown.moveToFirst();
		assertEquals("2026-02-02 11:00:00", fetch.getString(0));
		assertEquals("2026-04-04 13:00:00", shown.getString(0));
		helper.close();
	}
}
