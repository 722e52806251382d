/*
 * Opens the update URL when the update dialog's positive button is pressed, starting the intent
 * from UpdateChecker.createIntent on the checker's context.
 */
package app.support;

import android.content.DialogInterface;
import android.content.Intent;

public class UpdateDialogListener implements DialogInterface.OnClickListener {
    public final UpdateChecker host;
    public final String url;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = UpdateChecker.createIntent(host.context, url);
        host.context.startActivity(intent);
    }

    public UpdateDialogListener(UpdateChecker host, String url) {
        this.host = host;
        this.url = url;
    }
}
