/*
 * Callback that receives a MessageContent once translation has filled its transferContent.
 */
package org.renvenor.aidialog.interfaces;

import org.renvenor.aidialog.model.MessageContent;

public interface TranslateListener {

	public void translateReceived(MessageContent message);
}
