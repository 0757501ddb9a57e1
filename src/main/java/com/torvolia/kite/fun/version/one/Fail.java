/*
 * Game-over activity: it goes full screen without a title bar, shows the intent's score extra and,
 * when the post button is tapped, passes the kept message to any app that accepts a plain-text
 * ACTION_SEND.
 */
package com.torvolia.kite.fun.version.one;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Game-over screen. Shows the "score" that a stage hands over, and its button shares the stage's
 * "message" as plain text.
 */
public class Fail extends Activity {
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fail);

		// The starting intent must carry extras. The message is kept in a field because the click
		// listener reads it later.
		Bundle bundle = this.getIntent().getExtras();
		message = bundle.getString("message");
		TextView score = (TextView) findViewById(R.id.score);
		score.setText(bundle.getString("score"));

		findViewById(R.id.postbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(intent);
			}
		});
	}
}
