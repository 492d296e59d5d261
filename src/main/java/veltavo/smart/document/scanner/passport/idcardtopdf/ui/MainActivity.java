/*
 * Hosts the home screen. It puts a DocsFragment in main_content and wires the buttons that open
 * the camera, album, settings and a document picker. It reacts to the fragment's select-mode and
 * document-list callbacks by swapping the title action and hiding the top buttons. A picked
 * document is imported on a background thread through WordImporter, with a LoadingDialog showing
 * until the result is posted back to the main thread. Intents delivered at creation or through
 * onNewIntent are checked for a background flag and a notification function id, and the next
 * onResume passes their extras to FirebasePushManager once.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.Meri_Add_Wali_Class;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsActionHandler;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.executor.AsyncExecutor;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.oldify.OldDialogActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.push.FirebasePushManager;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.RatingUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.word.WordImporter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MainActivity extends BaseActivity implements DocsFragment.DocsListener, RatingUtil.RatingCallback {
    /**
     * Set true in onResume and false in onPause, so code elsewhere can read whether this screen is
     * in the foreground; being static, one value is shared by all instances.
     */
    public static boolean resumed;
    @BindView(R.id.iv_bridge)
    ImageView ivBridge;
    @BindView(R.id.main_camera)
    ImageView mainCamera;
    @BindView(R.id.main_import)
    ImageView mainImport;
    @BindView(R.id.main_settings)
    ImageView mainSettings;
    @BindView(R.id.main_album)
    ImageView mainAlbum;
    @BindView(R.id.main_word)
    ImageView mainWord;
    @BindView(R.id.v_mask)
    View vMask;
    @BindView(R.id.main_content)
    FrameLayout mainContent;
    /**
     * Either found again in main_content after a recreation or newly added in onCreate; the click
     * helpers and title actions check it for null before use.
     */
    private DocsFragment docsFragment;
    /**
     * Set by onCreate and onNewIntent and cleared by the first onResume after either, so push
     * extras are handled once per delivered intent rather than on every resume.
     */
    private boolean needsIntentHandling;
    /**
     * Camera, import, settings and bridge views, hidden together while the document list is in
     * select mode.
     */
    private List<View> topViews = new ArrayList<>();
    /**
     * Import panel views (album, word and mask), shown or hidden together by clickImport.
     */
    private List<View> bottomViews = new ArrayList<>();
    /**
     * Only clickImport flips this, right after changing the panel views, so the flag and the
     * views' visibility stay matched.
     */
    private boolean importExpanded = false;
    /**
     * Holds the background import from when it is posted until its result is handled on the main
     * thread; onDestroy cancels it if it is still set.
     */
    private Runnable importRunnable;
    /**
     * Created on the first import and reused after that.
     */
    private LoadingDialog importProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before collectTopViews and collectBottomViews, which read the bound fields;
        // called later, those lists would hold nulls.
        ButterKnife.bind(this);
        collectTopViews();


        meraAD = new Meri_Add_Wali_Class(this);
        collectBottomViews();

        setHomeButtonEnabled(false);
        setTitle(getResources().getString(R.string.app_name));
        setTitleFontSize(26);
        setTitleTextBold(true);

        // After a configuration change the fragment manager restores the fragment into
        // main_content, so it is looked up first and only created when absent, which avoids
        // stacking a second copy in the container.
        docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, docsFragment).commit();
        }
        // The handler is built around the fragment and not stored in this activity.
        new DocsActionHandler(docsFragment);
        docsFragment.addListener(this);

        Analytics.getInstance().trackEvent("main_page_show");

        // Marks the launch intent so the first onResume forwards its extras to the push manager.
        needsIntentHandling = true;
        handleIntent(getIntent());
    }

    private void collectBottomViews() {
        bottomViews.add(mainAlbum);
        bottomViews.add(mainWord);
        bottomViews.add(vMask);
    }

    private void collectTopViews() {
        topViews.add(ivBridge);
        topViews.add(mainCamera);
        topViews.add(mainImport);
        topViews.add(mainSettings);
    }

    /**
     * Waits 1.2 s, then may show a rating dialog. The first choice applies when install_time is
     * more than a day old and install_app_over_day_frist_open is still true (default true);
     * otherwise the dialog shows if is_previewd or is_shared is set. Example: installed two days
     * ago with the flag unset gives INSTALL_TIME_IS_MORE_THAN_24_HOURS; installed today with
     * is_shared true gives SHOW_NOTIFY_MORE_THAN_2_TIMES. Because onResume calls this, the check
     * repeats on every resume.
     */
    private void showPromoLater() {
        AsyncExecutor.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay can outlast the screen, so no dialog is shown once the activity is
                // finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (AppUtils.isOlderThanOneDay(AppPreferences.getInstance().getLong("install_time", 0L))
                        && AppPreferences.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                    RatingUtil.showRatingDialog(MainActivity.this, RatingUtil.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, MainActivity.this);
                } else if (AppPreferences.getInstance().getBoolean("is_previewd", false) || AppPreferences.getInstance().getBoolean("is_shared", false)) {
                    RatingUtil.showRatingDialog(MainActivity.this, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, MainActivity.this);
                }
            }
        }, 1200L);
    }

    Meri_Add_Wali_Class meraAD;

    /**
     * Starts the camera with request code 513 and the orgin_from_main extra; onActivityResult
     * ignores a 513 result. meraAD.ADD_Chalao() is called right after the camera is launched.
     */
    @OnClick
    void clickCamera() {
        Analytics.getInstance().trackEvent("main_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", true);
        startActivityForResult(intent, 513);
        meraAD.ADD_Chalao();
    }

    @OnClick
    void clickWord() {
        // Both storage permissions must already be granted to open the picker at once; otherwise
        // they are requested with code 10087, and onRequestPermissionsResult opens the picker only
        // if every one is granted.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) == PackageManager
                .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, storagePermissions[1]) == PackageManager
                .PERMISSION_GRANTED) {
            openDocumentPicker();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 10087);
        }
    }

    /**
     * Asks the system for any openable file type; the choice returns to onActivityResult under
     * request code 10086.
     */
    private void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 10086);
    }

    /**
     * Order matters: clickWord checks index 0 and index 1 separately.
     */
    private final static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial returns without opening the picker. An empty result array, which
        // Android delivers when the request is interrupted, also does nothing.
        if (requestCode == 10087) {
            if (grantResults.length > 0) {
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                openDocumentPicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, album or picker results are dropped here.
        if (resultCode == RESULT_OK) {
            // 513 is shared by the camera and album launches and needs no handling on this screen.
            if (requestCode == 513) {
                return;
            }
            if (requestCode == 10086) {
                if (data == null) {
                    return;
                }

                // The dialog is shown before the background work starts and is dismissed in the
                // main-thread callback on both success and failure.
                startImportProgress();
                if (importRunnable == null) {
                    importRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // WordImporter receives mainContent and reports the imported documents
                            // through the Function1 callback. The callback re-posts to the main
                            // thread because it touches the fragment, toasts and views.
                            WordImporter.INSTANCE.importDocument(MainActivity.this, data, mainContent, null, new Function1<List<Doc>, Unit>() {
                                @Override
                                public Unit invoke(List<Doc> importedDocs) {
                                    AsyncExecutor.postMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null or empty list counts as failure. On success
                                            // the list is refreshed and clickImport toggles the
                                            // import panel, closing it when it is open.
                                            if (importedDocs != null && importedDocs.size() > 0) {
                                                if (docsFragment != null) {
                                                    docsFragment.refreshDocs();
                                                }
                                                ToastUtil.showToast(MainActivity.this, getString(R.string.toast_import_doc_success));
                                                clickImport();
                                            } else {
                                                ToastUtil.showToast(MainActivity.this, getString(R.string.toast_import_doc_failed));
                                            }
                                            // Cleared before the dialog is dismissed, so onDestroy
                                            // no longer cancels an import that has finished.
                                            importRunnable = null;
                                            dismissImportProgress();
                                        }
                                    });
                                    return null;
                                }
                            });
                        }
                    };
                }
                // onDestroy cancels the import through this same reference.
                AsyncExecutor.postAsync(importRunnable);
            }
        }
    }

    @OnClick
    void clickAlbum() {
        Analytics.getInstance().trackEvent("main_local_click");
        // Uses request code 513 like the camera, so onActivityResult ignores its result too.
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", true);
        startActivityForResult(intent, 513);
    }

    @OnClick
    void clickImport() {
        // Also reached from the mask view and from a back press. Opening the panel switches the
        // import icon to its cancel form, and closing it restores the icon.
        if (importExpanded) {
            hideImportViews();
        } else {
            showImportViews();
        }
        importExpanded = !importExpanded;
    }

    private void hideImportViews() {
        for (View bottomView : bottomViews) {
            bottomView.setVisibility(View.GONE);
        }
        mainImport.setImageResource(R.drawable.icon_import);

    }

    private void showImportViews() {
        for (View bottomView : bottomViews) {
            bottomView.setVisibility(View.VISIBLE);
        }
        mainImport.setImageResource(R.drawable.icon_cancel_import);
    }

    @OnClick
    void clickSettings() {
        Analytics.getInstance().trackEvent("main_settings_click");
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        meraAD.ADD_Chalao();
    }

    @OnClick
    void clickOld() {
        Analytics.getInstance().trackEvent("main_older_click");
        Intent intent = new Intent(MainActivity.this, OldDialogActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, then closes an open import panel, and leaves the activity
        // only when neither applies.
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
        } else if (importExpanded) {
            clickImport();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in onResume return this new intent, so its extras, not the
        // launch extras, reach the push manager.
        setIntent(intent);
        needsIntentHandling = true;
        handleIntent(intent);
    }

    /**
     * When isCharge is true, the whole task moves to the background without finishing. A
     * function_id other than -1 opens the camera with that id. Only 65537 and 65538 also log the
     * pdf and ocr notification events; other ids are forwarded without tracking.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isCharge = intent.getBooleanExtra("isCharge", false);
            LogUtil.logDebug(tag, "isCharge: " + isCharge);
            if (isCharge) {
                moveTaskToBack(true);
            }

            // Handle notification
            int functionId = intent.getIntExtra("function_id", -1);
            if (functionId != -1) {
                Intent newIntent = new Intent(MainActivity.this, CameraActivity.class);
                newIntent.putExtra("orgin_from_main", true);
                newIntent.putExtra("function_id", functionId);
                startActivity(newIntent);

                // Tracking
                switch (functionId) {
                    case 65537:
                        Analytics.getInstance().trackEvent("notification_pdf_click");
                        break;
                    case 65538:
                        Analytics.getInstance().trackEvent("notification_ocr_click");
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (needsIntentHandling) {
            needsIntentHandling = false;
            FirebasePushManager.getInstance().handleMessage(this, getIntent().getExtras());
        }
        // Runs on every resume, not only the first.
        showPromoLater();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the fragment, cancels an import still pending and closes the dialog
        // before the activity goes away.
        docsFragment.removeListener(this);
        if (importRunnable != null) {
            AsyncExecutor.cancel(importRunnable);
        }
        dismissImportProgress();
        super.onDestroy();
    }

    /**
     * Rebuilds the title action for the new mode and hides the top buttons while selecting.
     */
    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        updateTopBarButton();
        for (View view : topViews) {
            view.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * With a null or empty list the title actions stay cleared, so no edit action shows when there
     * is nothing to edit.
     */
    @Override
    public void onDocsUpdated(List<Doc> docs) {
        clearTitleActions();
        if (docs != null && !docs.isEmpty()) {
            updateTopBarButton();
        }
    }

    /**
     * Clearing first means repeated calls leave exactly one action: multiselect while selecting,
     * edit otherwise.
     */
    private void updateTopBarButton() {
        clearTitleActions();
        if (docsFragment != null) {
            if (docsFragment.isSelectMode()) {
                // In select mode the title action selects all, or clears a full selection; it does
                // not leave select mode.
                addTitleMenuItem(R.drawable.abc_ic_multiselect, this::onMultiSelectClick);
            } else {
                addTitleMenuItem(R.drawable.abc_ic_edit2, this::onEditClick);
            }
        }
    }

    private void onMultiSelectClick(View v) {
        if (docsFragment != null) {
            docsFragment.toggleSelectAll();
        }
    }

    /**
     * Switches the fragment into select mode and logs main_docedit_click.
     */
    private void onEditClick(View v) {
        if (docsFragment != null) {
            docsFragment.setSelectMode(true);
            Analytics.getInstance().trackEvent("main_docedit_click");
        }
    }

    /**
     * Replaces the base hook with a hideKeyboard call posted on the main thread 50 ms later.
     */
    @Override
    public void initStatusBar() {
        AsyncExecutor.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50L);
    }

    /**
     * One dialog instance is shared by every import.
     */
    private void startImportProgress() {
        if (importProgress == null) {
            importProgress = new LoadingDialog(this);
        }
        importProgress.show();
    }

    /**
     * Does nothing when no import has ever started.
     */
    private void dismissImportProgress() {
        if (importProgress != null) {
            importProgress.cancel();
        }
    }
}
