/*
 * Mutable message record; Matrix translation reads content and writes the translated text into
 * transferContent.
 */
package org.renvenor.aidialog.model;

public class MessageContent {
	
	public static final String  SENT ="0";
	public static final String  RECEIVED ="1";
	
	public String to = null;
	public String name = null;
	public String time = null;

	public String content = null;
	public String transferContent = null;
	
	public String type = null;
	
	
}
