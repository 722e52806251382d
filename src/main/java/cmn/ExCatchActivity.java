/*
 * Shows a crash dialog whose message holds a tappable link to the log screen, plus two buttons
 * that either discard or send pending reports through CrashReporter. Either button can first save
 * the choice when the remember box is checked. The dialog can be left only through its buttons.
 */
package cmn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnonex.facecam.R;

import app.support.CrashReporter;

public class ExCatchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with the ignored back press, this keeps the dialog open until a button is used.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_ex_catch);

        // Put clickable log part in dialog_message.
        TextView messageText = (TextView) findViewById(R.id.excatch_dialog_message);
        String message = getString(R.string.excatch_dialog_message);
        ClickableSpan logClickListener = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(ExCatchActivity.this, ExCatchLogActivity.class));
            }
        };
        // The message string must hold a pair of underscores around the link text. Example: "See
        // _log_" has them at 4 and 8, so after removal the text is "See log" and the span runs
        // from 4 to 7, covering "log".
        int startIdx = message.indexOf('_');
        // Minus one because removing the first underscore shifts the second one left by one place.
        int endIdx = message.lastIndexOf('_') - 1;
        SpannableStringBuilder ssb = new SpannableStringBuilder(message.replace("_", ""));
        ssb.setSpan(logClickListener, startIdx, endIdx, 0);
        messageText.setText(ssb);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        final CheckBox rememberBox = (CheckBox) findViewById(R.id.excatch_remember_box);

        findViewById(R.id.excatch_cancel_button).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("UnnecessaryReturnStatement")
            @Override
            public void onClick(final View v) {
                // The choice is saved only when the box is checked, while CrashReporter.deleteAll
                // runs either way before the dialog closes.
                if (rememberBox.isChecked()) CrashReporter.saveChoice(false);
                CrashReporter.deleteAll();
                finish();
            }
        });

        findViewById(R.id.excatch_send_button).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("UnnecessaryReturnStatement")
            @Override
            public void onClick(final View v) {
                if (rememberBox.isChecked()) CrashReporter.saveChoice(true);
                CrashReporter.sendPending();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // ignore
    }

}
