/*
 * Shows the app's modal dialogs from inflated layouts: two-button confirm dialogs with or without
 * a title, a one-button message dialog with a chosen height, and a buttonless progress dialog. One
 * lazily created shared instance keeps the most recently shown Dialog in mDialog, so hideDialog
 * and isDialogShow act only on that one, and each show call replaces the reference. The confirm
 * dialogs' buttons do not dismiss them: the caller's listener gets both clicks and must call
 * hideDialog itself. isExit lets that listener tell whether the message was the exit prompt.
 */
package cn.talnovex.ui.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beita.camera.R;

@SuppressLint("InflateParams")
public class DialogManager {

    /**
     * Created lazily in getInstance without locking and cleared by reset.
     */
    private static DialogManager mUIDialogManager;

    /**
     * The last dialog shown by any show method. hideDialog nulls it only while it is still
     * showing, so a dialog closed with the back key leaves a non-showing reference here.
     */
    private Dialog mDialog;
    /**
     * Set only by the three-argument showNormalDialog and by showTitleDialog. The four-argument
     * showNormalDialog and the message and progress dialogs leave it as it was.
     */
    private boolean isExit;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (mUIDialogManager == null) {
            mUIDialogManager = new DialogManager();
        }
        return mUIDialogManager;
    }

    /**
     * Both buttons share listener, so it must tell them apart by view id (dialog_cancel or
     * dialog_confirm). The back key cancels the dialog, but outside taps do not.
     */
    public void showNormalDialog(Context context, String msg, String passtiveBtn, String negativeBtn,
            View.OnClickListener listener) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vw_dialog, null);

        mDialog = new Dialog(context, R.style.normal_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        TextView dialog_msg, bt_cancel, bt_confirm;
        dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        bt_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        bt_confirm = (TextView) view.findViewById(R.id.dialog_confirm);

        dialog_msg.setText(msg);
        bt_cancel.setText(negativeBtn);
        bt_confirm.setText(passtiveBtn);
        bt_cancel.setOnClickListener(listener);
        bt_confirm.setOnClickListener(listener);

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Keeps the layout's own button labels. It sets isExit when msg exactly equals the
     * dia_exit_msg string, so a listener can treat confirm as quitting.
     */
    public void showNormalDialog(Context context, String msg, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vw_dialog, null);

        mDialog = new Dialog(context, R.style.normal_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        TextView dialog_msg, bt_cancel, bt_confirm;
        dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        bt_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        bt_confirm = (TextView) view.findViewById(R.id.dialog_confirm);

        dialog_msg.setText(msg);
        if (msg.equals(context.getResources().getString(R.string.dia_exit_msg))) {
            isExit = true;
        } else {
            isExit = false;
        }
        bt_cancel.setOnClickListener(listener);
        bt_confirm.setOnClickListener(listener);

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Works like the exit-aware showNormalDialog but uses the vw_dialog_title layout, which adds a
     * title line.
     */
    public void showTitleDialog(Context context, String title, String msg, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vw_dialog_title, null);

        mDialog = new Dialog(context, R.style.normal_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        TextView dialog_title, dialog_msg, bt_cancel, bt_confirm;
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        bt_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        bt_confirm = (TextView) view.findViewById(R.id.dialog_confirm);

        dialog_title.setText(title);
        dialog_msg.setText(msg);
        if (msg.equals(context.getResources().getString(R.string.dia_exit_msg))) {
            isExit = true;
        } else {
            isExit = false;
        }
        bt_cancel.setOnClickListener(listener);
        bt_confirm.setOnClickListener(listener);

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * The resource-id overloads resolve the string and delegate to the String version. normal
     * defaults to true, and a null listener gets the default that only dismisses.
     */
    public void showMessageDialog(Context context, int resId) {
        showMessageDialog(context, resId, true, null);
    }

    public void showMessageDialog(Context context, int resId, boolean normal) {
        showMessageDialog(context, resId, normal, null);
    }

    public Dialog showMessageDialog(Context context, int resId, View.OnClickListener listener) {
        String msg = context.getString(resId);
        return showMessageDialog(context, msg, true, listener);
    }

    public Dialog showMessageDialog(Context context, int resId, boolean normal, View.OnClickListener listener) {
        String msg = context.getString(resId);
        return showMessageDialog(context, msg, normal, listener);
    }

    public Dialog showMessageDialog(Context context, String msg, boolean normal, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vw_dialog_msg, null);

        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.dlg_content);
        // With normal set it uses dia_normal_height, otherwise dia_large_height; the int cast
        // truncates the pixel value. The params are changed before setContentView, so the height
        // takes effect on the first layout.
        if (normal) {
            contentLayout.getLayoutParams().height = (int) context.getResources()
                    .getDimension(R.dimen.dia_normal_height);
        } else {
            contentLayout.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dia_large_height);
        }

        mDialog = new Dialog(context, R.style.normal_dialog);
        mDialog.setCancelable(true);
        // Unlike the confirm dialogs, this one-button dialog also closes on a tap outside it.
        mDialog.setCanceledOnTouchOutside(true);

        TextView dialog_msg, bt_confirm;
        dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        bt_confirm = (TextView) view.findViewById(R.id.dialog_confirm);

        dialog_msg.setText(msg);
        // Without a listener the OK button just calls hideDialog. A supplied listener replaces
        // that and must dismiss the dialog itself.
        if (listener == null) {
            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            };
        }
        bt_confirm.setOnClickListener(listener);

        mDialog.setContentView(view);
        mDialog.show();

        // Returned so the caller keeps a handle to this particular dialog even after a later show
        // call replaces mDialog.
        return mDialog;
    }

    /**
     * Has no buttons, so only the back key or hideDialog closes it.
     */
    public void showProgressDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vw_dialog_progress, null);

        mDialog = new Dialog(context, R.style.pb_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setContentView(view);
        mDialog.show();
    }

    public boolean isExit() {
        return isExit;
    }

    /**
     * A null or already-closed dialog is left untouched, and mDialog keeps its value in that case.
     */
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Drops only the shared instance. A dialog still on screen is not dismissed, and the next
     * getInstance starts with no mDialog and isExit false.
     */
    public static void reset() {
        if (mUIDialogManager != null) {
            mUIDialogManager = null;
        }
    }
}
