/*
 * Shows the main menu. It plays a tone when the sound preference allows, prepares the database,
 * and sends each button to another screen, a share dialog, a store page or an ad. The MediaPlayer
 * field mp is shared by every handler and is stopped before each navigation. onPause stops it and
 * onResume rebuilds it, because a stopped player cannot start again without being prepared. Two
 * flags steer the music: activiyStartFlag skips the rebuild on the first resume after onCreate,
 * and appExitFlag, set by a back press, keeps it silent while the user is leaving. onBackPressed
 * does not finish the screen itself: it shows a rating dialog until the user has rated, then an
 * exit confirmation.
 */
package galvevik.telugu.kotiswarenglish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import indigenous.telugu.meloevarukotiswarudu.database.MEKUtilsDatabaseHelper;
import indigenous.telugu.meloevarukotiswarudu.util.MEKDateUtil;

import java.io.IOException;

public class KBC extends Activity {

	/**
	 * The helper is built during field initialisation with this activity as context, before
	 * onCreate runs; the database itself is created later by createDataBase.
	 */
	final MEKUtilsDatabaseHelper db = new MEKUtilsDatabaseHelper(this);

	Button btnPlay, btnHelp, btnShare, btnMoreApps, noButton, yesButton, continueBtn,
			cancel, buyPremiumButton, fbButton, btnkbcEng;
	Cursor c1, c2;
	Dialog popupDialog;
	String currentDate, lastShownTime, installTime;
	AlertDialog alert;
	TextView messageTextView;
	public SharedPreferences mPreferences;
	/**
	 * appExitFlag is true from a back press until the exit dialog's No; activiyStartFlag is true
	 * only between onCreate and the first onResume.
	 */
	boolean appExitFlag, activiyStartFlag;
	private StartAppAd startAppAd;
	private SharedPreferences mPreferences_sound;
	String Start;
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws; the flags
		// then make the window full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The SDK is initialised before the StartAppAd below is created and used.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_MAIN_APP_ID", false);

		setContentView(R.layout.kbc);
		btnHelp = (Button) findViewById(R.id.Help);
		btnPlay = (Button) findViewById(R.id.PressMe);
		btnShare = (Button) findViewById(R.id.Share);
		btnkbcEng = (Button) findViewById(R.id.kbc_english);
		btnMoreApps = (Button) findViewById(R.id.Quit);

		activiyStartFlag = true;
		startAppAd = new StartAppAd(this);

		mPreferences = getSharedPreferences("KBC2014",
				MODE_PRIVATE);
		
		mPreferences_sound = getSharedPreferences("kbc_pref",
				MODE_PRIVATE);
			
		mp = MediaPlayer.create(this, R.raw.kbc_tone_main);
		
		// The default true means music plays unless the kbc_pref value read here is false;
		// MediaPlayer.create returns null on failure, hence the null check.
		if (mPreferences_sound.getBoolean(Start, true) && mp != null) {
			mp.start();
		}
		
		// A failure to create the database is only logged, and the menu still opens.
		try {
			db.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		btnHelp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mp != null) {
							mp.stop();
						}

