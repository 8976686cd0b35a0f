/*
 * Offers a downloaded APK for install: the caller sets apkFile after construction, Install closes
 * the dialog and starts the system installer on it, and Later only closes it. A null or absent
 * file makes Install a silent close.
 */
package dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.ygq.kankantv.R;
import com.utils.AppMain;

import java.io.File;

/**
 * A downloaded update (apkFile) with its notes; Install hands the file to the package installer.
 */
public class UpdateDialog extends TipsDialog {
    public File apkFile;

    public UpdateDialog(Context context, String info) {
        super(context, R.string.update_title, info, R.string.update_install, R.string.update_later);
    }

    @Override
    protected void onOk() {
        dismiss();
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Context ctx = getContext();
        // From Android N a raw file URI cannot be handed to another app, so the file goes through
        // the app's FileProvider under authority package name plus ".fileprovider"; older versions
        // use a file URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppMain.showToast(ctx.getString(R.string.update_no_installer));
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }
}
