// Stand-in for the PromptDialog library (me.leefeng.promptlibrary), which no registry serves: a
// loading dialog with a text, and an alert with a message and up to three buttons, first button
// rightmost; dismiss closes whichever is showing.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

public class PromptDialog {
    private final Activity activity;
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        dismiss();
        dialog = new AlertDialog.Builder(activity).setMessage(text)
                .setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
    }

    public void showWarnAlert(String text, PromptButton... buttons) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(text);
        for (int i = 0; i < buttons.length && i < 3; i++) {
            final PromptButton button = buttons[i];
            DialogInterface.OnClickListener listener = (d, which) -> button.getListener().onClick(button);
            if (i == 0) {
                builder.setPositiveButton(button.getText(), listener);
            } else if (i == 1) {
                builder.setNegativeButton(button.getText(), listener);
            } else {
                builder.setNeutralButton(button.getText(), listener);
            }
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
