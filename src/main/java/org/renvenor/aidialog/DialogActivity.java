/*
 * Runs one chat screen with a robot chosen by the "AI_idx" extra. It loads that robot's past
 * messages from a local table into a Vector shown by the list adapter. Sent text is stored and
 * shown at once, and a worker thread passes it to the Matrix singleton. Replies and translations
 * come back through the listener methods, which post to dialogHandler so that the list and the
 * database change on the main thread. Translate and speak requests reach the same Handler through
 * the application relay. Settings read on each resume choose the translation language and the
 * speech rate.
 */
package org.renvenor.aidialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Vector;

import net.youmi.android.AdManager;

import org.renvenor.aidialog.controller.DBAdapter;
import org.renvenor.aidialog.controller.Matrix;
import org.renvenor.aidialog.interfaces.MessageListener;
import org.renvenor.aidialog.interfaces.TranslateListener;
import org.renvenor.aidialog.model.EventListener;
import org.renvenor.aidialog.model.MessageContent;
import org.renvenor.aidialog.view.DialogListAdapter;

public class DialogActivity extends Activity implements MessageListener,
		TextToSpeech.OnInitListener, TranslateListener {
	private int idx = 0;
	private String ID = null;
	private String AIName = null;
	private String speed = null;
	private String language = null;
	/**
	 * The column order here must match the value arrays given to Insert, which follow the same
	 * order: recipient, sender, text, translation, time, type.
	 */
	private static final String[] FIELDS = { "send_to", "name", "content",
			"trans_content", "time", "type" };
	private static final String MESSAGE_RECORD_TABLE = "chat_message";
	private static final int MENU_SET = Menu.FIRST;
	private static final int MENU_RECYCLE = 2;
	private static final int MENU_ABOUT = 3;

	private Matrix theOne;
	private EditText message;
	private Context context;
	private TextToSpeech mTts = null;
	private boolean enAbleTTS = false;

	private DBAdapter messAdapter;
	private AIDialogApplication app;

	private Vector<MessageContent> vectorMsg;
	private DialogListAdapter adapter;

	private static final String FIELD_ID = "send_to";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_CONTENT = "content";
	private static final String FIELD_TRANS_CONTENT = "trans_content";
	private static final String FIELD_TIEM = "time";
	private static final String FIELD_TYPE = "type";

	static {
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false,
				"1.0.0");
	}

	/**
	 * The dialog Handler is registered before initData so that relayed events can reach this
	 * screen. initData must run before initUI because the list adapter wraps the vectorMsg that
	 * initData fills.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.dialog);
		setProgressBarIndeterminateVisibility(false);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = AIDialogApplication.getApplication(this);
		app.setDialogHandler(dialogHandler);
		initData();
		initUI();
		context = this;
	}

	/**
	 * The speech engine is shut down and rebuilt on each resume while the package flag is set, and
	 * onInit reports the result later. The rate is applied at once, so it reaches only an engine
	 * that already exists. For example, a stored speed of "2" gives rate 2.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkSetting();
		if (app.getTTSPackage()) {
			if (mTts != null) {
				mTts.shutdown();
			}
			mTts = new TextToSpeech(this, this);
		}
		// Any stored speed other than "1" maps to rate 2.
		if (speed.equals("1")) {
			setSpeechRate(1);
		} else {
			setSpeechRate(2);
		}
	}

	protected void onDestroy() {
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		messAdapter.closeDB();
		super.onDestroy();
	}

	/**
	 * Rebuilds the message Vector, opens or creates the table, and registers this activity with
	 * Matrix as its reply and translation listener. The recycle menu item calls it again after the
	 * table is dropped.
	 */
	private void initData() {
		vectorMsg = new Vector<MessageContent>();

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		idx = this.getIntent().getExtras().getInt("AI_idx");
		// An index other than 0 or 1 leaves ID and AIName null and keeps the layout's own
		// background.
		switch (idx) {
		case 0:

			ID = "f5d922d97e345aa1";
			AIName = "Alice";
			layout.setBackgroundResource(R.drawable.backgroud_alice);
			break;
		case 1:

			ID = "9d3dc63c7e34956d";
			AIName = "Afrobot";
			layout.setBackgroundResource(R.drawable.backgroud_af);
			break;
		}
		messAdapter = new DBAdapter(getApplicationContext());
		messAdapter.OpenOrCreateDB(MESSAGE_RECORD_TABLE);
		messAdapter.CreateTable(MESSAGE_RECORD_TABLE, FIELDS);
		try {
			// Selects the user's messages sent to this robot together with the robot's own
			// messages, sorted by time, so each robot has its own history in the shared table.
			Cursor cursor = messAdapter.getCursor(MESSAGE_RECORD_TABLE,
					" (name =\"Me\" and " + FIELD_ID + "=\"" + AIName
							+ "\") or " + "(name=\"" + AIName
							+ "\") order by time", null);
			while (cursor.moveToNext()) {
				MessageContent msgInfo = new MessageContent();
				msgInfo.to = cursor.getString(1);
				msgInfo.name = cursor.getString(2);
				msgInfo.content = cursor.getString(3);
				msgInfo.transferContent = cursor.getString(4);
				msgInfo.time = cursor.getString(5);
				msgInfo.type = cursor.getString(6);
				
				vectorMsg.add(msgInfo);

			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// get Matrix instance and set robotID
		theOne = Matrix.getInstance();
		theOne.setRobotId(ID);
		theOne.registerDataListener(this);
		theOne.registerTransDataListener(this);
	}

	private void initUI() {

		Button btn_send = (Button) findViewById(R.id.send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendMessage();
			}
		});
		message = (EditText) findViewById(R.id.message);

		ListView list = (ListView) findViewById(R.id.dialog_list);
		adapter = new DialogListAdapter(DialogActivity.this, vectorMsg);
		list.setAdapter(adapter);
		list.setDivider(null);
		list.setDividerHeight(10);

	}

	/**
	 * Empty input is ignored. The message is shown and stored with an empty translation before any
	 * network call is made. Its millisecond timestamp is kept as the key that a later translation
	 * is matched against.
	 */
	private void sendMessage() {
		final String str = message.getText().toString();
		if (!str.equals("")) {
			message.setText("");
			MessageContent msgSay = new MessageContent();
			msgSay.to = AIName;
			msgSay.name = "Me";
			msgSay.content = str;
			msgSay.time = String.valueOf(System.currentTimeMillis());
			msgSay.type = MessageContent.SENT;
			vectorMsg.addElement(msgSay);
			messAdapter.Insert(MESSAGE_RECORD_TABLE, FIELDS, new String[] {
					msgSay.to, msgSay.name, msgSay.content, "", msgSay.time,
					msgSay.type });
			setProgressBarIndeterminateVisibility(true);

			adapter.notifyDataSetChanged();

			// The network call runs off the main thread. Its reply comes back through
			// messageReceived, not as a return value.
			new Thread() {
				@Override
				public void run() {
					try {
						theOne.sendMessage(str, context);
					} catch (Exception e) {
						e.printStackTrace();
						// Failure handling is moved to the UI thread because it hides the progress
						// spinner and shows a toast.
						runOnUiThread(new Runnable() {
							public void run() {
								setProgressBarIndeterminateVisibility(false);
								Toast.makeText(context, R.string.check_net_setting,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Called by Matrix when a reply arrives. The text is passed to dialogHandler so the list
	 * update happens on the main thread.
	 */
	public void messageReceived(String message) {
		Message msg = new Message();
		msg.what = EventListener.UI_EVENT_RECEIVE_MESSAGE;
		msg.obj = message;
		dialogHandler.sendMessage(msg);
	}

	private void receivedMessage(String str) {
		System.out.println(AIName + "receive message :" + str);
		MessageContent msgSay = new MessageContent();
		msgSay.to = "";
		msgSay.name = AIName;
		msgSay.time = String.valueOf(System.currentTimeMillis());
		// Keeps only the text after the first colon. For example, "Alice:Hi there" becomes "Hi
		// there". With no colon, indexOf returns -1, the start index is 0, and the whole string is
		// kept.
		msgSay.content = str.substring(str.indexOf(":") + 1);
		msgSay.type = MessageContent.RECEIVED;
		vectorMsg.addElement(msgSay);
		messAdapter.Insert(MESSAGE_RECORD_TABLE, FIELDS, new String[] {
				msgSay.to, msgSay.name, msgSay.content, "", msgSay.time,
				msgSay.type });
		setProgressBarIndeterminateVisibility(false);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The stored language picks the Matrix call. Any value other than Chinese, French or German
	 * sends nothing, and errors are only printed.
	 */
	private void tranferContent(final MessageContent msg) {
		new Thread() {

			@Override
			public void run() {
				try {
					if (language.equals("Chinese")) {
						theOne.transToChinese(msg);
					} else if (language.equals("French")) {
						theOne.transToFrench(msg);
					} else if (language.equals("German")) {
						theOne.transToGerman(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Stores the translation in the database first, using the message time to identify the row,
	 * and then hands the message to the main thread to update the list.
	 */
	public void translateReceived(MessageContent original) {
		Message msg = new Message();
		msg.what = EventListener.UI_EVENT_RECEIVE_TRANFER;
		msg.obj = original;
		messAdapter.update(MESSAGE_RECORD_TABLE,
				new String[] { FIELD_TRANS_CONTENT },
				new String[] { original.transferContent }, original.time);
		dialogHandler.sendMessage(msg);

	}

	private void receivedTransferMessage(MessageContent message) {

		// Matches by timestamp, so every entry with that same time gets the translation.
		for (int i = 0; i < vectorMsg.size(); i++) {
			MessageContent temp = vectorMsg.get(i);
			if (temp.time.equals(message.time)) {
				temp.transferContent = message.transferContent;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A missing or unsupported UK English voice, or a failed engine start, sets enAbleTTS to
	 * false.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.UK);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				enAbleTTS = false;
			} else {
				enAbleTTS = true;
			}
		} else {
			enAbleTTS = false;
		}
	}

	// 0: robot reply, 1: text to speak, 2: translate request, 3: translation result
	private Handler dialogHandler = new Handler() {
		// The Handler is created while the activity is constructed, so this code runs on the main
		// thread. That is why callbacks from other threads post here before they touch the list or
		// the adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EventListener.UI_EVENT_RECEIVE_MESSAGE:
				receivedMessage((String) msg.obj);
				break;
			case EventListener.UI_EVENT_TRANFER_CONTENT:
				tranferContent((MessageContent) msg.obj);
				break;
			case EventListener.UI_EVENT_RECEIVE_TRANFER:
				receivedTransferMessage((MessageContent) msg.obj);
				break;
			case EventListener.UI_EVENT_PLAY_TTS:
				playTTS((String) msg.obj);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Without the package flag, it shows the install dialog. With the flag set but no engine yet,
	 * it shows a failure toast. If speech is already playing, it shows a busy toast and does not
	 * queue the new text.
	 */
	private void playTTS(String word) {

		if (app.getTTSPackage()) {
			if (mTts != null) {
				if (mTts.isSpeaking()) {
					Toast.makeText(this, R.string.tts_play, Toast.LENGTH_SHORT)
							.show();
				} else {
					mTts.speak(word, TextToSpeech.QUEUE_ADD, null);
				}

			} else {
				Toast.makeText(this, R.string.tts_fail, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			showDialog(EventListener.UI_EVENT_NO_TTS_PACKAGE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Built through showDialog, so the platform creates this dialog once and reuses it on
		// later calls with the same id.
		case EventListener.UI_EVENT_NO_TTS_PACKAGE:
			dialog = new AlertDialog.Builder(DialogActivity.this)
					.setCancelable(false).setTitle(R.string.tts_install)
					.setMessage(R.string.tts_install_message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									InstallTTSPackageFromNet();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) { 

								}
							}).create();
			break;

		}
		return dialog;
	}

	/**
	 * Starts the platform's speech-data install screen.
	 */
	public void InstallTTSPackageFromNet() {
		Intent dataIntent = new Intent();
		dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		startActivity(dataIntent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_SET, 0, R.string.setting).setIcon(R.drawable.tool);
		menu.add(2, MENU_RECYCLE, 0, R.string.recycle).setIcon(
				R.drawable.recycle);
		menu.add(3, MENU_ABOUT, 0, R.string.about)
				.setIcon(R.drawable.warning);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SET:
			goSettingActivity();
			break;
		// Drops and closes the table, and initData then reopens and recreates it with an empty
		// Vector. A new adapter is attached because the old one still holds the previous Vector.
		case MENU_RECYCLE:
			messAdapter.dropTable(MESSAGE_RECORD_TABLE);
			messAdapter.closeDB();
			initData();
			ListView list = (ListView) findViewById(R.id.dialog_list);
			adapter = new DialogListAdapter(DialogActivity.this, vectorMsg);
			list.setAdapter(adapter);
			list.setDivider(null);
			list.setDividerHeight(10);
			break;
		case MENU_ABOUT:
			goAboutActivity();
			break;

		}
		return true;
	}

	private void goSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		this.startActivity(intent);
	}

	private void goAboutActivity() {
		Intent aboutintent = new Intent(this, AboutActivity.class);
		this.startActivity(aboutintent);

	}

	/**
	 * When no speed is stored, it falls back to speed "1" and Chinese without saving them.
	 * Otherwise the language is read as stored.
	 */
	private void checkSetting() {
		SharedPreferences sharedPreferences = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		speed = sharedPreferences.getString("speed", null);
		if (speed == null || speed.equals("")) {
			speed = "1";
			language = "Chinese";

		} else {
			language = sharedPreferences.getString("language", null);
		}
	}

	/**
	 * Does nothing when no engine has been created yet.
	 */
	private void setSpeechRate(float rate) {
		if (mTts != null) {
			mTts.setSpeechRate(rate);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		messAdapter.closeDB();
	}
}
