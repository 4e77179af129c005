/*
 * Makes the window full screen without a title bar, then shows the mekhelp layout; the title
 * feature is requested before setContentView, as Android requires.
 */
package galvevik.telugu.kotiswarenglish;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Help screen. It shows the rules of the game.
 */
public class MekHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mekhelp);
	}
}
