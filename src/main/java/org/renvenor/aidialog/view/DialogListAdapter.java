/*
 * Adapter over a message vector that it shares with its caller and does not copy. Count and items
 * are read from the vector on each call, so after the caller changes the vector and notifies the
 * list, the new messages appear.
 */
package org.renvenor.aidialog.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

import org.renvenor.aidialog.model.MessageContent;

/**
 * Shows the chat's messages as they stand in the given vector: sent ones as MeTextView, replies as
 * OtherTextView. Rows are built anew on each call, because a row keeps the message it was made for.
 */
public class DialogListAdapter extends BaseAdapter {

	private Context context;
	private Vector<MessageContent> vectorMsg;

	public DialogListAdapter(Context context, Vector<MessageContent> vectorMsg) {
		this.context = context;
		this.vectorMsg = vectorMsg;
	}

	public int getCount() {
		return vectorMsg.size();
	}

	public Object getItem(int position) {
		return vectorMsg.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids shift when a message is inserted or removed earlier in
		// the vector.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageContent msg = vectorMsg.get(position);
		// Calling equals on the constant means a message whose type is null does not throw; it is
		// shown as a reply. Any type other than SENT gets OtherTextView.
		if (MessageContent.SENT.equals(msg.type)) {
			return new MeTextView(context, msg);
		}
		return new OtherTextView(context, msg);
	}
}
