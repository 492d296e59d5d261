/*
 * Turns the LeDialog base into a text-entry dialog. The constructor hides the message view, shows
 * the edit field at three lines and registers a show listener. When the dialog appears, that
 * listener posts a message to a static Handler with a 50 ms delay. The Handler holds the dialog
 * only weakly, and it then calls showKeyboard to focus the edit field and ask the input method to
 * open. hideKeyboard works through the focused view of the hosting Activity instead.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.lang.ref.WeakReference;

public class LeEditDialog extends LeDialog {
    /**
     * Created along with the dialog, so it posts to the Looper of the thread that built the
     * dialog. Its weak reference lets a dialog that has been garbage-collected drop any pending
     * messages.
     */
    private DialogHandler handler = new DialogHandler(this);

    public LeEditDialog(Context context, int themeID) {
        super(context, themeID);

        mTextView.setVisibility(View.GONE);
        mEditView.setVisibility(View.VISIBLE);
        setLineCount(3);
        setOnShowListener(this::onDialogShow);
    }

    public LeEditDialog(Context context) {
        this(context, R.style.LeDialog);
    }

    private void onDialogShow(DialogInterface dialog) {
        LogUtil.logDebug("LeEditDialog", "onShow");
        // Show the keyboard shortly after the dialog appears
        handler.sendEmptyMessageDelayed(DialogHandler.SHOW_KEYBOARD, 50);
    }

    public void setLineCount(int count) {
        mEditView.setLines(count);
    }

    @Override
    public void setText(String text) {
        mEditView.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor after the last character, so "abc" gives selection 3. The emptiness
            // check skips both null and "", so text.length() is never called on null.
            mEditView.setSelection(text.length());
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    protected void hideKeyboard() {
        if (mEditView == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Only an Activity context offers getCurrentFocus. With any other context, or with no
        // focused view, nothing is hidden.
        if (imm != null && getContext() instanceof Activity) {
            View curFocusView = (((Activity) getContext()).getCurrentFocus());
            if (curFocusView != null) {
                imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Focuses the edit field and shows the soft keyboard.
     */
    protected void showKeyboard() {
        if (mEditView == null) {
            return;
        }

        mEditView.setFocusable(true);
        mEditView.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput because the input method opens only for the view
        // that has focus.
        mEditView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(mEditView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Static handler holding the dialog weakly so it is not leaked.
     */
    private static class DialogHandler extends Handler {
        public static final int HIDE_KEYBOARD = 1;
        public static final int SHOW_KEYBOARD = 2;

        private WeakReference<LeEditDialog> dialogRef;

        private DialogHandler(LeEditDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog may have been collected before the delayed message arrives; in that case
            // the message is ignored.
            LeEditDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case HIDE_KEYBOARD: {
                    dialog.hideKeyboard();
                }
                break;
                case SHOW_KEYBOARD: {
                    dialog.showKeyboard();
                }
                break;
            }
        }
    }
}
