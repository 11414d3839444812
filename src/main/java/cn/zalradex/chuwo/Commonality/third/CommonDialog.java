/*
 * Stores the texts and two callbacks passed through the chained setters, then in onCreate inflates
 * the dialog layout, copies each non-null text into its TextView and connects the yes and no views
 * to the stored callbacks. The texts are read only in onCreate, so a setter called after the
 * dialog is first shown does not change what it displays. A text left null keeps whatever the
 * layout shows.
 */
package cn.zalradex.chuwo.Commonality.third;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalradex.chuwo.R;

/**
 * Confirm dialog with a title, a message and a yes and a no button. The setters return this, so
 * calls can be chained before show(); the texts are applied when the dialog is first shown. The
 * listeners dismiss the dialog themselves.
 */
public class CommonDialog extends Dialog {

    /**
     * Each of these stays null until its setter runs. A null text keeps the layout's text, and a
     * null listener makes the matching button do nothing.
     */
    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    private OnYesClickListener yesOnClickListener;
    private OnNoClickListener noOnClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * A String argument selects this overload over Dialog's setTitle(CharSequence). The text
     * therefore goes to the layout's title view, not the window title.
     */
    public CommonDialog setTitle(String title) {
        titleStr = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageStr = message;
        return this;
    }

    public CommonDialog setYesOnClickListener(String str, OnYesClickListener onYesClickListener) {
        yesStr = str;
        yesOnClickListener = onYesClickListener;
        return this;
    }

    public CommonDialog setNoOnClickListener(String str, OnNoClickListener onNoClickListener) {
        noStr = str;
        noOnClickListener = onNoClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Only touches outside are turned off here, so the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        TextView yes = (TextView) findViewById(R.id.dialog_yes);
        TextView no = (TextView) findViewById(R.id.dialog_no);
        if (titleStr != null) {
            title.setText(titleStr);
        }
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        // The handlers read the listener fields at click time, not when they are wired, so a
        // listener set after show() is still called. With no listener set, a tap does nothing and
        // the dialog stays open.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnClickListener != null) {
                    yesOnClickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnClickListener != null) {
                    noOnClickListener.onNoClick();
                }
            }
        });
    }

    public interface OnYesClickListener {
        void onYesClick();
    }

    public interface OnNoClickListener {
        void onNoClick();
    }
}
