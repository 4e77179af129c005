/*
 * Runs one timed ordering round. A question with four options and its correct order is loaded from
 * a local database and animated in. The player then taps all four options in order within 20
 * seconds, and the chosen order is revealed against the correct one before moving on to MekPlay.
 * On start, when a network is present and the last recorded check is more than 72 hours old, a
 * background task first downloads the question database file. Loading runs on a worker thread that
 * fills shared fields and posts to a main-thread Handler. That Handler starts the question
 * animation; its end starts the option animation, whose end starts the timer. The fourth tap
 * triggers scoring and a chained reveal that ends in a result dialog or the next activity.
 */
package galvevik.telugu.kotiswarenglish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import indigenous.telugu.meloevarukotiswarudu.database.FastestFingerDBHelper;
import indigenous.telugu.meloevarukotiswarudu.database.MEKUtilsDatabaseHelper;
import indigenous.telugu.meloevarukotiswarudu.util.MEKDateUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FastestFingerActivity extends Activity {
	/**
	 * Log tag used by the download task's progress and size messages.
	 */
	String tag = FastestFingerActivity.class.getSimpleName();
	LinearLayout adveiwLayout;
	AdView adview;
	MediaPlayer mp;
	private SharedPreferences mPreferences_sound;
	/**
	 * Passed as the key for every sound-preference lookup; a missing key falls back to true, so
	 * sounds play by default.
	 */
	String RightPath;
	/**
	 * c1 holds the question row read by LoadData; c2 holds the last database fetch date read in
	 * onCreate.
	 */
	Cursor c1, c2;
	Typeface typeface;
	TextView Que, textRupess;
	GradientDrawable gradientDrawable;
	Button Opt1, Opt2, Opt3, Opt4;
	Button count, next, yes, no;
	Dialog rightAnsDialog, confirm;
	public CountDownTimer countDownTimer;
	String OptionA, OptionB, OptionC, OptionD, correctSequence;
	Animation questionAnimation, optionsAnimation, correctOptionAnimation1,
			correctOptionAnimation2, correctOptionAnimation3,
			correctOptionAnimation4;
	/**
	 * Slot in optionLockedArray that the next tap fills, running 0 to 3 and reset to 0 after the
	 * fourth tap.
	 */
	int optionIndex;
	String Question;
	/**
	 * Letters the player tapped, in tap order; each button disables itself once tapped, so a
	 * letter appears at most once.
	 */
	String[] optionLockedArray;
	/**
	 * Correct order split from correctSequence, compared slot by slot with optionLockedArray.
	 */
	String[] correctSequenceArray;
	String url = "https://files.example/s/engfff?dl=1";
	int questId;
	ProgressDialog pd;
	/**
	 * While true, onKeyDown ignores the back key so the animations are not interrupted.
	 */
	public boolean animationStarted;
	final FastestFingerDBHelper db = new FastestFingerDBHelper(this);
	final MEKUtilsDatabaseHelper utilDB = new MEKUtilsDatabaseHelper(this);
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Number of slots where the player's letter matched the correct one; only 4 counts as a full
	 * win.
	 */
	int rightAnsIndex = 0;

	/**
	 * Builds the download progress dialog when showDialog(DIALOG_DOWNLOAD_PROGRESS) is called from
	 * the download task; any other id yields no dialog. The dialog is horizontal so
	 * onProgressUpdate can set a 0 to 100 percentage, and it cannot be cancelled while the file is
	 * written.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setMessage("Downloading new questions fron server please wait...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private void startDownload() {
		new DownloadFileAsync().execute(url);
	}

	/**
	 * Downloads the question database file when its size differs from the local backup's size,
	 * then always hands off to LoadData in onPostExecute, whether or not anything was downloaded
	 * or the download failed.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Set only when the progress dialog was requested, so onPostExecute dismisses that dialog
		 * only if it exists.
		 */
		boolean isDataFetched;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint({ "SdCardPath", "NewApi" })
		@Override
		protected String doInBackground(String... aurl) {

			// A second copy of the download is written here on external storage, and its byte
			// count is what later runs compare against.
			String DB_PATH_BACKUP = Environment.getExternalStorageDirectory()
					+ "/data/galvevik.telugu.kotiswarenglish/databases/mekbackup";
			try {
				String DB_PATH = getDatabasePath("engfff").getParent();
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// The server's Content-Length, which is -1 when the size is not reported; in that
				// case nothing is downloaded.
				int lenghtOfFile = conexion.getContentLength();
				int dbBackupByteCount = (int) db.getDBBytecount();
				pd.dismiss();
				Log.d(tag, "dbBackupByteCount: " + dbBackupByteCount);
				Log.d(tag, "Lenght of file: " + lenghtOfFile);
				// A download happens only when the size is known and differs from the saved
				// backup, e.g. backup 1048576 bytes and server 1050000 bytes.
				if (lenghtOfFile != -1) {
					if (dbBackupByteCount != lenghtOfFile) {
						// showDialog must run on the UI thread, so it is posted from this
						// background method.
						runOnUiThread(new Runnable() {
							public void run() {
								showDialog(DIALOG_DOWNLOAD_PROGRESS);
							}
						});
						isDataFetched = true;
						InputStream input = new BufferedInputStream(url
								.openStream());
						File file = new File(DB_PATH_BACKUP,"engfff");
						OutputStream output = new FileOutputStream(file);

						// Writes to a temporary name first so a partial download never replaces
						// the database that LoadData reads.
						File file2 = new File(DB_PATH,"engfff.download");
						OutputStream output2 = new FileOutputStream(file2);

						byte data[] = new byte[1024];

						long total = 0;

						int count;
						while ((count = input.read(data)) != -1) {
							total += count;
							// Percent done as an integer, e.g. 524288 of 1048576 bytes gives 50;
							// the multiply is done in long to avoid overflow on large files.
							publishProgress("" + (int) ((total * 100) / lenghtOfFile));
							output.write(data, 0, count);
							output2.write(data, 0, count);
						}
						output.flush();
						output.close();
						output2.flush();
						output2.close();
						input.close();
						// Only a complete download replaces the live database file; a short read
						// leaves the old file in place while keeping the .download file.
						if (total == lenghtOfFile) {
							file2.renameTo(new File(DB_PATH, "engfff"));
						}

					}
				}
			} catch (Exception e) {
				// Any network or file error is only logged; onPostExecute still loads questions
				// from the existing database.
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread with the percent string from doInBackground and pushes it into the
		 * horizontal progress bar.
		 */
		protected void onProgressUpdate(String... progress) {
			Log.d(tag, progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String unused) {
			if (isDataFetched) {
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			}
			// Shows the loading dialog that the Handler dismisses once LoadData has filled the
			// question fields.
			pd = ProgressDialog.show(FastestFingerActivity.this, null,
					"Loading Data Please wait...");
			new LoadData().start();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stops the countdown and blanks the seconds display, so code that reads count's text must run
	 * before this call.
	 */
	public void timerCancel() {
		countDownTimer.cancel();
		count.setText("");
	}

	/**
	 * Created while the activity is being constructed on the main thread, so LoadData's message
	 * lands on the UI thread where views can be touched. It closes the loading dialog, starts the
	 * question animation and adds the banner.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			showData();
			loadBannerAd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or the platform rejects the title
		// removal.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fastest_finger);

		count = (Button) findViewById(R.id.Timer);
		typeface = Typeface.createFromAsset(getAssets(),
				"SHTXSridharTxtX.ttf");
		Que = (TextView) findViewById(R.id.Question);
		Que.setTypeface(typeface);
		Opt1 = (Button) findViewById(R.id.Option1);
		Opt2 = (Button) findViewById(R.id.Option2);
		Opt3 = (Button) findViewById(R.id.Option3);
		Opt4 = (Button) findViewById(R.id.Option4);

		// Options stay hidden until the slide-down animation reveals them with text and
		// backgrounds.
		Opt1.setVisibility(View.INVISIBLE);
		Opt2.setVisibility(View.INVISIBLE);
		Opt3.setVisibility(View.INVISIBLE);
		Opt4.setVisibility(View.INVISIBLE);

		questionAnimation = AnimationUtils.loadAnimation(this,
				R.anim.left_to_right);
		optionsAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down);
		// Each reveal step gets its own Animation instance because setAnimationListener replaces
		// the listener. Four separate instances let each step carry its own chained listener.
		correctOptionAnimation1 = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_corr_seq);
		correctOptionAnimation2 = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_corr_seq);
		correctOptionAnimation3 = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_corr_seq);
		correctOptionAnimation4 = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_corr_seq);
		// Without a network the round never loads; the dialog only offers to close the activity.
		if (isNetworkAvailable()) {
			try {
				db.createDataBase();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			c2 = utilDB.getLastFFFDBFetchDate();
			if (c2.moveToNext()) {
				String lastDBDownloadDate = c2.getString(0);
				long timeDiffInHours = MEKDateUtil
						.getTimeDiffInHours(lastDBDownloadDate);
				// Rechecks the server at most about every three days. The date is saved before
				// downloading, so a failed download still waits another 72 hours.
				if (timeDiffInHours > 72) {
					utilDB.updateFFFDBFetchDate(MEKDateUtil.getCurrentDateTime());
					pd = ProgressDialog.show(this, null,
							"Checking for new questions updates from server please wait...");
					startDownload();
				} else {
					pd = ProgressDialog.show(this, null,
							"Loading Data Please wait...");
					new LoadData().start();
				}
			} else {
				// First run with no saved date: the date is recorded and questions load straight
				// from the local file without a server check.
				utilDB.insertFFFDBFetchDate(MEKDateUtil.getCurrentDateTime());
				pd = ProgressDialog.show(this, null,
						"Loading Data Please wait...");
				new LoadData().start();
			}
			c2.close();

		} else {
			internetDialog();
		}
		// Set after loading has started, but before any tap is possible, since buttons stay
		// unclickable until the option animation ends.
		optionIndex = 0;
		optionLockedArray = new String[4];
		correctSequenceArray = new String[4];

		// Each of the four handlers stores its letter in the next slot and disables its button. On
		// the fourth tap (slot 3), the timer is cancelled directly rather than through
		// timerCancel, so count keeps the remaining seconds that rightAnswerDialog reads. Scoring
		// then starts.
		Opt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opt1.setBackgroundResource(R.drawable.answer_orange_a);

				optionLockedArray[optionIndex] = "A";
				Opt1.setClickable(false);
				if (optionIndex == 3) {
					countDownTimer.cancel();
					if (mp != null) {
						mp.stop();
					}
					drawlastOptionOrange("option1");
					optionIndex = 0;
				} else {
					optionIndex++;
				}

			}

		});

		Opt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opt2.setBackgroundResource(R.drawable.answer_orange_b);

				optionLockedArray[optionIndex] = "B";
				Opt2.setClickable(false);
				if (optionIndex == 3) {
					countDownTimer.cancel();
					if (mp != null) {
						mp.stop();
					}
					drawlastOptionOrange("option2");
					optionIndex = 0;
				} else {
					optionIndex++;
				}

			}

		});

		Opt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opt3.setBackgroundResource(R.drawable.answer_orange_c);

				optionLockedArray[optionIndex] = "C";
				Opt3.setClickable(false);
				if (optionIndex == 3) {
					countDownTimer.cancel();
					if (mp != null) {
						mp.stop();
					}
					drawlastOptionOrange("option3");
					optionIndex = 0;
				} else {
					optionIndex++;
				}
			}

		});

		Opt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opt4.setBackgroundResource(R.drawable.answer_orange_d);

				optionLockedArray[optionIndex] = "D";
				Opt4.setClickable(false);
				if (optionIndex == 3) {
					countDownTimer.cancel();
					if (mp != null) {
						mp.stop();
					}
					drawlastOptionOrange("option4");
					optionIndex = 0;
				} else {
					optionIndex++;
				}
			}

		});

	}

	/**
	 * Reports true whenever any active network is known, without checking whether it is actually
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	private void internetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Connection Problem...");
		builder.setIcon(R.drawable.ic_launcher_mek1);
		builder.setMessage("Please check your mobile is connected to internet...!");

		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * adveiwLayout is only set by loadBannerAd, so the ad view is torn down only if a banner was
	 * added.
	 */
	public void onDestroy() {
		if (adveiwLayout != null) {
			adveiwLayout.removeView(adview);
			adview.destroy();
		}
		super.onDestroy();

	}

	/**
	 * Builds a standard banner with the unit id from resources and appends it to the layout;
	 * called once per loaded question from the Handler.
	 */
	private void loadBannerAd() {
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getResources()
				.getString(R.string.admobbanner_unitid));
		adveiwLayout = (LinearLayout) findViewById(R.id.linearLayout);
		adveiwLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);

	}

	public void showData() {
		Que.startAnimation(questionAnimation);
		AnimationStart();
		System.out.println("The question from showData is:" + Question);

	}

	/**
	 * Waits 786 ms on a worker thread, then returns to the UI thread to repaint the last tapped
	 * button orange and begin scoring. The sleep runs off the UI thread, so the fourth tap's
	 * orange state stays visible during the pause.
	 */
	private void drawlastOptionOrange(final String lastCheckedOption) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(786);
					runOnUiThread(new Runnable() {
						public void run() {
							if ("option1".equalsIgnoreCase(lastCheckedOption)) {
								Opt1.setBackgroundResource(R.drawable.answer_orange_a);
							} else if ("option2"
									.equalsIgnoreCase(lastCheckedOption)) {
								Opt2.setBackgroundResource(R.drawable.answer_orange_b);
							} else if ("option3"
									.equalsIgnoreCase(lastCheckedOption)) {
								Opt3.setBackgroundResource(R.drawable.answer_orange_c);
							} else if ("option4"
									.equalsIgnoreCase(lastCheckedOption)) {
								Opt4.setBackgroundResource(R.drawable.answer_orange_d);
							}
							showCorrectSeuence();
						}
					});
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	/**
	 * Splits the stored order on "-" and counts matching positions. For example, "B-D-A-C" against
	 * taps B, D, C, A gives 2, which is not a full win. The buttons are then blanked and the
	 * reveal chain begins with slot 0.
	 */
	public void showCorrectSeuence() {
		correctSequenceArray = correctSequence.split("-");
		for (int i = 0; i < correctSequenceArray.length; i++) {
			if (correctSequenceArray[i].equals(optionLockedArray[i])) {
				rightAnsIndex++;
			}
		}
		if (mp != null) {
			mp.stop();
		}

		Opt1.setBackgroundResource(R.drawable.btnback);
		Opt2.setBackgroundResource(R.drawable.btnback);
		Opt3.setBackgroundResource(R.drawable.btnback);
		Opt4.setBackgroundResource(R.drawable.btnback);
		Opt1.setText("");
		Opt2.setText("");
		Opt3.setText("");
		Opt4.setText("");

		answerSound();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Expects at least four letters in correctSequence, since the chained listeners index
		// slots 1 to 3.
		correctAnswerAnimation(correctSequenceArray[0]);
	}

	/**
	 * Fills Opt1 with the option text of the first correct letter, green if the player's first tap
	 * matched and plain if not. It then registers listeners that chain the reveal: each
	 * animation's end starts the next button's animation, and each start paints that slot. The
	 * later listeners are attached here, before the first animation can end, so every step in the
	 * chain already has its listener when it fires.
	 */
	public void correctAnswerAnimation(String correctOption) {
		Opt1.setClickable(false);
		if (correctOption.equals("A")) {
			Opt1.setText(OptionA);
			if (correctOption.equals(optionLockedArray[0])) {
				Opt1.setBackgroundResource(R.drawable.answer_green_a);
			} else {
				Opt1.setBackgroundResource(R.drawable.answera);
			}
		} else if (correctOption.equals("B")) {
			Opt1.setText(OptionB);
			if (correctOption.equals(optionLockedArray[0])) {
				Opt1.setBackgroundResource(R.drawable.answer_green_b);
			} else {
				Opt1.setBackgroundResource(R.drawable.answerb);
			}
		} else if (correctOption.equals("C")) {
			Opt1.setText(OptionC);
			if (correctOption.equals(optionLockedArray[0])) {
				Opt1.setBackgroundResource(R.drawable.answer_green_c);
			} else {
				Opt1.setBackgroundResource(R.drawable.answerc);
			}
		} else if (correctOption.equals("D")) {
			Opt1.setText(OptionD);
			if (correctOption.equals(optionLockedArray[0])) {
				Opt1.setBackgroundResource(R.drawable.answer_green_d);
			} else {
				Opt1.setBackgroundResource(R.drawable.answerd);
			}
		}
		Opt1.startAnimation(correctOptionAnimation1);
		correctOptionAnimation1
				.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						animationStarted = true;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// Starting Opt2's animation triggers its listener below, which paints slot 1.
					public void onAnimationEnd(Animation animation) {
						Opt2.startAnimation(correctOptionAnimation2);
					}
				});

		correctOptionAnimation2
				.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						Opt2.setClickable(false);
						if (correctSequenceArray[1].equals("A")) {
							Opt2.setText(OptionA);
							if (correctSequenceArray[1]
									.equals(optionLockedArray[1])) {
								Opt2.setBackgroundResource(R.drawable.answer_green_a);
							} else {
								Opt2.setBackgroundResource(R.drawable.answera);
							}
						} else if (correctSequenceArray[1].equals("B")) {
							Opt2.setText(OptionB);
							if (correctSequenceArray[1]
									.equals(optionLockedArray[1])) {
								Opt2.setBackgroundResource(R.drawable.answer_green_b);
							} else {
								Opt2.setBackgroundResource(R.drawable.answerb);
							}
						} else if (correctSequenceArray[1].equals("C")) {
							Opt2.setText(OptionC);
							if (correctSequenceArray[1]
									.equals(optionLockedArray[1])) {
								Opt2.setBackgroundResource(R.drawable.answer_green_c);
							} else {
								Opt2.setBackgroundResource(R.drawable.answerc);
							}
						} else if (correctSequenceArray[1].equals("D")) {
							Opt2.setText(OptionD);
							if (correctSequenceArray[1]
									.equals(optionLockedArray[1])) {
								Opt2.setBackgroundResource(R.drawable.answer_green_d);
							} else {
								Opt2.setBackgroundResource(R.drawable.answerd);
							}
						}
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						Opt3.startAnimation(correctOptionAnimation3);
					}
				});

		correctOptionAnimation3
				.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						Opt3.setClickable(false);
						if (correctSequenceArray[2].equals("A")) {
							Opt3.setText(OptionA);
							if (correctSequenceArray[2]
									.equals(optionLockedArray[2])) {
								Opt3.setBackgroundResource(R.drawable.answer_green_a);
							} else {
								Opt3.setBackgroundResource(R.drawable.answera);
							}
						} else if (correctSequenceArray[2].equals("B")) {
							Opt3.setText(OptionB);
							if (correctSequenceArray[2]
									.equals(optionLockedArray[2])) {
								Opt3.setBackgroundResource(R.drawable.answer_green_b);
							} else {
								Opt3.setBackgroundResource(R.drawable.answerb);
							}
						} else if (correctSequenceArray[2].equals("C")) {
							Opt3.setText(OptionC);
							if (correctSequenceArray[2]
									.equals(optionLockedArray[2])) {
								Opt3.setBackgroundResource(R.drawable.answer_green_c);
							} else {
								Opt3.setBackgroundResource(R.drawable.answerc);
							}
						} else if (correctSequenceArray[2].equals("D")) {
							Opt3.setText(OptionD);
							if (correctSequenceArray[2]
									.equals(optionLockedArray[2])) {
								Opt3.setBackgroundResource(R.drawable.answer_green_d);
							} else {
								Opt3.setBackgroundResource(R.drawable.answerd);
							}
						}
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						Opt4.startAnimation(correctOptionAnimation4);
					}
				});

		correctOptionAnimation4
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						if (correctSequenceArray[3].equals("A")) {
							Opt4.setText(OptionA);
							if (correctSequenceArray[3]
									.equals(optionLockedArray[3])) {
								Opt4.setBackgroundResource(R.drawable.answer_green_a);
							} else {
								Opt4.setBackgroundResource(R.drawable.answera);
							}
						} else if (correctSequenceArray[3].equals("B")) {
							Opt4.setText(OptionB);
							if (correctSequenceArray[3]
									.equals(optionLockedArray[3])) {
								Opt4.setBackgroundResource(R.drawable.answer_green_b);
							} else {
								Opt4.setBackgroundResource(R.drawable.answerb);
							}
						} else if (correctSequenceArray[3].equals("C")) {
							Opt4.setText(OptionC);
							if (correctSequenceArray[3]
									.equals(optionLockedArray[3])) {
								Opt4.setBackgroundResource(R.drawable.answer_green_c);
							} else {
								Opt4.setBackgroundResource(R.drawable.answerc);
							}
						} else if (correctSequenceArray[3].equals("D")) {
							Opt4.setText(OptionD);
							if (correctSequenceArray[3]
									.equals(optionLockedArray[3])) {
								Opt4.setBackgroundResource(R.drawable.answer_green_d);
							} else {
								Opt4.setBackgroundResource(R.drawable.answerd);
							}
						}
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// After the last slot is shown, the question id is recorded as completed, so
					// it counts toward exhausting the pool in LoadData. Only four matches lead to
					// the win dialog; anything less goes straight to the next activity.
					public void onAnimationEnd(Animation animation) {
						if (mp != null) {
							mp.stop();
						}
						db.insertFFFCompletedQuestion(questId);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						animationStarted = true;
						if (rightAnsIndex == 4) {
							rightAnswerDialog();
						} else {
							callMainGameIntent();
						}
					}
				});
	}

	/**
	 * Shows the win message from the remaining seconds in count. For example, "14" gives 6.0
	 * seconds elapsed, which falls in the yellow band; 5 or less is green and more than 10 is red.
	 * The Next button moves on to MekPlay.
	 */
	public void rightAnswerDialog() {
		rightAnsDialog = new Dialog(FastestFingerActivity.this);
		rightAnsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rightAnsDialog.setContentView(R.layout.congractulationdialog);
		rightAnsDialog.setCancelable(false);
		rightAnsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		next = (Button) rightAnsDialog.findViewById(R.id.Next);
		textRupess = (TextView) rightAnsDialog.findViewById(R.id.Text_Rupess);
		// Relies on count still holding whole seconds, which holds because the fourth tap cancels
		// the timer without clearing the text.
		double timeLeftInSec = Double.valueOf(count.getText().toString());
		double timeElapsed = 20 - timeLeftInSec;
		if (timeElapsed <= 5) {
			textRupess
					.setText(Html
							.fromHtml("Congratulations You are genious! you given correct answer in <font color=green>"
									+ timeElapsed
									+ "</font> Seconds and you are in a race to reach MEK Hot Seat. "));
		} else if (timeElapsed > 5 && timeElapsed <= 10) {
			textRupess
					.setText(Html
							.fromHtml("Congratulations! you given correct answer in <font color=yellow>"
									+ timeElapsed
									+ "</font> Seconds and you are in a race to reach MEK HotSeat. "));
		} else if (timeElapsed > 10) {
			textRupess
					.setText(Html
							.fromHtml("Congratulations! you given correct answer in <font color=red>"
									+ timeElapsed
									+ "</font> Seconds you need good practice to reach MEK Hot Seat quicker. "));
		}
		rightAnsDialog.show();
		rightAnswerSound();
		next.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				callMainGameIntent();
				rightAnsDialog.dismiss();
			}
		});
	}

	/**
	 * Starts MekPlay, closes both databases and ends this activity, so each round runs in a fresh
	 * instance.
	 */
	public void callMainGameIntent() {
		Intent i = new Intent(FastestFingerActivity.this, MekPlay.class);
		startActivity(i);
		closeDatabases();
		finish();
	}

	/**
	 * Releases any previous player before creating a new one, so only one MediaPlayer is held at a
	 * time. Playback happens only when the preference allows it and creation succeeded.
	 */
	public void rightAnswerSound() {
		mPreferences_sound = getSharedPreferences("kbc_pref",
				Activity.MODE_PRIVATE);
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(FastestFingerActivity.this, R.raw.rightanswer);
		if (mPreferences_sound.getBoolean(RightPath, true) && (mp != null)) {
			mp.start();
		}

	}

	/**
	 * Wires the intro sequence. The question animation's start plays the question sound, sets the
	 * text and blocks taps and back. Its end slides in all four options. The options animation's
	 * end enables taps, starts the 20-second timer and allows back again.
	 */
	public void AnimationStart() {
		questionAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						Animation_Sound();
						Que.setText(Question);
						Opt1.setClickable(false);
						Opt2.setClickable(false);
						Opt3.setClickable(false);
						Opt4.setClickable(false);
						animationStarted = true;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						Opt1.startAnimation(optionsAnimation);
						Opt2.startAnimation(optionsAnimation);
						Opt3.startAnimation(optionsAnimation);
						Opt4.startAnimation(optionsAnimation);
					}

				});
		optionsAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Opt1.setTypeface(typeface);
				Opt2.setTypeface(typeface);
				Opt3.setTypeface(typeface);
				Opt4.setTypeface(typeface);
				Opt1.setText(OptionA);
				Opt2.setText(OptionB);
				Opt3.setText(OptionC);
				Opt4.setText(OptionD);
				Opt1.setBackgroundResource(R.drawable.answera);
				Opt2.setBackgroundResource(R.drawable.answerb);
				Opt3.setBackgroundResource(R.drawable.answerc);
				Opt4.setBackgroundResource(R.drawable.answerd);
				Opt1.setClickable(false);
				Opt2.setClickable(false);
				Opt3.setClickable(false);
				Opt4.setClickable(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				Opt1.setClickable(true);
				Opt2.setClickable(true);
				Opt3.setClickable(true);
				Opt4.setClickable(true);
				countTimer();
				animationStarted = false;
			}
		});
	}

	/**
	 * Same release-then-create pattern as rightAnswerSound, using the question clip.
	 */
	public void Animation_Sound() {
		mPreferences_sound = getSharedPreferences("kbc_pref",
				Activity.MODE_PRIVATE);
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(FastestFingerActivity.this, R.raw.question);
		if (mPreferences_sound.getBoolean(RightPath, true) && (mp != null)) {
			mp.start();
		}
	}

	/**
	 * Same release-then-create pattern, using the answer clip played as the reveal begins.
	 */
	public void answerSound() {
		mPreferences_sound = getSharedPreferences("kbc_pref",
				Activity.MODE_PRIVATE);
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(FastestFingerActivity.this, R.raw.answer);
		if (mPreferences_sound.getBoolean(RightPath, true) && (mp != null)) {
			mp.start();
		}

	}

	/**
	 * Back is acted on only between animations. It pauses the round by stopping sound and
	 * cancelling the timer while the confirm dialog decides; the method returns false in every
	 * case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !animationStarted) {
			confirmBack();
			if (mp != null) {
				mp.stop();
			}
			countDownTimer.cancel();
		}
		return false;
	}

	/**
	 * Countdown that shows whole seconds left and ends the round with the time-up dialog when it
	 * reaches zero.
	 */
	public class MyCountDownTimer extends CountDownTimer {

		public void onFinish() {
			timerCancel();
			if (mp != null) {
				mp.stop();
			}
			timeFinishedDialog();
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 14999 ms shows "14".
			count.setText("" + millisUntilFinished / 1000);
			count.setTextColor(Color.WHITE);
		}

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	}

	/**
	 * Yes stops everything, closes the databases and finishes without opening MekPlay. No
	 * dismisses the dialog and restarts the countdown from the displayed seconds.
	 */
	public void confirmBack() {
		confirm = new Dialog(FastestFingerActivity.this);
		confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirm.setContentView(R.layout.exitdialog);
		confirm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		yes = (Button) confirm.findViewById(R.id.yes);
		no = (Button) confirm.findViewById(R.id.no);
		confirm.show();
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timerCancel();
				if (mp != null) {
					mp.stop();
				}
				if (adview != null) {
					adview.pause();
				}
				closeDatabases();
				finish();
				confirm.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm.dismiss();
				timeResume();

			}
		});
	}

	/**
	 * Rebuilds the timer from count's whole seconds, e.g. "12" becomes 12000 ms. Any fraction of a
	 * second already counted is given back, and the text must be a number or parseInt throws.
	 */
	public void timeResume() {
		countDownTimer = new MyCountDownTimer(
				Integer.parseInt(count.getText().toString()) * 1000, 1);
		countDownTimer.start();
	}

	/**
	 * Each round allows 20 seconds, the same figure rightAnswerDialog subtracts from to get
	 * elapsed time.
	 */
	public void countTimer() {
		countDownTimer = new MyCountDownTimer(20000, 1);
		countDownTimer.start();
	}

	/**
	 * Shown from the timer's onFinish; the only button ends the round and moves to MekPlay.
	 */
	public void timeFinishedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Kotiswar");
		builder.setIcon(R.drawable.confirm);
		builder.setMessage("Sorry Your Time is Up !");
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				timerCancel();
				callMainGameIntent();
			}
		});
		builder.show();
	}

	/**
	 * Both helpers are final fields set at construction, so both are always closed.
	 */
	public void closeDatabases() {
		if (db != null) {
			db.close();
		}
		if (utilDB != null) {
			utilDB.close();
		}
	}

	/**
	 * Reads the first row of the question query on a worker thread: column 0 is the question, 1 to
	 * 4 are options A to D, 5 is the dash-separated order and 6 is the id. On success it messages
	 * the Handler.
	 */
	public class LoadData extends Thread {
		public void run() {
			c1 = db.getFFFQuestionOptCorrSeq();
			try {
				if (c1.moveToFirst()) {
					Question = c1.getString(0);
					OptionA = c1.getString(1);
					OptionB = c1.getString(2);
					OptionC = c1.getString(3);
					OptionD = c1.getString(4);
					correctSequence = c1.getString(5);
					questId = c1.getInt(6);
					c1.close();
				} else {
					System.out
							.println("All FFF Questions Completed! Now questions will get repeated");
					db.deleteAllFFFRecords();
					c1.close();
					new LoadData().start();
					return;
				}
				System.out.println("The question is:" + Question);
				System.out.println("Options:" + OptionA + " " + OptionB + " "
						+ OptionC + " " + OptionD);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	}

}
