/*
 * Shows the pages of one document folder, received as the "doc" intent extra, by hosting a
 * DocsFragment in the content frame. The fragment's select-mode and list-update callbacks switch
 * the toolbar between a normal set (PDF, share, edit, and a tappable title that renames) and an
 * edit set (select all). The import button toggles importMode, which shows or hides the mask, word
 * and album views. The word option checks storage permissions, opens a system file picker, and
 * hands the result to WordImporter on a background task that posts back to refresh the fragment.
 * onDestroy undoes the listener, handler messages, pending import and loading dialog.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.executor.AsyncExecutor;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AlbumSelectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.RatingUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeEditDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.word.WordImporter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.DaoException;

/**
 * Registered with its DocsFragment for select-mode and list changes, and passed as the callback to
 * every rating dialog it opens.
 */
public class DocChildrenActivity extends BaseActivity implements DocsFragment.DocsListener, RatingUtil.RatingCallback {

    /**
     * Both entries are checked one by one in clickWord, and the picker opens only when both are
     * granted.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Filled by ButterKnife.bind in onCreate, so none of these may be read before that call.
     */
    @BindView(R.id.doc_children_content)
    FrameLayout docChildrenContent;
    @BindView(R.id.main_word)
    ImageView mainWord;
    @BindView(R.id.main_album)
    ImageView mainAlbum;
    @BindView(R.id.v_mask)
    View vMask;
    @BindView(R.id.doc_children_camera)
    ImageView mCameraView;
    @BindView(R.id.doc_children_import)
    ImageView mIvImport;

    /**
     * Either restored from the fragment manager after recreation or created in onCreate; other
     * methods still null-check it.
     */
    private DocsFragment docsFragment;
    private Doc doc;
    /**
     * Only hides the keyboard 50 ms after the rename dialog closes; set to null in onDestroy,
     * which the dismiss listener checks before sending.
     */
    private WeakActivityHandler handler;

    private LoadingDialog progressDialog;
    /**
     * Non-null while an import is queued or running; the completion callback sets it back to null
     * on the main thread, and onDestroy cancels it if still set.
     */
    private Runnable importTask;

    /**
     * The three views that importMode shows and hides together; the word and album buttons are
     * only reachable while these are visible.
     */
    private List<View> maskViews = new ArrayList<>();

    /**
     * Flipped only in clickImport, always after the views have been switched, so it matches their
     * visibility.
     */
    private boolean importMode = false;

