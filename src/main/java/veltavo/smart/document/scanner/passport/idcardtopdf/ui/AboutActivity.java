/*
 * Shows the about screen: a back icon in the title bar finishes the activity, the title is drawn
 * bold at size 26, and a version line is filled from a resource format string.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        addTitleAction(R.drawable.abc_ic_back, view -> {
            goBack(view);
        });
        setTitle(getResources().getString(R.string.about));
        setTitleFontSize(26);
        setTitleTextBold(true);

        TextView versionText = (TextView) findViewById(R.id.version);
        // The version resource is a format string, and its first string specifier receives the
        // literal passed here rather than any value read at runtime.
        versionText.setText(String.format(getResources().getString(R.string.version), "1.11.4"));
    }

    private void goBack(View v) {
        finish();
    }
}
