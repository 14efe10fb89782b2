/*
 * Talks to a remote chat robot over HTTP. getResponse posts form data holding the robot id, the
 * URL-encoded input and the customer id, reads the whole reply and cuts out the robot's answer.
 * The robot id must be set before the first request. When cmwap is the only connection the request
 * goes through the Utility gateway; otherwise it opens the stored URL directly.
 */
package org.renvenor.aidialog.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.renvenor.aidialog.controller.Utility;

public class AIRobot {
	

	public static final String TALK_URL = "http://www.pandorabots.com/pandora/talk-xml";

	private String robotId;
	private String custId;
	
	
	public static final String ID_ALICE = "YOUR_ALICE_BOT_ID";
	public static final String ID_AFROBOT = "YOUR_AFROBOT_BOT_ID";
	
	URL url;

	public AIRobot(String accountID) {
		
		this.custId = accountID;
		
		try {
			url = new URL(TALK_URL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	

	public void setRobotId(String id) {
		this.robotId = id;
	}

	public void setCustId(String id) {
		this.custId = id;
	}

	/**
	 * The <code>getResponse</code> method takes the user's input as an
	 * argument, and returns the response from the brain.
	 * 
	 * @param input -
	 *            the quote or phrase from the user
	 */
	public String getResponse(String input, Context context) throws Exception {
		String result = "";
		String decodedString;
		if(this.robotId == null){
			throw new Exception("must identify a robot");
		}

			URLConnection connection = null;
			if(Utility.isCmwapConnectedOnly(context)){		
				connection = Utility.openHttpWithProxy(TALK_URL);
			}else{
				connection = url.openConnection();
			}
			
			connection.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(connection
					.getOutputStream());
			// Only input is URL-encoded; robotId and custId go into the body as given.
			out.write("botid=" + robotId + "&input=" + URLEncoder.encode(input, "UTF-8") + "&custid="
					+ custId);
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			while ((decodedString = in.readLine()) != null) {
				result += decodedString;	
		}
		in.close();

		// Lines are joined without separators, and the greedy patterns then cut the text down to
		// the inside of the that element; <input>hi</input><that>Hello</that></result> becomes
		// Hello.
		return result.replaceAll(".*<input>", "").replaceAll(".*</input>", "").replaceAll(".*<that>", "").replaceAll("</that>.*", "");
	}

	public String getRobotId() {
		return this.robotId;
	}
}
