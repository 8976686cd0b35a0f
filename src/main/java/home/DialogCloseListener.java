package home;

import com.renbevia.MainActivity;

/**
 * Called when a login form closes. Tag 0: the account login form (it stays open after a submit,
 * so the home screen can still read what was entered; on cancel it goes back to the choice of
 * login). Tag 1: the change-account form (closed either way; on cancel back to sign-in/register).
 */
public class DialogCloseListener {
    public MainActivity activity;
    public int tag;

    public DialogCloseListener(MainActivity activity, int tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void onClose(boolean submitted) {
        if (activity == null) {
            return;
        }
        if (tag == 0) {
            if (!submitted) {
                activity.hidePayLoginOpDialog();
                activity.showPayLoginSelDialog();
            }
        } else if (tag == 1) {
            activity.hideChangePsDialog();
            if (!submitted) {
                activity.showSignInRegisterDialog();
            }
        }
    }
}
