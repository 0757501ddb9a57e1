/*
 * Runs the bird stage of a tilt-controlled kite game. The accelerometer's y value is sampled every
 * 50 ms, and each 10-second window of samples sets how many meters are added per second and
 * whether the game is lost. The three daemon timers only post message codes 1, 2 and 3 to
 * MyHandler on the main looper, so all counting and view updates happen on the main thread. The
 * stage starts from the meter value passed in the launching intent. Reaching 300 hands off to the
 * next stage, while long idleness opens the failure screen.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class animationTest2_bird extends Activity implements SensorListener {
	private ImageView birds;
	private ImageView birds2;
	private ImageView birds3;
	private ImageView birds4;
	private ImageView kite;
	private Animation rotate_kite;
	private Vibrator myVibrator;
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private AnimationDrawable bird1;
	private AnimationDrawable bird2;
	private AnimationDrawable bird3;
	private AnimationDrawable bird4;
	private SensorManager sensormgr = null;
	private Animation translateLevelup;
	private ImageView levelupImage;
	/**
	 * Latest y-axis accelerometer reading, written by onSensorChanged and read by the code-1
	 * branch of the handler.
	 */
	Float y = 0f;
	/**
	 * Number of 50 ms samples in the current 10-second window where y exceeded threshold; every
	 * code-2 message resets it, so it stays between 0 and about 200.
	 */
	int count = 0;
	int threshold = 10;
	MyHandler hm;
	private TextView meterView;
	int meter ;
	/**
	 * Meters added on each one-second code-3 tick; it stays 0 until the first window closes after
	 * 10 seconds, then holds 0, 1 or 3 from the latest window.
	 */
	int addMeter=0;
	/**
	 * Starts at 50000, drops with activity down to a floor of 1000 and rises by 2000 per idle
	 * window; reaching 54000 ends the game.
	 */
	int speed=50000;
	/**
	 * Daemon timers, so their threads do not keep the process alive; they are cancelled in
	 * onDestroy and in the transition methods.
	 */
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_bird);
		hm = new MyHandler(Looper.getMainLooper());
		meterView = (TextView) findViewById(R.id.textView);

		// Precondition: the launching intent must carry extras with an int "meter", otherwise
		// getExtras returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		meter = bundle.getInt("meter");
		meterView.setText(meter + "m");

		myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		mySoundManager.initSounds(getBaseContext());
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);

		levelupImage = (ImageView) findViewById(R.id.levelupword);
		
		birds = (ImageView) findViewById(R.id.bird1);
		birds2 = (ImageView) findViewById(R.id.bird2);
		birds3 = (ImageView) findViewById(R.id.bird3);
		birds4 = (ImageView) findViewById(R.id.bird4);
		kite = (ImageView) findViewById(R.id.kite);
		translateLevelup = AnimationUtils.loadAnimation(this,
				R.anim.translate_levelup);
		rotate_kite = AnimationUtils.loadAnimation(this, R.anim.rotate_kite);
		rotate_kite.setDuration(5000);
		translateLevelup.setDuration(3000);
		kite.setVisibility(View.INVISIBLE);

		// The level-up banner starts 50 ms after creation; its 3000 ms duration matches the 3000
		// ms delay before the birds and kite appear below.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				 levelupImage.setVisibility(View.VISIBLE);
				 levelupImage.startAnimation(translateLevelup);
				 levelupImage.setVisibility(View.INVISIBLE);
			}
		}, 50);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				kite.setVisibility(View.VISIBLE);
				birds.setBackgroundResource(R.anim.bird1);
				bird1 = (AnimationDrawable) birds.getBackground();
				// Starter starts all four drawables, so it needs bird1 to bird4 assigned; posted
				// runnables run only after this run() returns, by which time all four are set.
				birds.post(new Starter());

				birds2.setBackgroundResource(R.anim.bird2);
				bird2 = (AnimationDrawable) birds2.getBackground();
				birds2.post(new Starter());
				birds3.setBackgroundResource(R.anim.bird3);
				bird3 = (AnimationDrawable) birds3.getBackground();
				birds3.post(new Starter());
				birds4.setBackgroundResource(R.anim.bird4);
				bird4 = (AnimationDrawable) birds4.getBackground();
				birds4.post(new Starter());
				kite.startAnimation(rotate_kite);
			}
		}, 3000);

		sensormgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensormgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		TimerTask GetSensorData = new TimerTask() {
			@Override
			public void run() {
				Message msg = hm.obtainMessage(1);
				hm.sendMessage(msg);
			}
		};
		
		TimerTask GetYCount = new TimerTask() {
			@Override
			public void run() {
				Message msg = hm.obtainMessage(2);
				hm.sendMessage(msg);
			}
		};

		TimerTask Addtime = new TimerTask() {
			@Override
			public void run() {
				Message msg = hm.obtainMessage(3);
				hm.sendMessage(msg);
			}
		};

		// Sample every 50 ms, judge every 10 s (about 200 samples per window), and advance the
		// meter every second.
		timer.scheduleAtFixedRate(GetSensorData, 50, 50);
		timer1.scheduleAtFixedRate(GetYCount, 10*1000, 10*1000);
		timer2.scheduleAtFixedRate(Addtime, 1000,1000);
	}

	/**
	 * Posted through the views rather than called directly, so the frame animations start once the
	 * views are attached to the window.
	 */
	class Starter implements Runnable {
		public void run() {
			bird1.start();
			bird2.start();
			bird3.start();
			bird4.start();
		}
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
		return;
	}

	/**
	 * Only stores the value; the handler does the counting, so the sensor's delivery rate does not
	 * change the window arithmetic.
	 */
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				y = values[SensorManager.DATA_Y];
			}

		}
	}

	/**
	 * Stage clear: passes meter to the next stage, vibrates for 3 s, plays the level-up sound,
	 * then starts that activity and finishes this one. timer2 is left running here and the caller
	 * cancels it right after.
	 */
	public void tran() 
	{
		Intent intent = new Intent();
		intent.setClass(animationTest2_bird.this, animationTest2_tp101.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("meter", meter);
		intent.putExtras(bundle);

		myVibrator.vibrate(3000);
		mySoundManager.playSound(1);

		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		birds4.clearAnimation();
		kite.clearAnimation();
		this.finish();
	}

	public void tranGameOver() 
	{
		Resources res = getResources();
		String head=res.getString(R.string.head);
		String middle=res.getString(R.string.bird);
		String link="https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
		Intent intent = new Intent();
		intent.setClass(animationTest2_bird.this, Fail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		// The message is two string resources around the meter value, followed by a fixed link
		// string; the score reads like "57m".
		bundle.putString("message", head+meter+middle+link);
		bundle.putString("score", meter + "m");
		intent.putExtras(bundle);

		myVibrator.vibrate(3000);
		mySoundManager2.playSound(1);
		startActivity(intent);
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		birds4.clearAnimation();
		kite.clearAnimation();
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Checking repeatCount 0 makes holding Back open only one dialog, and returning true keeps
		// the default Back handling from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling a Timer that tran or tranGameOver already cancelled has no effect, so this
		// cleanup runs on every exit path.
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		sensormgr.unregisterListener(this);
		super.onDestroy();
	}
	
	private void exitDialog() {
		Resources res = getResources();
		String exit_message=res.getString(R.string.exit_message);
		
		new AlertDialog.Builder(animationTest2_bird.this).setTitle("Alert")
				.setMessage(exit_message)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// YES kills the whole application process, not just this activity; NO only
						// dismisses the dialog.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) { }
				}).show();
	}

	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (y > threshold) {
					count++;
				}
			}

			// Examples: count 80 gives addMeter 3 and speed 50000 to 48000; count 30 gives
			// addMeter 1 and 49500; count 0 gives addMeter 0 and +2000, so two idle windows in a
			// row from 50000 reach 54000.
			if (msg.what == 2) {
				
				if (count > 60) {
					addMeter=3;
						if(speed>1000)
						{
							speed=speed-2000;
						}	
						// Clamp after subtracting, for example 2500 - 2000 = 500, which is raised
						// to 1000.
						if(speed<1000)
						{
							speed=1000;
							}	
						
					}

				if (count > 0 && count <= 60) {
					addMeter=1;
						if(speed>1000)
						{
							speed=speed-500;
						}			
						if(speed<1000)
						{
							speed=1000;
						}
						
					}

				if (count == 0) {
					addMeter=0;
						speed=speed+2000;
						if(speed>=54000)
						{
							tranGameOver();
						}
					}
					
				// Reset so each window counts only its own samples.
				count = 0;

				}

			if (msg.what == 3) {
				// At 300 the stage ends; otherwise, for example, meter 120 with addMeter 3 shows
				// "123m" one second later.
				if (meter >= 300) {
					
					tran();
					// Cancelled after tran so no later code-3 tick reaches tran again.
					timer2.cancel();
				} else {
					meter = meter + addMeter;
					meterView.setText(String.valueOf(meter)+"m");
				}
			}
		}
	}
}
