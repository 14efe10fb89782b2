/*
 * Receives UI events named by the byte codes 0 to 4, each with an untyped data object.
 */
package org.renvenor.aidialog.model;

public interface EventListener {

	byte UI_EVENT_RECEIVE_MESSAGE = 0;
	byte UI_EVENT_PLAY_TTS = 1;
	byte UI_EVENT_TRANFER_CONTENT = 2;
	byte UI_EVENT_RECEIVE_TRANFER = 3;
	byte UI_EVENT_NO_TTS_PACKAGE = 4;
	
	void eventAction(byte eventName, Object data);

}
