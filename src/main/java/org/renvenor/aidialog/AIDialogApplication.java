/*
 * Keeps one shared instance that the activities reach through the static getApplication methods
 * instead of the system-supplied Application object. A screen registers its Handler here, and
 * eventAction then posts an action code and a payload to an internal Handler. That Handler
 * forwards play-speech and translate events to the registered dialog Handler. The instance also
 * stores the screen density and a flag that records whether the speech package is present.
 */
package org.renvenor.aidialog;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import org.renvenor.aidialog.model.EventListener;

public class AIDialogApplication extends Application {
	private static AIDialogApplication app;
	public static Activity mActivity;
	private float screenScale;
	private Handler dialogHandler;
	private Handler directoryHandler;
	private boolean isTTSPackageHave = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {

	}

	/**
	 * Saves the calling activity on every call, but builds the instance and reads the density only
	 * on the first call. Later calls return the same object and leave the stored density as it is.
	 */
	public static AIDialogApplication getApplication(Activity act) {
		mActivity = act;
		if (null == app) {
			initialize(mActivity);
		}
		return app;
	}

	/**
	 * If this runs before getApplication(act), it creates a bare instance whose screen scale stays
	 * 0, and the later getApplication(act) calls then skip initialize.
	 */
	public static AIDialogApplication getApplication() {
		if (null == app) {
			app = new AIDialogApplication();
		}
		return app;
	}

	private static void initialize(Activity act) {
		app = new AIDialogApplication();
		app.onCreate();
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		app.screenScale = dm.density;
	}

	public float getScreenScale() {
		return screenScale;
	}

	private Handler AIDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case EventListener.UI_EVENT_PLAY_TTS:
				// text to be spoken, forwarded to the dialog screen
				if (null != dialogHandler) {
					// A new Message is built because the incoming one is still being dispatched
					// and cannot be queued a second time.
					Message message = new Message();
					message.what = msg.what;
					message.obj = msg.obj;
					dialogHandler.sendMessage(message);
				}
				break;
			case EventListener.UI_EVENT_TRANFER_CONTENT:
				// message to be translated, forwarded to the dialog screen
				if (null != dialogHandler) {
					Message message = new Message();
					message.what = msg.what;
					message.obj = msg.obj;
					dialogHandler.sendMessage(message);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts through the shared instance's Handler, so events sent from any caller reach the same
	 * relay; action codes that the relay does not handle are dropped.
	 */
	public void eventAction(byte action, Object obj) {

		Message msg = new Message();
		msg.what = action;
		msg.obj = obj;
		app.AIDialogHandler.sendMessage(msg);
	}

	public void setDirectoryHandler(Handler directoryHandler) {
		this.directoryHandler = directoryHandler;
	}

	public void setDialogHandler(Handler dialogHandler) {
		this.dialogHandler = dialogHandler;
	}
	
	public void setTTSPackage(boolean isSuccess){
		isTTSPackageHave = isSuccess;
	}
	public boolean getTTSPackage(){
		return isTTSPackageHave;
	}
}
