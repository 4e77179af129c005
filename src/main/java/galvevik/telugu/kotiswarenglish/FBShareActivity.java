package galvevik.telugu.kotiswarenglish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Hands the certificate image at "photoPath", or with none the app's store link, to the phone's
 * share sheet, then closes.
 */
public class FBShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String photoPath = getIntent().getStringExtra("photoPath");
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (photoPath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
					+ getPackageName());
		}
		startActivity(Intent.createChooser(intent, "Share via"));
		finish();
	}
}
