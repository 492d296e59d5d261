/*
 * Hosts a CropperFragment for one Doc passed in the launch intent, and finishes at once if the doc
 * or its originPath is missing. The title bar back button, the back key and the home menu item all
 * go through handleBack, which does nothing while the fragment is cropping and otherwise asks
 * whether to save. Choosing cancel deletes the original file and closes the activity, while
 * choosing save starts an asynchronous crop save. The Next title view and the crop menu item save
 * the crop synchronously into the doc, and analytics events record back and next taps.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;

public class CropperActivity extends BaseActivity {
    private Doc doc;
    private boolean singleMode;
    private CropperFragment cropperFragment;
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        setTitle(R.string.crop);
        readIntentExtras();
        // Without a doc and a non-empty originPath the fragment would get no input, so the
        // activity finishes instead.
        if (doc != null && !TextUtils.isEmpty(doc.originPath)) {
            setupTitleBar();
            // After a recreation the fragment manager has already restored the earlier fragment,
            // so a new one is added only when none is found, which avoids a second copy in
            // filter_content.
            cropperFragment = (CropperFragment)
                    getSupportFragmentManager().findFragmentById(R.id.filter_content);
            if (cropperFragment == null) {
                cropperFragment = new CropperFragment();
                Bundle bundle = new Bundle();
                // Forwards the three intent extras to the fragment under the same keys.
                bundle.putParcelable("doc", doc);
                bundle.putBoolean("single_mode", singleMode);
                bundle.putBoolean("from_main", fromMain);
                cropperFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.filter_content, cropperFragment).commit();
            }
        } else {
            finish();
        }
    }


    private void setupTitleBar() {
        getTitleBar().setLeftButton(R.drawable.abc_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackEvent("cemera_single_cropback");
                handleBack();
            }
        });

        TextView textView = new TextView(this);
        textView.setText(R.string.next);
        textView.setClickable(true);
        // The first matching state wins: pressed uses color_next_press, and the {0} spec serves as
        // the fallback for all other states.
        textView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{0},
                },
                new int[]{
                        getResources().getColor(R.color.color_next_press),
                        getResources().getColor(R.color.color_next),
                }
        ));
        textView.setTextSize(20);
        // 14dp of right padding, converted to pixels, keeps the text off the title bar's edge.
        textView.setPadding(0, 0, DisplayUtil.dpToPx(14), 0);
        addTitleView(textView, view -> onNextClicked(view));
    }

    private void onNextClicked(View view) {
        if (cropperFragment != null) {
            cropperFragment.saveCropSync(doc);
            Analytics.getInstance().trackEvent("cemera_single_cropnext",
                    new AnalyticsObject("cemera_single_cropnext", cropperFragment.isCropAdjusted() ? 1 : 0));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // When the extras are absent, singleMode defaults to true and fromMain to false.
        singleMode = intent.getBooleanExtra("single_mode", true);
        fromMain = intent.getBooleanExtra("from_main", false);
        doc = intent.getParcelableExtra("doc");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the crop item from being added again each time the menu is
        // prepared.
        menu.clear();
        menu.add(1, R.id.menu_corp_ok, 1, getString(R.string.crop)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu_corp_ok:
                if (cropperFragment != null) {
                    cropperFragment.saveCropSync(doc);
                }
                break;
            case android.R.id.home:
                handleBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the fragment to restore its crop when the activity comes back from being stopped.
        cropperFragment.restoreCrop();
    }

    private void handleBack() {
        // While the fragment is cropping, back is ignored, so no dialog or delete runs in the
        // middle of a crop.
        if (cropperFragment.cropping) {
            return;
        }
        if (doc != null) {
            showSaveDialog();
        }
    }

    public void showSaveDialog() {
        LeDialog dialog = new LeDialog(this);
        dialog.setPositiveTextRes(R.string.save);
        dialog.setNegativeTextRes(R.string.cancel);
        dialog.setTextRes(R.string.un_save_file);
        dialog.setListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                // Cancel discards the capture: the file at doc.originPath is deleted before the
                // activity finishes.
                deleteOriginFile();
                finish();
            }

            @Override
            public void onPositive(String input) {
                // Save does not finish the activity here; it stays open while the fragment's
                // asynchronous save runs.
                cropperFragment.saveCropAsync();
            }
        });
        dialog.show();
    }

    private void deleteOriginFile() {
        FileUtils.deleteFileByPath(doc.originPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only goes to handleBack, so the activity stays open under its dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
