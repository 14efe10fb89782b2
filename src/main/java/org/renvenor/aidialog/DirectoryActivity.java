/*
 * Launcher screen with two robot buttons, each of which opens DialogActivity with the robot's
 * index in the AI_idx extra. On create it also starts the platform's TTS data check for a result.
 * The answer is stored on the application object, so every chat opened later reads the same flag.
 */
package org.renvenor.aidialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

/**
 * Launcher: the robot list. It also asks the platform whether TTS data is installed and records
 * the answer for the chat's speak buttons.
 */
public class DirectoryActivity extends Activity {
	private static final int CHECK_TTS_DATA = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		// Alice is index 0 and Afrobot index 1; the chat uses this index to pick its robot and
		// background.
		initButton(R.id.alice, 0);
		initButton(R.id.afrobot, 1);

		Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, CHECK_TTS_DATA);
	}

	private void initButton(int id, final int idx) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DirectoryActivity.this, DialogActivity.class);
				intent.putExtra("AI_idx", idx);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the TTS check's request code is handled, and other results are ignored.
		if (requestCode == CHECK_TTS_DATA) {
			// Any result other than PASS, including a cancelled check, records false.
			AIDialogApplication.getApplication(this).setTTSPackage(
					resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		}
	}
}
