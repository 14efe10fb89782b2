/*
 * Builds one chat row for a message from the other side, inflating the othertextview layout; its
 * transfer area is a RelativeLayout rather than a LinearLayout. The constructor stores the message
 * and the application, and then initUI fills in name and content and wires the buttons. A transfer
 * click is refused with a toast on a cmwap-only connection. Otherwise it shows stored transfer
 * text or asks the application to produce it. A speak click forwards the message text for speech
 * playback. initUI sets the linear and progress fields that tranferContent reads later.
 */
package org.renvenor.aidialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.renvenor.aidialog.AIDialogApplication;
import org.renvenor.aidialog.R;
import org.renvenor.aidialog.controller.Utility;
import org.renvenor.aidialog.model.EventListener;
import org.renvenor.aidialog.model.MessageContent;

public class OtherTextView extends LinearLayout {

    private static Typeface face;
    private static Bitmap bgLinePic;

    private Context context;
    private MessageContent msgContent;

    /**
     * This is cast to RelativeLayout in initUI, so R.id.linear in the othertextview layout must be
     * a RelativeLayout or the cast fails.
     */
    private RelativeLayout linear;
    private ProgressBar progress;
    private AIDialogApplication app;

    public OtherTextView(Context context, MessageContent msgContent) {
        super(context);
        this.context = context;
        this.msgContent = msgContent;
        app = AIDialogApplication.getApplication();
        initUI(msgContent);
    }

    private void initUI(MessageContent msgContent) {
        // With a null parent, attributes on the inflated root's layout parameters are dropped once
        // it is added to this view.
        LinearLayout view = (LinearLayout) ((LayoutInflater) getContext()
                .getSystemService(getContext().LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.othertextview, null);
        addView(view);

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(msgContent.name);

        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(msgContent.content);

        Button tranfer = (Button) view.findViewById(R.id.tranfer);
        tranfer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Utility.isCmwapConnectedOnly(context)) {
                    Toast.makeText(context, R.string.check_net_setting, Toast.LENGTH_SHORT).show();
                } else {
                    tranferContent();
                }
            }
        });

        ImageButton speak = (ImageButton) view.findViewById(R.id.speak);
        speak.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                speakTTS();
            }
        });

        linear = (RelativeLayout) view.findViewById(R.id.linear);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // For example, a message created with transferContent "hello" starts with the area shown
        // and the progress bar gone. A message with null or "" leaves both as set in the layout.
        if (msgContent.transferContent != null && msgContent.transferContent.length() > 0) {
            linear.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        TextView transfer = (TextView) view.findViewById(R.id.tranContent);
        // Runs even when transferContent is null, so the text view is always set from the message.
        transfer.setText(msgContent.transferContent);
    }

    private void tranferContent() {
        if (msgContent.transferContent != null && msgContent.transferContent.length() > 0) {
            TextView transContent = (TextView) findViewById(R.id.tranContent);
            transContent.setText(msgContent.transferContent);
            linear.setVisibility(View.VISIBLE);
        } else {
            // When nothing is stored yet, the area is made visible and the whole message goes to
            // the application, which receives it as the event payload.
            linear.setVisibility(View.VISIBLE);
            app.eventAction(EventListener.UI_EVENT_TRANFER_CONTENT, msgContent);
        }
    }

    private void speakTTS() {
        app.eventAction(EventListener.UI_EVENT_PLAY_TTS, msgContent.content);
    }
}
