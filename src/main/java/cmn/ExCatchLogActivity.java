/*
 * Shows the stored crash traces as text. A background task reads every trace file from
 * TraceFileStore, turns each byte into a character and joins the files with newlines. On the UI
 * thread, the result then replaces the loading view.
 */
package cmn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnonex.facecam.R;

import app.support.BackgroundTask;
import app.support.TraceFileStore;

import java.io.IOException;

public class ExCatchLogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_catch_log);

        findViewById(R.id.excatch_log_ok).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("UnnecessaryReturnStatement")
            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        final View loadingView = findViewById(R.id.loading_view);
        final TextView logText = (TextView) findViewById(R.id.excatch_log_text);

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                String text;
                try {
                    StringBuilder sb = new StringBuilder();
                    for (TraceFileStore.TraceFile traceFile : TraceFileStore.readTraceFiles()) {
                        // A newline goes only between files, never before the first one.
                        if (sb.length() > 0) sb.append('\n');
                        for (byte b : traceFile.data) {
                            // Each stored byte is inverted with 0xFF and taken as one character,
                            // e.g. the byte 0x9E yields char 0x61. The & 0xFF keeps a negative
                            // byte from being sign-extended first.
                            sb.append((char) ((b & 0xFF) ^ 0xFF));
                        }
                    }
                    text = sb.toString();
                } catch (IOException ignore) {
                    // Any read failure replaces the whole log with this message, dropping any text
                    // already read.
                    text = "Couldn't read crash report.";
                }
                return text;
            }

            @Override
            public void onPostExecute(Object result) {
                String text = (String) result;
                loadingView.setVisibility(View.GONE);
                logText.setText(text);
                logText.setVisibility(View.VISIBLE);
            }
        }.execute(new Void[0]);
    }

}