						Intent intent = new Intent(KBC.this, MekHelp.class);
						startActivity(intent);
					}
				});

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mp != null) {
					mp.stop();
				}

				// Each tap opens two cursors, which are closed after the try; only the
				// install-date cursor decides the branch.
				c1 = db.getInstallDate();
				c2 = db.getLastShownDate();

				try {
					// A stored install date means the game was played before. On the first play,
					// the install and last-shown dates are both set to the same current time.
					// Either way the Fastest Finger First screen opens.
					if (c1.moveToFirst()) {
						callFFFIntent();
					} else {
						currentDate = MEKDateUtil.getCurrentDateTime();
						db.insertInstallDate(currentDate);
						db.insertLastShownDate(currentDate);
						callFFFIntent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				c1.close();
				c2.close();
			}
		});

		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mp != null) {
					mp.stop();
				}

				createFBDialog();
			}
		});

		btnkbcEng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mp != null) {
					mp.stop();
				}

				showKBCEngPopup();
			}
		});

		btnMoreApps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mp != null) {
					mp.stop();
				}

				// The ad library's back-press hook is called here without finishing this activity.
				startAppAd.onBackPressed();

			}
		});
	}
	
	@Override
	protected void onResume() {
	
		Log.d("KBC", "onResume called");
	
		// On the first resume onCreate has already started the player. Later resumes follow
		// onPause, which stopped it, and a stopped MediaPlayer must be prepared again before
		// start, so it is released and created anew. appExitFlag keeps it silent when the user
		// returns while leaving, e.g. from the store opened by Rate this App.
		if (!activiyStartFlag) {
			
			mPreferences_sound = getSharedPreferences("kbc_pref", MODE_PRIVATE);
			
			if (mp != null) {
				mp.release();
			}
			mp = MediaPlayer.create(this, R.raw.kbc_tone_main);
			
			if (mPreferences_sound.getBoolean(Start, true) && mp != null && !appExitFlag) {
				mp.start();
			}
		}

		activiyStartFlag = false;
		startAppAd.onResume();
		super.onResume();
	}
	
	// When Activity Is Paused It Stops The Music.
	@Override
	public void onPause() {

		if (mp != null) {
			mp.stop();
		}

		super.onPause();
		startAppAd.onPause();
	}

	private void buyPremiumDialog() {

		Intent i = new Intent(Intent.ACTION_VIEW);
		// Opens the store listing through a market: URI; if no app handles it, startActivity
		// throws ActivityNotFoundException, which nothing here catches.
		i.setData(Uri.parse("market://details?id=" + "galvevik.telugu.kotiswar.premiumv5"));
		startActivity(i);
	}

	// If you like app then open software google play to rate
	private void rateAppDialog() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Kotiswar");
		builder1.setMessage("Do you like this App?, Please rate us");

		builder1.setNegativeButton("Rate this App",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Saving rateApp5 makes later back presses skip this prompt and go to
						// ConfimBack; commit writes synchronously before the store opens.
						mPreferences.edit().putBoolean("rateApp5", true).commit();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(intent);
					}
				});

		builder1.setPositiveButton("Remind me later",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Remind me later closes the menu without saving the flag, so the next
						// back press on a new menu asks again.
						finishActivity();
					}
				});
		builder1.show();
	}

	public void callMEKIntent() { // Intent For The Main Game.

		Intent intent = new Intent(this, MekPlay.class);
		startActivity(intent);

	}

	public void callFFFIntent() { // Intent For Fastest Finger First.

		Intent intent = new Intent(this, FastestFingerActivity.class);
		startActivity(intent);

	}

	public void createFFFRemainderPopup() {

		// popupDialog is shared by the three popup builders; each call replaces it, and the
		// listeners dismiss whichever dialog the field holds when tapped.
		popupDialog = new Dialog(this);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.fff_remainder_popup);
		// Not cancelable, so only its own buttons close it.
		popupDialog.setCancelable(false);
		popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		continueBtn = (Button) popupDialog.findViewById(R.id.continueFFF);
		buyPremiumButton = (Button) popupDialog
				.findViewById(R.id.buyPremium);
		fbButton = (Button) popupDialog.findViewById(R.id.fb_share_btn);

		popupDialog.show();

		continueBtn.setOnClickListener(new OnClickListener() { // Continue
																// Button

					@Override
					public void onClick(View v) {

						popupDialog.dismiss();
						callFFFIntent();
					}
				});

		buyPremiumButton.setOnClickListener(new OnClickListener() { // Buy
																	// Premium
																	// Button

					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
						buyPremiumDialog();

					}
				});

	}

	public void createFFFExpiredPopup() {

		popupDialog = new Dialog(this);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.fff_expired_popup);
		popupDialog.setCancelable(false);
		popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		continueBtn = (Button) popupDialog.findViewById(R.id.continueMainGame);
		buyPremiumButton = (Button) popupDialog.findViewById(R.id.buyPremium);
		fbButton = (Button) popupDialog.findViewById(R.id.fb_share_btn);

		popupDialog.show();

		continueBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						popupDialog.dismiss();
						callMEKIntent();
					}
				});

		buyPremiumButton.setOnClickListener(new OnClickListener() { // Buy
																	// Premium
																	// Button

					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
						buyPremiumDialog();

					}
				});

	}

	public void createFBDialog() {

		popupDialog = new Dialog(this);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.fb_twiter_share_dialog);
		popupDialog.setCancelable(false);
		popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		cancel = (Button) popupDialog.findViewById(R.id.cancel);
		fbButton = (Button) popupDialog.findViewById(R.id.fb_share_btn);

		popupDialog.show();

		cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						popupDialog.dismiss();
					}
				});

		fbButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						popupDialog.dismiss();
						callFBShareIntent();

					}
				});

	}

	public void callFBShareIntent() {

		Intent intent = new Intent(this, FBShareActivity.class);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Activity.onBackPressed exists only from API 5, so on DONUT and older the back key is
		// routed to it by hand. A repeat count of 0 makes a held key fire once. The event still
		// goes to super afterwards.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Asks For A Rating Or Confirms Exit From Game.
	@Override
	public void onBackPressed() {
		// onBackPressed does not call super, so the activity stays open until a dialog button
		// finishes it. The flag is set first so that an onResume during the dialog keeps the music
		// off.
		appExitFlag = true;
		startAppAd.onBackPressed();

		if (!mPreferences.getBoolean("rateApp5", false)) {
			if (mp != null) {
				mp.stop();
			}
			rateAppDialog();

		} else {
			ConfimBack();

		}
	}

	public void ConfimBack() {
		if (mp != null) {
			mp.stop();
		}

		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle("Kotiswar");
		builder2.setMessage("Do You Really Want To Exit From This Game ?");
		builder2.setCancelable(false);
		builder2.setIcon(R.drawable.ic_launcher_mek1);
		builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				finishActivity();
			}
		});
		builder2.setNeutralButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Staying clears the flag so the next onResume plays music again.
				appExitFlag = false;
				dialog.dismiss();
			}
		});
		alert = builder2.create();
		alert.show();

		// The message view and buttons exist only after show(), so they are looked up and resized
		// to 18 sp after it.
		messageTextView = (TextView) alert.findViewById(android.R.id.message);
		messageTextView.setTextSize(18);
		noButton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
		yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		noButton.setTextSize(18);
		yesButton.setTextSize(18);
	}

	public void showKBCEngPopup() {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + "galvevik.telugu.kotiswarquiz1"));
		startActivity(i);
	}

	// To Finish Activity.
	public void finishActivity() {

		finish();
	}
}
