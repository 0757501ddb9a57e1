/*
 * Runs one climbing stage in which shaking the phone raises an altimeter, then hands off to
 * animationTest2_mountain or to Fail. onSensorChanged keeps the latest y-axis reading in y. Three
 * daemon timers post messages 1, 2 and 3 to MyHandler on the main looper, every 50 ms, 10 s and 1
 * s. Message 1 tallies readings above threshold into count; message 2 turns that tally into
 * addMeter and speed, then clears it; message 3 adds addMeter to meter. Reaching 400 m calls
 * tran(), while speed reaching 54000 calls tranGameOver(), and both pass meter on in a Bundle.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

public class animationTest2_tp101 extends Activity implements SensorListener {
	private ImageView tp101,levelupImage, kite;
	private Animation translate_tp101,translateLevelup, rotate_kite;
	private TextView meterView;
	private SoundManager mySoundManager = new SoundManager();
	private SoundManager mySoundManager2 = new SoundManager();
	private SensorManager sensormgr = null;
	private Vibrator myVibrator;
	/**
	 * Written by the sensor callback and read by MyHandler on every 50 ms tick; it is boxed, so
	 * the comparison with threshold unboxes it.
	 */
	Float y = 0.0f;
	/**
	 * Readings above threshold in the current 10 s window; a 50 ms tick gives about 200 checks per
	 * window, so the more-than-60 band means roughly a third of them.
	 */
	int count = 0;
	int threshold = 10;
	int meter = 0;
	/**
	 * Meters gained per 1 s tick, set to 0, 1 or 3 once every 10 s from the tally.
	 */
	int addMeter = 0;
	/**
	 * Feeds only the game-over test: active windows lower it toward a floor of 1000, and each idle
	 * window raises it by 2000 until 54000 ends the stage.
	 */
	int speed = 50000;
	/**
	 * Daemon timers, so their threads do not keep the process alive; their tasks only post
	 * messages, so every state change runs on the main thread.
	 */
	Timer timer = new Timer(true);
	Timer timer1 = new Timer(true);
	Timer timer2 = new Timer(true);
	MyHandler hm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全螢幕
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_tp101);
		
		//建立handler
		hm = new MyHandler(Looper.getMainLooper());
		meterView = (TextView) findViewById(R.id.textView);
		Bundle bundle = this.getIntent().getExtras();
		// The launching Intent must carry an extras Bundle; a missing "meter" key reads as 0.
		meter = bundle.getInt("meter");
		meterView.setText(String.valueOf(meter) + "m");
		
		//找到震動器
		myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		//start sound
		mySoundManager.initSounds(getBaseContext());
		// Each manager registers its sound under id 1, which tran and tranGameOver later play with
		// playSound(1).
		mySoundManager.addSound(1, R.raw.levelup);
		mySoundManager2.initSounds(getBaseContext());
		mySoundManager2.addSound(1, R.raw.fall);

		// 物件
		levelupImage = (ImageView) findViewById(R.id.levelupword);
		tp101 = (ImageView) findViewById(R.id.tp101);
		kite = (ImageView) findViewById(R.id.kite);
		
		
		//animation
		translateLevelup = AnimationUtils.loadAnimation(this, R.anim.translate_levelup);
		rotate_kite = AnimationUtils.loadAnimation(this, R.anim.rotate_kite);
		translate_tp101 = AnimationUtils.loadAnimation(this, R.anim.translate_tp101);
		translateLevelup.setDuration(3000);
		translate_tp101.setDuration(50000);
		rotate_kite.setDuration(5000);
		kite.setVisibility(View.INVISIBLE);
		tp101.setVisibility(View.INVISIBLE);
		Handler handler1 = new Handler();

		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				levelupImage.setVisibility(View.VISIBLE);
				levelupImage.startAnimation(translateLevelup);
				// Hiding the view right after starting the animation still lets the animation
				// draw, since a parent draws a child with a running animation whatever its
				// visibility; when the animation ends, the word stays hidden.
				levelupImage.setVisibility(View.INVISIBLE);

			}
		}, 50);

		Handler handler2 = new Handler();

		// The 3000 ms delay matches the 3000 ms levelup animation, so the kite and the 50 s
		// scrolling image start as the word finishes.
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				kite.setVisibility(View.VISIBLE);
				tp101.setVisibility(View.VISIBLE);
				tp101.startAnimation(translate_tp101);
				kite.startAnimation(rotate_kite);
				tp101.setVisibility(View.INVISIBLE);
			}
		}, 3000);
		
		//控制感測器
		sensormgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensormgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
		
		
		//定時收集感測器資料
		TimerTask GetSensorData = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(1);
				hm.sendMessage(msg);
			}
		};
		//判斷有無翻轉
		TimerTask GetYCount = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(2);
				hm.sendMessage(msg);
			}
		};
		
		//更新高度計
		TimerTask Addtime = new TimerTask() {
			public void run() {
				Message msg = hm.obtainMessage(3);
				hm.sendMessage(msg);
			}
		};
		//計時器
		timer.scheduleAtFixedRate(GetSensorData, 50, 50);
		timer1.scheduleAtFixedRate(GetYCount, 10000, 10000);
		timer2.scheduleAtFixedRate(Addtime, 1000, 1000);

	}

	@Override
	public void onAccuracyChanged(int arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				// DATA_Y is the y-axis acceleration in m/s². Passing threshold 10 takes more
				// than gravity's 9.8 alone.
				y = values[SensorManager.DATA_Y];
			}
		}
	}
	//下一關
	public void tran() {
	
		// Success path: it vibrates, plays the levelup sound, starts the next stage with meter,
		// stops the 50 ms and 10 s timers and finishes; timer2 is left to the message-3 branch.
		Intent intent = new Intent();
		intent.setClass(animationTest2_tp101.this, animationTest2_mountain.class);
		//避免activity回到原點後重複重開
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();

		bundle.putInt("meter", meter);
		intent.putExtras(bundle);
		//震動
		myVibrator.vibrate(3000);
		
		mySoundManager.playSound(1);
		//移到activity名為animationTest2_mountain
		this.startActivity(intent);

		// 計時器停止
		timer.cancel();
		timer1.cancel();
		

		// 清除動畫
		tp101.clearAnimation();
		kite.clearAnimation();
		finish();
	}
	//遊戲結束
	public void tranGameOver() {
		
		// Builds the Fail text from the head string, meter, the stage string and a store link,
		// plus a score such as "250m"; unlike tran it cancels all three timers itself.
		Resources res = getResources();
		String head = res.getString(R.string.head);
		String middle = res.getString(R.string.tp101);
		String link = "https://market.android.com/details?id=com.torvolia.kite.fun.version.one&feature=search_result";
		Intent intent = new Intent();
		intent.setClass(animationTest2_tp101.this, Fail.class );
		//避免activity回到原點後重複重開
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("message", head +meter+middle+link);
		bundle.putString("score", String.valueOf(meter)+"m");
		intent.putExtras(bundle);
		//震動
		myVibrator.vibrate(3000);


		mySoundManager2.playSound(1);
		//移到activity名為Fail
		this.startActivity(intent);
		// 計時器停止
		timer.cancel();
		timer1.cancel();
		timer2.cancel();

		// 清除動畫
		tp101.clearAnimation();
		kite.clearAnimation();
		finish();
	}
	//重寫返回鍵
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the dialog and is consumed; held-key
		// repeats and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// These may run again after tran or tranGameOver has cancelled them; once a Timer is
		// cancelled, further cancel calls have no effect.
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		sensormgr.unregisterListener(this);
		super.onDestroy();
	}
	//是否中止
	private void exitDialog() {
		Resources res = getResources();
		String exit = res.getString(R.string.exit_message);
		new AlertDialog.Builder(animationTest2_tp101.this).setTitle("Alert")
				.setMessage(exit)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						// YES ends the whole process at once instead of finishing this activity.
						android.os.Process.killProcess(android.os.Process.myPid());
					}

				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					// NO only dismisses the dialog, and the timers keep running behind it.
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				}).show();
	}
	//handler作用
	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			if (msg.what == 1 && y > threshold) {
				count++;
			}
			// Starting at 50000, two idle windows give 52000 then 54000 and end the stage after
			// about 20 s; from the floor of 1000 it takes 27 idle windows. The three bands never
			// overlap, since count never drops below 0.
			if (msg.what == 2) {
				if (count > 60) {
					addMeter = 3;
					// Checking and then clamping keeps speed at 1000 or more: 2500 minus 2000
					// gives 500, which is raised to 1000.
					if (speed > 1000)
						speed -= 2000;
					if (speed < 1000)
						speed = 1000;
				}
				if (count > 0 && count <= 60) {
					addMeter = 1;
					if (speed > 1000)
						speed -= 500;
					if (speed < 1000)
						speed = 1000;
				}
				if (count == 0) {
					addMeter = 0;
					speed += 2000;
					if (speed >= 54000)
						tranGameOver();
				}
				// Clearing the tally starts a fresh window, whichever band was taken.
				count = 0;
			}
			if (msg.what == 3) {
				// The test runs before the addition, so the hand-off comes one tick after the goal
				// is reached: 397 plus 3 shows 400, and the next tick calls tran().
				if (meter >= 400){
					tran();
					// tran() leaves timer2 running, so it is stopped here; otherwise the next tick
					// would call tran() again.
					timer2.cancel();
				}
				else{
					meter += addMeter;									
					meterView.setText(String.valueOf(meter) + "m");
				}
					
			}
		}
	}
}
