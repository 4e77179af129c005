/*
 * Plays the ladder from level 1. showQuestion loads a question for the current level, filling the
 * question text, the four option buttons, the prize text and the expected answer letter. Each
 * button's handler compares its own letter with that answer. A right answer marks the question
 * completed, then either climbs and reloads or, on the last index of AmountInNO, opens the name
 * dialog. A wrong answer opens the dialog with the level below. OK there hands the name and index
 * to Share, closes the database and finishes.
 */
package galvevik.telugu.kotiswarenglish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import indigenous.telugu.meloevarukotiswarudu.database.MekDatabaseHelper;

import java.io.IOException;

/**
 * Main game. One question a rung up the prize ladder: a right answer climbs, a wrong one or the
 * top rung ends the game, and the player's name then opens the certificate.
 */
public class MekPlay extends Activity {

	final MekDatabaseHelper db = new MekDatabaseHelper(this);
	TextView Que, amount;
	Button[] options;
	String[] amountNoArray;
	String answer;
	int level, questId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mekplay);

		Que = (TextView) findViewById(R.id.Question);
		amount = (TextView) findViewById(R.id.Amount);
		options = new Button[] { (Button) findViewById(R.id.Option1),
				(Button) findViewById(R.id.Option2), (Button) findViewById(R.id.Option3),
				(Button) findViewById(R.id.Option4) };
		amountNoArray = getResources().getStringArray(R.array.AmountInNO);

		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < options.length; i++) {
			// Button i stands for the letter 'A' + i, so the third button (i = 2) answers "C"
			// against the stored answer letter.
			final String letter = String.valueOf((char) ('A' + i));
			options[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (letter.equals(answer)) {
						db.insertCompletedQuestion(questId, level);
						if (level == amountNoArray.length - 1) {
							nameDialog(level);
						} else {
							level++;
							showQuestion();
						}
					} else {
						// This is the index of the last rung won: a miss on level 3 reports 2, and
						// a miss on level 1 reports 0.
						nameDialog(level - 1);
					}
				}
			});
		}
		// Rungs start at 1, so AmountInNO[0] is never shown as a prize; index 0 is only reported
		// after missing the first question.
		level = 1;
		showQuestion();
	}

	// When every question of the rung is completed, the rung's list is cleared and asked again.
	public void showQuestion() {
		Cursor c = db.getQuestionOptAnswer(level);
		if (!c.moveToFirst()) {
			c.close();
			db.deleteAll(level);
			c = db.getQuestionOptAnswer(level);
			c.moveToFirst();
		}
		Que.setText(c.getString(0));
		for (int i = 0; i < options.length; i++) {
			options[i].setText(c.getString(i + 1));
		}
		// Columns 1 to 4 hold the option texts, 5 the answer letter and 6 the question id that a
		// right answer marks as completed.
		answer = c.getString(5);
		questId = c.getInt(6);
		c.close();
		amount.setText(amountNoArray[level]);
	}

	public void nameDialog(final int index) {
		final EditText name = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter your name");
		builder.setView(name);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MekPlay.this, Share.class);
				intent.putExtra("PlayeName", name.getText().toString());
				intent.putExtra("Index", index);
				startActivity(intent);
				db.close();
				finish();
			}
		});
		builder.show();
	}
}
