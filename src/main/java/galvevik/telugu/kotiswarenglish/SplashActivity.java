/*
 * Shows three dots filling in turn on a splash screen, then opens the KBC menu. A background
 * thread sleeps 786 ms per step and posts each step to the UI thread with its tick number. On the
 * UI side, j cycles through 1, 2 and 3 to show one, two or three dots, and at tick 5 KBC starts
 * and the splash finishes. The thread stops after posting tick 6, or when onDestroy interrupts its
 * sleep.
 */
package galvevik.telugu.kotiswarenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity
{
	/**
	 * i is the step count written by the blinker thread; j, the dot phase, changes only on the UI
	 * thread.
	 */
	int i=0,j=1;
	ImageView dot1,dot2,dot3;
	Thread blinker;
	
	private void blink()
	{
		blinker = new Thread()
		{
			@Override
	        public void run() {
	    		i=0;
	    		while(true)
	    		{
	    			System.out.println("iteration number:"+i);
	    			// Seven steps run, ticks 0 to 6, and the loop ends before an eighth sleep.
	    			if(i>=7)
	    			{
	    				return;
	    			}
	            try {
	            	
					Thread.sleep(786);
					// The tick is taken now, as the main thread may run this after i has moved on.
					final int tick = i;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							
							// The menu opens after about six sleeps, 6 × 786 = 4716 ms, and the thread
							// is stopped when the splash is destroyed.
							if (tick==5)
							{
		    					Intent intent = new Intent(getApplicationContext(), KBC.class);
		    					startActivity(intent);
		    					finish();
		    					System.out.println("Dot number 5 executed...");
							}
							
							// j=1 shows dot1, j=2 dots 1 and 2, and j=3 all three before wrapping
							// to 1; e.g. ticks 0, 1 and 2 show 1, 2 and 3 dots.
							if(j==1)
							{
								System.out.println("j1 called...");
								dot1.setVisibility(View.VISIBLE);
								dot2.setVisibility(View.INVISIBLE);
								dot3.setVisibility(View.INVISIBLE);
								
								j++;
							}
							
							else if(j==2)
							{
								System.out.println("j2 called...");
								dot1.setVisibility(View.VISIBLE);
								dot2.setVisibility(View.VISIBLE);
								dot3.setVisibility(View.INVISIBLE);
								
								j++;
							}
							
							else if(j==3)
							{
								System.out.println("j3 called...");
								dot2.setVisibility(View.VISIBLE);
								dot1.setVisibility(View.VISIBLE);
								dot3.setVisibility(View.VISIBLE);
								
								j=1;
							}
						}
					});
					
				} 
	            catch (InterruptedException e) {
					// An interrupt from onDestroy during the sleep ends the thread without posting
					// more steps.
					return;
				}
	            
	            i++;
	    		}
	        }
		};
		blinker.start();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);
		dot1=(ImageView)findViewById(R.id.dotImageView1);
		dot2=(ImageView)findViewById(R.id.dotImageView2);
		dot3=(ImageView)findViewById(R.id.dotImageView3);
		
		dot2.setVisibility(View.INVISIBLE);
		dot1.setVisibility(View.INVISIBLE);
		dot3.setVisibility(View.INVISIBLE);
		
		blink();
	}

	@Override
	protected void onDestroy() {
		blinker.interrupt();
		super.onDestroy();
	}
}
