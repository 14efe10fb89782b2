/*
 * Shared entry point that sends chat text to the robot or translates a message, then hands the
 * result to the listeners registered through it. sendMessage blocks on the robot's network call
 * and passes on the reply text. Each trans method calls Translate.execute, stores the text in
 * transferContent and passes on the same MessageContent object. setRobotId must come before
 * sendMessage, because the robot throws without a robot id, and any exception ends the call before
 * listeners are told.
 */
package org.renvenor.aidialog.controller;

import android.content.Context;

import com.google.api.translate.Language;
import com.google.api.translate.Translate;

import org.renvenor.aidialog.interfaces.MessageListener;
import org.renvenor.aidialog.interfaces.TranslateListener;
import org.renvenor.aidialog.model.AIRobot;
import org.renvenor.aidialog.model.MessageContent;

public class Matrix {

	DataEventDispatcher _ded = new DataEventDispatcher(); 

	/**
	 * The customer id starts as "imei", setAccount changes it, and it is sent with every request.
	 */
	AIRobot _aliveRobot = new AIRobot("imei");

	static Matrix _instance;

	public static Matrix getInstance() {

		if (_instance == null) {

			_instance = new Matrix();
		}

		return _instance;
	}

	private Matrix() {

		// Sets the referrer once, for every later Translate call.
		Translate.setHttpReferrer("http://www.163.com/");
	}

	public void setAccount(String imei) {

		_aliveRobot.setCustId(imei);

	}


	public void setRobotId(String robotID) {

		_aliveRobot.setRobotId(robotID);

	}

	public void registerDataListener(MessageListener ml) {

		_ded.registerDataListener(ml);

	}

	public void registerTransDataListener(TranslateListener ml) {

		_ded.registerTransDataListener(ml);
	}

	public void sendMessage(String message, Context context) throws Exception {

		String response = _aliveRobot.getResponse(message, context);
		_ded.receivedNewMessage(response);

	}

	/**
	 * Every trans method translates from English except transToEnglish, which reads Simplified
	 * Chinese.
	 */
	public void transToChinese(MessageContent msg) throws Exception {

		String response = Translate.execute(msg.content, Language.ENGLISH,
				Language.CHINESE_SIMPLIFIED);
		msg.transferContent = response;
		_ded.receivedTranslateMessage(msg);
	}

	public void transToFrench(MessageContent msg) throws Exception {

		String response = Translate.execute(msg.content, Language.ENGLISH,
				Language.FRENCH);
		msg.transferContent = response;
		_ded.receivedTranslateMessage(msg);
	}

	public void transToGerman(MessageContent msg) throws Exception {

		String response = Translate.execute(msg.content, Language.ENGLISH,
				Language.GERMAN);
		msg.transferContent = response;
		_ded.receivedTranslateMessage(msg);
	}
	
	public void transToEnglish(MessageContent msg) throws Exception {

		String response = Translate.execute(msg.content, Language.CHINESE_SIMPLIFIED,
				Language.ENGLISH);
		msg.transferContent = response;
		_ded.receivedTranslateMessage(msg);
	}

}
