/*
 * Robolectric tests that drive the app end to end. launch goes through the manifest's launcher and
 * answers its TTS data check, and openChat clicks a robot button and builds the chat from the
 * intent that was started. Chat replies and translations go over HTTP to StandInServer, which is
 * started once per class and echoes each request, so expected strings are built from the inputs.
 * History is read and written with DBAdapter using the same FIELDS the app uses, and the main
 * looper is idled by hand after each action so that posted work runs.
 */
package org.renvenor.aidialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvenor.aidialog.controller.DBAdapter;
import org.renvenor.aidialog.controller.Matrix;
import org.renvenor.aidialog.controller.Utility;
import org.renvenor.aidialog.model.AIRobot;
import org.renvenor.aidialog.model.MessageContent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Insert arrays follow this column order, and stored() reads indices 0 to 2 as send_to, name
	 * and content. Type "0" marks a sent row and "1" a received one, as chatShowsItsRobotsHistory
	 * checks.
	 */
	static final String[] FIELDS = { "send_to", "name", "content", "trans_content", "time", "type" };
	static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	/**
	 * Every call sets the application-wide TTS flag from the answer given here. A later launch
	 * therefore overrides the flag for chats that are already open, and
	 * speakUsesEngineOrAsksForTtsData relies on this.
	 */
	static DirectoryActivity launch(boolean ttsData) throws Exception {
		DirectoryActivity directory = (DirectoryActivity) Start.launcher();
		Intent check = shadowOf(directory).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(directory).receiveResult(check, ttsData ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS
				: TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		return directory;
	}

	static ActivityController<DialogActivity> openChat(int button, boolean ttsData) throws Exception {
		DirectoryActivity directory = launch(ttsData);
		directory.findViewById(button).performClick();
		Intent chat = shadowOf(directory).getNextStartedActivity();
		// setup runs create, start and resume. The idle that follows runs work posted during setup
		// before the caller inspects the rows.
		ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, chat).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times at 20 ms each, about 10 seconds, idling the looper every time so that
	 * results posted from background requests reach the views. If the condition still fails, the
	 * final assert fails the test instead of hanging.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * ListView makes child views only during layout, so the list is measured and laid out by hand
	 * at 480 by 4000 pixels. Rows that fall below that height would not be returned, which is not
	 * a problem for the few rows these tests create.
	 */
	static List<View> rows(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.dialog_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the app's database and table so that tests can insert history before any chat reads
	 * it.
	 */
	static DBAdapter db() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.OpenOrCreateDB("chat_message");
		db.CreateTable("chat_message", FIELDS);
		return db;
	}

	/**
	 * Each row becomes send_to:name:content. For example, a sent "hi" to Alice gives
	 * "Alice:Me:hi", and a reply from Alice gives ":Alice:hi" because its send_to is empty.
	 */
	static List<String> stored() throws Exception {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db().getCursor("chat_message", null, FIELDS);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + ":" + cursor.getString(1) + ":" + cursor.getString(2));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void startShowsRobotsAndRecordsTtsCheck() throws Exception {
		DirectoryActivity directory = launch(true);
		assertEquals("Alice", ((TextView) directory.findViewById(R.id.alice)).getText().toString());
		assertEquals(View.VISIBLE, directory.findViewById(R.id.afrobot).getVisibility());
		assertTrue(AIDialogApplication.getApplication(directory).getTTSPackage());
		// A second launch with a failed check sets the flag back to false, which shows that the
		// result is recorded on every check and not only on the first.
		launch(false);
		assertFalse(AIDialogApplication.getApplication(directory).getTTSPackage());

		// The first directory still works after the second launch, and its Afrobot button passes
		// index 1.
		directory.findViewById(R.id.afrobot).performClick();
		Intent chat = shadowOf(directory).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("AI_idx", -1));
		DialogActivity afrobot = Robolectric.buildActivity(DialogActivity.class, chat).setup().get();
		// The background resource shows that the chat picks its look from AI_idx.
		assertEquals(R.drawable.backgroud_af,
				shadowOf(afrobot.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void chatShowsItsRobotsHistory() throws Exception {
		DBAdapter db = db();
		// Only the rows sent to Alice or named Alice should appear, in the order they were
		// inserted; Afrobot's two rows must be filtered out.
		db.Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "hi", "", "1", "0" });
		db.Insert("chat_message", FIELDS, new String[] { "", "Afrobot", "yo", "", "2", "1" });
		db.Insert("chat_message", FIELDS, new String[] { "", "Alice", "hello", "", "3", "1" });
		db.Insert("chat_message", FIELDS, new String[] { "Afrobot", "Me", "sup", "", "4", "0" });

		List<View> rows = rows(openChat(R.id.alice, true).get());
		assertEquals(2, rows.size());
		assertTrue(rows.get(0) instanceof org.renvenor.aidialog.view.MeTextView);
		assertEquals("hi", text(rows.get(0), R.id.content));
		assertTrue(rows.get(1) instanceof org.renvenor.aidialog.view.OtherTextView);
		assertEquals("hello", text(rows.get(1), R.id.content));
	}

	/**
	 * Fills the input, clicks send and idles once. A robot reply arrives later from a background
	 * request, so callers wait for it with waitFor.
	 */
	static DialogActivity send(DialogActivity chat, String text) {
		((TextView) chat.findViewById(R.id.message)).setText(text);
		chat.findViewById(R.id.send).performClick();
		idle();
		return chat;
	}

	@Test
	public void sendShowsAndStoresMessageAndReply() throws Exception {
		DialogActivity chat = openChat(R.id.alice, true).get();
		// The account is set before the first send.
		Matrix.getInstance().setAccount("imei");
		// An empty message adds no row and stores nothing.
		send(chat, "");
		assertEquals(0, rows(chat).size());
		assertEquals(0, stored().size());

		send(chat, "hello there");
		// The sent row shows at once, before the reply comes back.
		assertEquals("hello there", text(rows(chat).get(0), R.id.content));
		waitFor(() -> rows(chat).size() == 2);
		// The server answers "You said <input> to <botid>", so this string depends on the bot id
		// the app sends for Alice.
		String reply = "You said hello there to f5d922d97e345aa1";
		assertEquals(reply, text(rows(chat).get(1), R.id.content));
		assertEquals("Alice", text(rows(chat).get(1), R.id.name));
		// Both messages are stored in order: the sent one with send_to Alice and name Me, then the
		// reply with an empty send_to and name Alice.
		assertEquals(List.of("Alice:Me:hello there", ":Alice:" + reply), stored());
	}

	@Test
	public void translateFillsRowAndStoresIt() throws Exception {
		DBAdapter db = db();
		db.Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "good morning", "", "1", "0" });
		// This row already has a stored translation, so its translation area is visible as soon as
		// the chat opens.
		db.Insert("chat_message", FIELDS, new String[] { "", "Alice", "hi", "salut", "2", "1" });
		DialogActivity chat = openChat(R.id.alice, true).get();
		View stored = rows(chat).get(1);
		assertEquals(View.VISIBLE, stored.findViewById(R.id.linear).getVisibility());
		assertEquals("salut", text(stored, R.id.tranContent));
		// Comparing the server's count shows that translating an already translated row sends no
		// request. The sleep gives a background request time to arrive before the count is
		// checked.
		int asked = server.translations.get();
		stored.findViewById(R.id.tranfer).performClick();
		idle();
		Thread.sleep(200);
		idle();
		assertEquals(asked, server.translations.get());

		// Row 0 has no translation yet. The server prefixes the target language, and zh-CN follows
		// from the default language setting, Chinese.
		rows(chat).get(0).findViewById(R.id.tranfer).performClick();
		idle();
		waitFor(() -> text(rows(chat).get(0), R.id.tranContent).length() > 0);
		View row = rows(chat).get(0);
		assertEquals("[zh-CN] good morning", text(row, R.id.tranContent));
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear).getVisibility());
		// The translation is written back to the stored row, found here by its time, so it is
		// still there when the chat is reopened.
		Cursor cursor = db().getCursor("chat_message", "time='1'", new String[] { "trans_content" });
		cursor.moveToNext();
		assertEquals("[zh-CN] good morning", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void cmwapUsesGatewayAndBlocksTranslate() throws Exception {
		db().Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "hi", "", "1", "0" });
		DialogActivity chat = openChat(R.id.alice, true).get();
		ConnectivityManager cm = Utility.getConnectivityManager(chat);
		NetworkInfo normal = cm.getActiveNetworkInfo();
		// A connected mobile network whose extra info is CMWAP makes Utility treat the connection
		// as CMWAP only.
		NetworkInfo cmwap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cmwap).setExtraInfo("CMWAP");
		shadowOf(cm).setActiveNetworkInfo(cmwap);
		try {
			assertTrue(Utility.isCmwapConnectedOnly(chat));
			// Under CMWAP, requests are sent to the gateway address, and the real host is carried
			// in the X-Online-Host header.
			HttpURLConnection gateway = (HttpURLConnection) Utility.openHttpWithProxy(AIRobot.TALK_URL);
			assertEquals("http://10.0.0.172:80/pandora/talk-xml", gateway.getURL().toString());
			assertEquals("www.pandorabots.com", gateway.getRequestProperty("X-Online-Host"));

			int asked = server.translations.get();
			// Translation is refused under CMWAP: a toast asks the user to check network settings,
			// the translation area stays hidden, and no request reaches the server.
			rows(chat).get(0).findViewById(R.id.tranfer).performClick();
			idle();
			assertEquals(chat.getString(R.string.check_net_setting), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, rows(chat).get(0).findViewById(R.id.linear).getVisibility());
			assertEquals(asked, server.translations.get());
		} finally {
			// The normal network is restored even when an assertion fails.
			shadowOf(cm).setActiveNetworkInfo(normal);
		}
	}

	@Test
	public void transToEnglishTranslatesFromChinese() throws Exception {
		MessageContent msg = new MessageContent();
		msg.content = "ni hao";
		MessageContent[] received = new MessageContent[1];
		// received is read right after the call, so the test expects the listener to be called on
		// the calling thread. The "[en]" prefix shows that English was asked for.
		Matrix.getInstance().registerTransDataListener(m -> received[0] = m);
		Matrix.getInstance().transToEnglish(msg);
		assertEquals("[en] ni hao", received[0].transferContent);
	}

	@Test
	public void speakUsesEngineOrAsksForTtsData() throws Exception {
		db().Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "good night", "", "1", "0" });
		// The UK locale is marked available so the engine can use it.
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		DialogActivity chat = openChat(R.id.alice, true).get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Initialisation is reported by hand as SUCCESS before the row is spoken.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		rows(chat).get(0).findViewById(R.id.speak).performClick();
		idle();
		assertEquals("good night", shadowOf(tts).getLastSpokenText());
		assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
		// The rate is read from the engine's private mParams bundle. Speed setting "1" gives 100
		// here, and "2" gives 200 in settingsAreStoredAndUsedByTheChat, so the rate is the setting
		// times 100.
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(100, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

		// A chat opened after a failed data check shows a dialog instead of speaking, and the
		// dialog's positive button starts the install TTS data activity.
		chat = openChat(R.id.alice, false).get();
		rows(chat).get(0).findViewById(R.id.speak).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
				shadowOf(chat).getNextStartedActivity().getAction());

		// A passing check now sets the flag to true, so this chat no longer asks for data. Its
		// engine was never reported as initialised, and the tts_fail toast is expected.
		launch(true);
		rows(chat).get(0).findViewById(R.id.speak).performClick();
		idle();
		assertEquals(chat.getString(R.string.tts_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsAreStoredAndUsedByTheChat() throws Exception {
		db().Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "thanks", "", "1", "0" });
		ActivityController<DialogActivity> controller = openChat(R.id.alice, true);
		DialogActivity chat = controller.get();
		// Menu item 1 opens the settings screen.
		shadowOf(chat).clickMenuItem(1);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		PreferenceGroup group = (PreferenceGroup) setting.getPreferenceScreen().getPreference(0);
		ListPreference speed = (ListPreference) group.getPreference(0);
		ListPreference language = (ListPreference) group.getPreference(1);
		// The defaults are speed "1" and language "Chinese", and the language is already in the
		// "setting" preferences file when the screen opens.
		assertEquals("1", speed.getValue());
		assertEquals("Chinese", language.getValue());
		SharedPreferences stored = setting.getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertEquals("Chinese", stored.getString("language", null));

		// The new values are set through the preferences themselves, and onBackPressed closes the
		// settings screen.
		speed.setValue("2");
		language.setValue("French");
		setting.onBackPressed();
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Pausing and resuming the chat shuts down the old engine and creates a new one with rate
		// 200, so the settings are read again on resume.
		controller.pause().resume();
		assertTrue(shadowOf(first).isShutdown());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		rows(chat).get(0).findViewById(R.id.tranfer).performClick();
		idle();
		waitFor(() -> text(rows(chat).get(0), R.id.tranContent).length() > 0);
		// Setting the language to French makes translations ask for fr.
		assertEquals("[fr] thanks", text(rows(chat).get(0), R.id.tranContent));
	}

	@Test
	public void recycleClearsHistory() throws Exception {
		db().Insert("chat_message", FIELDS, new String[] { "Alice", "Me", "hi", "", "1", "0" });
		DialogActivity chat = openChat(R.id.alice, true).get();
		assertEquals(1, rows(chat).size());
		// Menu item 2 clears the list, and the history is deleted too: reopening the chat shows no
		// rows.
		shadowOf(chat).clickMenuItem(2);
		idle();
		assertEquals(0, rows(chat).size());

		DialogActivity again = openChat(R.id.alice, true).get();
		assertEquals(0, rows(again).size());
		send(again, "still there?");
		waitFor(() -> rows(again).size() == 2);
		// After clearing, only the new message and its reply are stored.
		assertEquals(2, stored().size());
	}

	@Test
	public void aboutMenuOpensAboutScreen() throws Exception {
		DialogActivity chat = openChat(R.id.alice, true).get();
		// Menu item 3 opens AboutActivity.
		shadowOf(chat).clickMenuItem(3);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// about_info sits inside the linear layout of the about screen.
		assertEquals(about.getString(R.string.about_content), text(about.findViewById(R.id.linear), R.id.about_info));
	}
}
