/*
 * Passes robot replies and translation results to listeners, keeping a separate list for each
 * kind. Registering clears the list first, so each list holds at most the latest listener.
 * Dispatch calls listeners on the calling thread while holding that list's lock.
 */
package org.renvenor.aidialog.controller;

import java.util.Vector;

import org.renvenor.aidialog.interfaces.MessageListener;
import org.renvenor.aidialog.interfaces.TranslateListener;
import org.renvenor.aidialog.model.MessageContent;

public class DataEventDispatcher {
	
	Vector<MessageListener> _messListener = new Vector<MessageListener>();
	
	Vector<TranslateListener> _translateMessListener = new Vector<TranslateListener>();
	

	public void registerDataListener( MessageListener ml ){

		_messListener.removeAllElements();
		_messListener.add( ml );
	}

	public void UnregisterDataListener( MessageListener ml ){

		_messListener.remove( ml );
	}
	
	public void registerTransDataListener( TranslateListener ml ){

		_translateMessListener.removeAllElements();
		_translateMessListener.add( ml );
	}

	public void UnregisterTransDataListener( TranslateListener ml ){

		_translateMessListener.remove( ml );
	}


	public void receivedNewMessage( String message ){

		// Locking the Vector stops it from changing between size() and elementAt() during the
		// loop, since Vector's own methods lock on the same object.
		synchronized( _messListener ){

			for (int i = 0; i < _messListener.size(); i++) {
				MessageListener tl = _messListener.elementAt(i);
				tl.messageReceived( message );
			}
		}
	}

	public void receivedTranslateMessage( MessageContent message ){

		synchronized( _translateMessListener ){

			for (int i = 0; i < _translateMessListener.size(); i++) {
				TranslateListener tl = _translateMessListener.elementAt(i);
				tl.translateReceived( message );
			}
		}
	}

}
