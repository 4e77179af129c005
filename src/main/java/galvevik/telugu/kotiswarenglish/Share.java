/*
 * Fills a screen with the player's name, an amount picked by the Index extra, and today's date,
 * then lets the user save it as an image and hand it to FBShareActivity. Tapping the share button
 * makes sure the output folder exists and opens a dialog. The dialog's share choice hides that
 * button and runs CaptureAndShareTask, which captures the root view to a file in onPreExecute and
 * starts FBShareActivity with the file path in onPostExecute. myDir and photoPath are shared
 * fields, so checkDirectory must run before Create_Photo. Back shows an interstitial ad and
 * finishes once the ad closes or cannot be shown.
 */
package galvevik.telugu.kotiswarenglish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Share extends Activity {
	
	LinearLayout photo;
	TextView date,userName,amountNo,amountText;
	int currentYear;
	int currentMonth;
	int currentDay;
	int index;
	String playerName;
	String[] amountNoArray,amountWordsArray;
	String dir;
	Button shareFb,cancel,fbButton;
	Dialog shareDialog;
	boolean addShown,videoAddFlag;
	private StartAppAd startAppAd;
	Bitmap bitmap;
	String photoPath;
	File myDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialised before the StartAppAd below, whose ad is loaded now so it is ready when back
		// is pressed.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_SHARE_APP_ID", true);
		setContentView(R.layout.share);
		
		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		
		dir = Environment.getExternalStorageDirectory() + "/indigenous_kotiswarenglish";
		
		photo = (LinearLayout) findViewById(R.id.TakePhoto);
		// A missing Index extra gives 0, and a missing name shows as "null" through string
		// concatenation. The index is used in both amount arrays, so it must be below the length
		// of each.
		playerName = getIntent().getStringExtra("PlayeName");
		index = getIntent().getIntExtra("Index", 0);
		amountNoArray = getResources().getStringArray(R.array.AmountInNO);
		amountWordsArray = getResources().getStringArray(R.array.AmountInWords);
		date = (TextView) findViewById(R.id.DateText);
		userName = (TextView) findViewById(R.id.UserNameText);
		amountNo = (TextView) findViewById(R.id.AmountNoText);
		amountText = (TextView) findViewById(R.id.AmountWordsText);
		shareFb = (Button) findViewById(R.id.ShareandSave);
		
		currentDate();
		date.setPaintFlags(date.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //Setting With Underline.
		// The parsed ints drop leading zeros, so a month "03" appears as 3 in the day-month-year
		// text.
		date.setText(currentDay+"-"+currentMonth+"-"+currentYear);
		userName.setText(playerName+"  ");
		amountText.setText(amountWordsArray[index]+"  ");
		amountNo.setText(amountNoArray[index]);
		shareFb.setOnClickListener(new OnClickListener() { //Save Photo from View and Share
			
			@Override
			public void onClick(View v) {
				
				checkDirectory();
				createFBDialog();
			}
		});
	}
	private String Create_Photo() {

	    // The whole window is captured, not just the photo layout. The root view's cache is copied
	    // with createBitmap because disabling the cache afterwards frees the cached bitmap.
	    photo.setDrawingCacheEnabled(true);
	    View rootView = photo.getRootView();
	    rootView.setDrawingCacheEnabled(true);
	    bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
	    rootView.setDrawingCacheEnabled(false);
	  
	    File file = new File(myDir.getAbsolutePath());
	    
	    try {
	    	FileOutputStream outStream = new FileOutputStream(file+"/mek_check.jpg");
	        // The bitmap is scaled to a fixed 1024×480 without keeping the aspect ratio. It is
	        // then written as PNG, for which the quality value is ignored, to mek_check.jpg,
	        // replacing any earlier capture.
	        bitmap = Bitmap.createScaledBitmap(bitmap, 1024,480, false);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	        outStream.flush();
	        outStream.close();
	    } catch (FileNotFoundException e) {
	        
	        e.printStackTrace();
	    } catch (IOException e) {
	        
	        e.printStackTrace();
	    }
	    
	// The same path is returned even if writing failed, since exceptions are only logged.
	return  myDir+"/mek_check.jpg";

	}
	private String photoShare(String path){
		
		Log.d("Share", path);
		Intent i = new Intent(this, FBShareActivity.class);
		i.putExtra("photoPath", path);
		startActivity(i);
	
		// Always returns null; the caller ignores the result.
		return null;
	}
	private void checkDirectory(){
		
		myDir = new File(dir); 
	    if(!myDir.exists()){
	    	// mkdir creates only the last folder and its result is ignored; if the folder is
	    	// missing, the later write throws FileNotFoundException, which Create_Photo logs.
	    	myDir.mkdir();
	    }
	}
	public void createFBDialog() {

		shareDialog = new Dialog(this);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.fb_twiter_share_dialog);
		shareDialog.setCancelable(false);
		shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		cancel = (Button) shareDialog.findViewById(R.id.cancel);
		fbButton = (Button) shareDialog.findViewById(R.id.fb_share_btn);

		shareDialog.show();
		
		cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						shareDialog.dismiss();
					}
				});

		fbButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						shareDialog.dismiss();
						// The button is hidden so the capture leaves it out; onResume shows it
						// again after returning from sharing.
						shareFb.setVisibility(View.INVISIBLE);
						checkDirectory();
					    // checkDirectory sets myDir, which the task reads during capture.
					    new CaptureAndShareTask().execute();
					}
				});

	}

	public void callFBShareIntent() {

		Intent intent = new Intent(this, FBShareActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	
	@SuppressLint("SimpleDateFormat")
	 private void currentDate(){
		
		Calendar c = Calendar. getInstance();
		
		SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		
		String sArray[] = formattedDate.split("-");
		String yearReal = sArray[0];
		String monthReal = sArray[1];
		String dayReal = sArray[2];

		currentYear = Integer.parseInt(yearReal);
		currentMonth = Integer.parseInt(monthReal);
		currentDay = Integer.parseInt(dayReal);	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back shows the interstitial ad, and the screen finishes in adHidden, or in adNotDisplayed
		// when no ad can be shown. Returning false
		// leaves every key unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			loadVideoAdd();
		}
		return false;
		
	}
	
	public void loadVideoAdd(){
		
		// Nothing happens on display or click; the screen waits for the ad to close.
		startAppAd.showAd(new AdDisplayListener() {
			@Override
			public void adNotDisplayed(Ad ad) {
				finish();
			}

			@Override
			public void adHidden(Ad ad) {
				
				finish();
			}

			@Override
			public void adDisplayed(Ad ad) {

			}

			@Override
			public void adClicked(Ad ad) {

			}
		});
	}
	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	 }
	
	 @Override
	 protected void onResume()
	 {
	  super.onResume();
	  shareFb.setVisibility(View.VISIBLE);
	 }
	 
	/**
	 * Captures the screen in onPreExecute, on the main thread as views require, and starts sharing
	 * in onPostExecute.
	 */
	@SuppressLint("NewApi") public class CaptureAndShareTask extends AsyncTask {
		 @Override
	        protected void onPreExecute()
	        {
	         super.onPreExecute();
	         photoPath = Create_Photo();
	        }
	        @Override
	        protected String doInBackground( Object... params )
	        {
	         // Nothing runs off the main thread; the null result reaches onPostExecute unused.
	         return null;  
	        }
	        @Override
	        protected void onPostExecute( Object o )
	        {
	        	photoShare(photoPath);
	        }
	    }
}
