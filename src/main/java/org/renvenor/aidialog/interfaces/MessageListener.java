/*
 * Callback that receives the robot's reply text from DataEventDispatcher.
 */
package org.renvenor.aidialog.interfaces;

public interface MessageListener {

	public void messageReceived(String message);
}