    /**
     * Read from the "show_rating" extra, default false; selects which branch showPromptIfNeeded
     * takes.
     */
    private boolean showRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_children);
        // Binding must come before initMaskViews, or maskViews would be filled with nulls;
        // readIntentExtras must come before the title and fragment arguments use doc.
        ButterKnife.bind(this);
        readIntentExtras();
        initMaskViews();

        addTitleAction(R.drawable.abc_ic_back, this::onBackClick);
        setTitle(doc == null ? "" : doc.getFolderName());
        handler = new WeakActivityHandler(this);

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none exists; adding another would stack two lists in the same frame.
        docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            Bundle args = new Bundle();
            args.putBoolean("children", true);
            args.putParcelable("doc", doc);
            docsFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.doc_children_content, docsFragment)
                    .commit();
        }
        new DocsActionHandler(docsFragment);
        // Paired with removeListener in onDestroy.
        docsFragment.addListener(this);
        Analytics.getInstance().trackEvent("doc_page_show");
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initMaskViews() {
        maskViews.add(vMask);
        maskViews.add(mainWord);
        maskViews.add(mainAlbum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt can be scheduled again each time the user returns to
        // this screen.
        showPromptIfNeeded();
    }

    /**
     * If showRating is set and "showed_rating_after_capture" is still false, waits 1000 ms and
     * opens the rating dialog with SHOW_NOTIFY_MORE_THAN_2_TIMES. Otherwise it waits 1200 ms and
     * opens it either for INSTALL_TIME_IS_MORE_THAN_24_HOURS or, failing that, when the user has
     * previewed or shared.
     */
    private void showPromptIfNeeded() {
        if (showRating && !AppPreferences.getInstance().getBoolean("showed_rating_after_capture",
                false)) {
            AsyncExecutor.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may finish during the delay; opening a dialog then would attach
                    // it to a window that is going away.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (RatingUtil.showRatingDialog(DocChildrenActivity.this, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this) != null) {
                        // The flag is recorded only when showRatingDialog returns a dialog, so an
                        // attempt that shows nothing is tried again on a later resume.
                        AppPreferences.getInstance().putBoolean("showed_rating_after_capture", true);
                    }

                }
            }, 1000);
        } else {
            AsyncExecutor.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // A missing "install_time" reads as 0L.
                    long installTime = AppPreferences.getInstance().getLong("install_time", 0L);
                    // The install-time branch takes priority; "install_app_over_day_frist_open"
                    // defaults to true and nothing in this class sets it.
                    if (AppUtils.isOlderThanOneDay(installTime) && AppPreferences.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                        RatingUtil.showRatingDialog(DocChildrenActivity.this, RatingUtil.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, DocChildrenActivity.this);
                    } else if (AppPreferences.getInstance().getBoolean("is_previewd", false) || AppPreferences.getInstance().getBoolean("is_shared", false)) {
                        RatingUtil.showRatingDialog(DocChildrenActivity.this, RatingUtil.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this);
                    }
                }
            }, 1200);
        }
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // When the intent or its extra is absent, doc stays null, which is why titles and dialogs
        // here use doc == null checks.
        if (intent != null) {
            doc = intent.getParcelableExtra("doc");
            showRating = intent.getBooleanExtra("show_rating", false);
        }
    }

    @OnClick
    void clickWord() {
        //doc import word/pdf
        if (ContextCompat.checkSelfPermission(this, STORAGE_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, STORAGE_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            openDocumentPicker();
        } else {
            // 10087 is the code onRequestPermissionsResult matches before opening the picker.
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 10087);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array (an interrupted request) is ignored; any single denial stops
        // the picker, and nothing is shown to the user in that case.
        if (requestCode == 10087 && grantResults.length > 0) {
            boolean isGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                openDocumentPicker();
            }
        }
    }

    /**
     * The picker's result arrives in onActivityResult under request code 10086; CATEGORY_OPENABLE
     * limits the choice to items that can be opened as a stream.
     */
    private void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*"); // Note: Use the most generic setting type for all file/folder types

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 10086);
    }

    /**
     * Skips empty names and a null doc; it changes only the in-memory doc and the title, with no
     * database write, unlike the rename dialog.
     */
    public void renameDoc(String newName) {
        if (!TextUtils.isEmpty(newName) && doc != null) {
            doc.setFolderName(newName);
            setTitle(newName);
        }
    }

    @OnClick
    void clickCamera() {
        Analytics.getInstance().trackEvent("doc_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        // Request code 512 has an empty case in onActivityResult, so nothing here reacts to the
        // camera's result.
        startActivityForResult(intent, 512);
    }

    @OnClick
    void clickImport() {
        // Example: first tap with importMode false shows the three views and the cancel icon, then
        // importMode becomes true; the next tap reverses both.
        if (importMode) {
            hideMaskViews();
        } else {
            showMaskViews();
        }
        importMode = !importMode;
    }

    private void hideMaskViews() {
        for (View v : maskViews) {
            v.setVisibility(View.GONE);
        }
        mIvImport.setImageResource(R.drawable.icon_import);
    }

    private void showMaskViews() {
        for (View v : maskViews) {
            v.setVisibility(View.VISIBLE);
        }
        mIvImport.setImageResource(R.drawable.icon_cancel_import);
    }

    @OnClick
    void clickAlbum() {
        Analytics.getInstance().trackEvent("doc_local_click");
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        // Started without a request code, so no result comes back to this activity.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, then leaves import mode, and only then closes the
        // activity.
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
        } else if (importMode) {
            clickImport();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Listener and handler are cleared first so no callback or delayed message reaches the
        // activity while it is being torn down.
        if (docsFragment != null) {
            docsFragment.removeListener(DocChildrenActivity.this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (importTask != null) {
            AsyncExecutor.cancel(importTask);
        }
        // The loading dialog is closed before super.onDestroy so it isn't left showing on a
        // finished activity.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Camera and import buttons are hidden in select mode so new pages can't be added while
        // pages are being selected.
        mCameraView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        mIvImport.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        updateToolbar();
    }

    @Override
    public void onDocsUpdated(List<Doc> newDocs) {
        // With no pages, all title actions stay cleared, including the back action; a non-empty
        // list rebuilds the toolbar for the current mode.
        clearTitleActions();
        if (newDocs == null || newDocs.isEmpty()) {
            clearTitleActions();
        } else {
            updateToolbar();
        }
    }

    /**
     * setDismissOnButton(false) keeps the dialog open when validation fails, so the user can
     * correct the name without retyping it.
     */
    private void showRenameDialog() {
        LeEditDialog dialog = new LeEditDialog(this);
        dialog.setDismissOnButton(false);
        dialog.setText(doc == null ? "" : doc.folderName);
        dialog.setPositiveTextRes(R.string.save);
        dialog.setListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive(String input) {
                // An empty name shows a long toast and a name that fails FileUtils.isValidFileName
                // shows a short one; in both cases the dialog stays open.
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showLongToast(DocChildrenActivity.this, R.string.doc_name_empty);
                    return;
                }
                LogUtil.logDebug(tag, "change folder name:" + input);
                if (!FileUtils.isValidFileName(input)) {
                    ToastUtil.showToast(DocChildrenActivity.this, R.string.not_available_filename);
                    return;
                }
                doc.setFolderName(input);
                // Every child page carries the folder name, so all of them are rewritten and saved
                // in one updateInTx transaction.
                List<Doc> allChildDocs = docsFragment.getChildDocs();
                for (Doc child : allChildDocs) {
                    child.folderName = input;
                }
                // Database failures are only logged; the title is still updated and the dialog
                // closed, so the shown name can differ from what is stored.
                try {
                    LeApplication.getInstance().getDaoSession().getDocDao().updateInTx(allChildDocs);
                } catch (DaoException e) {
                    LogUtil.logException(tag, "db do not contains this data", e);
                } catch (Exception e) {
                    LogUtil.logException(tag, e);
                }
                getTitleBar().setTitle(input);
                dialog.dismiss();
                Analytics.getInstance().trackEvent("doc_name_sure");
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            LogUtil.logDebug(tag, "showing:" + dialog.isShowing());
            LogUtil.logDebug(tag, "onDismiss");
            // Message 1 is handled by WeakActivityHandler as a keyboard hide, delayed 50 ms; after
            // onDestroy the handler is null and the message is skipped.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 50);
            }
        });
        dialog.show();
    }

    /**
     * Chooses the toolbar from the fragment's current select mode, so it can be called after any
     * change without tracking state here.
     */
    private void updateToolbar() {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            setupEditToolbar();
        } else {
            setupNormalToolbar();
        }
    }

    private void setupNormalToolbar() {
        setupBackButton();
        setTitle(doc == null ? "" : doc.getFolderName());
        setTitleFontSize(20);
        setupTitleEdit();
        clearTitleActions();
        addTitleMenuItem(R.drawable.abc_ic_pdf, this::onPdfClick);
        addTitleMenuItem(R.drawable.abc_ic_share, this::onShareClick);
        addTitleMenuItem(R.drawable.abc_ic_edit2, this::onEditClick);
        // Re-enabled because setupEditToolbar disables the title view.
        getTitleBar().getTitleView().setEnabled(true);
    }

    private void onPdfClick(View view) {
        docsFragment.exportPdf();
        Analytics.getInstance().trackEvent("doc_pdf_preview");
    }

    private void onShareClick(View view) {
        docsFragment.shareDocs();
    }

    private void onEditClick(View view) {
        if (docsFragment != null) {
            Analytics.getInstance().trackEvent("doc_edit_click");
            docsFragment.setSelectMode(true);
        }
    }

    private void setupTitleEdit() {
        TextView titleView = getTitleBar().getTitleView();
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_write);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the pencil icon is
        // sized to its minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View view) {
        // Title taps are ignored in select mode, which setupEditToolbar also enforces by disabling
        // the view.
        if (docsFragment.isSelectMode()) {
            return;
        }
        LogUtil.logDebug(tag, "click title,change title");
        showRenameDialog();
        Analytics.getInstance().trackEvent("doc_name_click");
    }

    private void setupEditToolbar() {
        // The title is disabled and its pencil removed so it can't open the rename dialog while
        // pages are selected.
        getTitleBar().getTitleView().setEnabled(false);
        setupBackButton();
        setTitle(R.string.doc_edit);
        getTitleBar().getTitleView().setCompoundDrawables(null, null, null, null);
        clearTitleActions();
        addTitleMenuItem(R.drawable.abc_ic_multiselect, this::onMultiSelectClick);//选择
    }

    private void onMultiSelectClick(View view) {
        if (docsFragment != null) {
            docsFragment.toggleSelectAll();
        }
    }

    private void setupBackButton() {
        addTitleAction(R.drawable.abc_ic_back, this::onToolbarBack);
    }

    /**
     * The toolbar back button first leaves select mode; only outside it does it close the
     * activity.
     */
    private void onToolbarBack(View view) {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
            Analytics.getInstance().trackEvent("doc_edit_back");
        } else {
            Analytics.getInstance().trackEvent("doc_page_back");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10086:
                // A cancelled picker returns null data, in which case nothing is started.
                if (data != null) {
                    showLoading();
                    // An existing task is reused rather than a second one created.
                    if (importTask == null) {
                        importTask = new Runnable() {
                            @Override
                            public void run() {
                                WordImporter.INSTANCE.importDocument(
                                        DocChildrenActivity.this,
                                        data,
                                        docChildrenContent,
                                        doc, new Function1<List<Doc>, Unit>() {
                                            @Override
                                            public Unit invoke(final List<Doc> docs) {
                                                // The import runs through AsyncExecutor.postAsync,
                                                // so the UI work in its callback is moved back to
                                                // the main thread.
                                                AsyncExecutor.postMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A non-empty list means success. The word button is
                                                        // one of the mask views, so an import always starts
                                                        // in import mode and clickImport here closes it.
                                                        if (docs != null && docs.size() > 0) {
                                                            if (docsFragment != null) {
                                                                docsFragment.refreshDocs();
                                                            }
                                                            ToastUtil.showToast(DocChildrenActivity.this, getString(R.string.toast_import_doc_success));
                                                            clickImport();
                                                        } else {
                                                            ToastUtil.showToast(DocChildrenActivity.this, getString(R.string.toast_import_doc_failed));
                                                        }
                                                        // Clearing the task lets the next picker result
                                                        // build a fresh runnable with its own data.
                                                        importTask = null;
                                                        hideLoading();
                                                    }
                                                });
                                                // Function1 must return Kotlin's Unit; null is
                                                // accepted from Java.
                                                return null;
                                            }
                                        }
                                );
                            }
                        };
                    }

                    AsyncExecutor.postAsync(importTask);
                }
                break;
            case 512:
                break;
            case 20:
                // Finishes this screen when the returning activity reports that this document was
                // deleted through the "pre_delete_doc" extra.
                if (resultCode == RESULT_OK) {
                    boolean deleted = data.getBooleanExtra("pre_delete_doc", false);
                    if (deleted) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void initStatusBar() {
        // The hook only schedules hideKeyboard 50 ms later on the main thread.
        AsyncExecutor.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50);
    }

    private void showLoading() {
        // One dialog is created lazily and reused for every import.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no import ever started, because the dialog is only created by showLoading.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep a destroyed activity in memory;
     * messages arriving after it is gone or finishing are dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<DocChildrenActivity> activityRef;

        private WeakActivityHandler(DocChildrenActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DocChildrenActivity activity = activityRef.get();
            if (activity == null || activity.isFinishingOrDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                activity.hideKeyboard();
            }
        }
    }
}
