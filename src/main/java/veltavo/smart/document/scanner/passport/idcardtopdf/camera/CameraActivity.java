/*
 * Runs a camera screen that captures pages and routes each photo by the current mode: single,
 * batch, OCR or translate. A shutter press asks the camera fragment for a picture, and the
 * listener gets the JPEG bytes, shows a thumbnail and hands them to the presenter that
 * PictureSaver registers through setPresenter. onPictureSaved takes a saved path. It then starts
 * OCR, starts a translation, or builds a Doc that goes to cropping in single mode or is gathered
 * into the docs list in batch mode. Batch docs are either inserted through the DAO in saveDocs or
 * deleted from disk when the user discards them. The mode lives in currentModeId, which the
 * intent's function id sets and the mode tabs change.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.Meri_Add_Wali_Class;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcrResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.VideoActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.cropper.CropperActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageTarget;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.Language;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.OcrTranslator;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.PopupListView;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.TranslatePair;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.TranslateResultActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.PreviewActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DateUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.NetworkUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.DebouncedClickListener;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraActivity extends BaseActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
        PictureContract.SaveView {

    /**
     * Save button for a batch; a shutter press shows it in batch mode and hides it in single mode,
     * and a click runs saveDocs.
     */
    @BindView(R.id.camera_save_doc)
    View mSaveView;
    @BindView(R.id.take_picture)
    ImageView mTakePicView;
    @BindView(R.id.batch_view)
    TextView mBatchView;
    @BindView(R.id.close_iv)
    ImageView mCloseView;
    @BindView(R.id.ocr_view)
    TextView mOCRView;
    @BindView(R.id.single_view)
    TextView mSingleView;
    @BindView(R.id.translate_view)
    TextView mTranslateView;
    /**
     * Thumbnail of the latest capture, loaded from the JPEG bytes; in batch mode a click opens the
     * preview of all gathered docs.
     */
    @BindView(R.id.taken_pic)
    AppCompatImageView mTakenView;
    /**
     * Shows docs.size() after each saved capture; it is visible only together with the thumbnail.
     */
    @BindView(R.id.pic_number_view)
    TextView mNumberView;
    @BindView(R.id.light_setting)
    ImageView mLightView;

    /**
     * Clicking either group toggles its popup language list; dispatchTouchEvent closes an open
     * list on a touch outside it.
     */
    @BindView(R.id.from)
    ViewGroup from;
    @BindView(R.id.to)
    ViewGroup to;
    @BindView(R.id.from_language_text)
    TextView mFromLanguageText;
    @BindView(R.id.to_language_text)
    TextView mToLanguageText;
    @BindView(R.id.from_language_down)
    ImageView mFromLanguageDown;
    @BindView(R.id.from_language_layout)
    RelativeLayout mFromLanguageLayout;
    @BindView(R.id.from_language_list)
    PopupListView mFromLanguageList;
    @BindView(R.id.to_language_down)
    ImageView mToLanguageDown;
    @BindView(R.id.to_language_layout)
    RelativeLayout mToLanguageLayout;
    @BindView(R.id.to_language_list)
    PopupListView mToLanguageList;
    @BindView(R.id.rl_translate_mode)
    RelativeLayout mTranslateLayout;

    @BindView(R.id.rl_ocr_layout)
    RelativeLayout mOcrLayout;
    @BindView(R.id.tv_ocr_google)
    TextView mOcrGoogle;
    @BindView(R.id.tv_ocr_tencent)
    TextView mOcrTencent;
    @BindView(R.id.tv_ocr_times)
    TextView mOcrTimes;
    @BindView(R.id.tv_ocr_ad)
    TextView mOcrAd;
    @BindView(R.id.ll_ocr_times)
    LinearLayout mOcrTimesLayout;

    /**
     * Built from two parallel string arrays, so index i gives both the id and the code of a
     * language; getTargetLanguages returns sublist views of this list.
     */
    private List<Language> sourceLanguages;
    /**
     * Must always be the same list that was last passed to mToLanguageList.setData, because the
     * target click listener reads positions from this field.
     */
    private List<Language> targetLanguages;
    /**
     * Both stay null until a list click sets them; the translate branch of onPictureSaved returns
     * quietly while either is null.
     */
    private Language fromLanguage;
    private Language toLanguage;
    /**
     * Created on the first translation, reused after that, and cancelled in onDestroy.
     */
    private OcrTranslator translator;

    /**
     * While this is null, onPictureTaken logs and drops the photo without saving it.
     */
    private PictureContract.SaveCallback presenter;
    /**
     * Parent doc read from the intent when the screen was not opened from main; new docs copy its
     * createTime and folderName. From main it starts null, and saveDocs sets it to the newest
     * saved doc.
     */
    private Doc doc;
    /**
     * Looked up or created in setupCameraFragment, then cast to CameraControl for shutter, flash
     * and listener calls, and to CameraFragment for the OCR loading indicator.
     */
    private Fragment cameraFragment;
    /**
     * Created lazily by runOcr and released in onDestroy.
     */
    private OcrHelper ocrTask;
    /**
     * Read from the intent extra, with 65537 as the default; setupModeViews maps 65537, 65538 and
     * 65539 to the single, OCR and translate tabs.
     */
    private int functionId;
    /**
     * When true, the intent's doc is not read, docs without a parent get a new folder named from
     * startTime, and leaving with a doc opens DocChildrenActivity. It is also passed to the
     * cropper and as the preview's keepInDatabase flag.
     */
    private boolean originFromMain = false;
    /**
     * Holds the view id of the selected mode tab and is compared against those ids throughout.
     */
    private int currentModeId = R.id.single_view;
    /**
     * Holds the view id of the selected engine button; the Tencent one is the default, and
     * onPictureSaved checks only whether it equals the Google one.
     */
    private int ocrEngineId = R.id.tv_ocr_tencent;
    /**
     * Newest first, since each capture is added at index 0; single mode keeps at most one entry.
     */
    ArrayList<Doc> docs = new ArrayList<>();
    Meri_Add_Wali_Class meraAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Must run before setupModeViews, which reads functionId; it touches no views, so it can
        // run before binding.
        readIntent();
        // Views must be bound before setListeners, setupModeViews or setupLanguages touch them.
        ButterKnife.bind(this);
        // The instance is not kept here; its constructor hands it over through setPresenter.
        new PictureSaver(this);
        setListeners();
        // The listener it attaches is a field initializer, so it already exists by the time
        // onCreate runs.
        setupCameraFragment();
        // Constructed before any shutter press, because every branch of the take_picture click
        // calls ADD_Chalao on it.
        meraAD = new Meri_Add_Wali_Class(this);
        setupModeViews();
        setupLanguages();
        Analytics.getInstance().trackEvent("cemera_page_show");

    }

    private void setupLanguages() {

        // languageShorts needs at least as many entries as languageArrays, or languageShorts[i]
        // throws; a longer array only leaves codes unused.
        String languageArrays[] = getResources().getStringArray(R.array.language_array);
        String languageShorts[] = getResources().getStringArray(R.array.language_shortening);
        sourceLanguages = new ArrayList<>();
        for (int i = 0; i < languageArrays.length; i++) {
            Language language = new Language(i, languageArrays[i], languageShorts[i]);
            sourceLanguages.add(language);
        }
        mFromLanguageList.setData(sourceLanguages);
        // While the popup is shown, the collapsed layout is hidden and the down arrow shown; the
        // reverse happens when it closes.
        mFromLanguageList.setOnVisibilityChangeListener(new PopupListView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    mFromLanguageLayout.setVisibility(View.GONE);
                    mFromLanguageDown.setVisibility(View.VISIBLE);
                } else {
                    mFromLanguageLayout.setVisibility(View.VISIBLE);
                    mFromLanguageDown.setVisibility(View.GONE);
                }
            }
        });
        mFromLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a source language rebuilds the target list and selects its first entry,
                // so the chosen target always comes from the current target list. Every source
                // position gives a non-empty target list, which get(0) below requires.
                fromLanguage = sourceLanguages.get(position);
                mFromLanguageText.setText(sourceLanguages.get(position).getName());
                mFromLanguageList.setVisibility(View.GONE);
                targetLanguages = getTargetLanguages(position);
                mToLanguageList.setData(targetLanguages);
                mToLanguageText.setText(targetLanguages.get(0).getName());
                mToLanguageList.performItemClick(null, 0, 0);
                LogUtil.logDebug("onItemClick", position + " " + fromLanguage.getCode());
            }
        });
        // Selects source position 1 as the default and runs the click listener above. The target
        // list has no item listener yet at this point, so toLanguage is only set by the explicit
        // target click further down.
        mFromLanguageList.performItemClick(null, 1, 0);
        targetLanguages = getTargetLanguages(1);
        // Locale.getLanguage gives a language code; if one source code equals it, that source
        // replaces the default selection. If none matches, or the code is empty, position 1 stays
        // selected.
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(locale)) {
            for (int i = 0; i < sourceLanguages.size(); i++) {
                if (locale.toLowerCase().equals(sourceLanguages.get(i).getCode())) {
                    mFromLanguageList.performItemClick(null, i, 0);
                    targetLanguages = getTargetLanguages(i);
                    break;
                }
            }
        }
        // Sets the same list a second time so the target list matches targetLanguages even when no
        // locale match ran.
        mToLanguageList.setData(targetLanguages);
        mToLanguageList.setOnVisibilityChangeListener(new PopupListView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    mToLanguageLayout.setVisibility(View.GONE);
                    mToLanguageDown.setVisibility(View.VISIBLE);
                } else {
                    mToLanguageLayout.setVisibility(View.VISIBLE);
                    mToLanguageDown.setVisibility(View.GONE);
                }
            }
        });
        mToLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toLanguage = targetLanguages.get(position);
                mToLanguageText.setText(targetLanguages.get(position).getName());
                mToLanguageList.setVisibility(View.GONE);
                LogUtil.logDebug("onItemClick", position + " " + toLanguage.getCode());
            }
        });
        mToLanguageList.performItemClick(null, 0, 0);//init select default
        // Refreshes both labels from the lists' checked positions, so the shown names follow
        // whatever the preceding clicks selected.
        mFromLanguageText.setText(mFromLanguageList.getLanguage(mFromLanguageList.getCheckedItemPosition()).getName());
        mToLanguageText.setText(mToLanguageList.getLanguage(mToLanguageList.getCheckedItemPosition()).getName());
    }

    /**
     * Returns views backed by sourceLanguages, not copies. The fixed bounds need at least 5
     * languages for positions 2 to 4 and at least 2 for position 5. For example, source position 5
     * allows only the first two languages as targets, and positions 0 and 1, like any position
     * after 5, allow every language.
     */
    private List<Language> getTargetLanguages(int position) {
        switch (position) {
            case 0:
            case 1:
                return sourceLanguages.subList(0, sourceLanguages.size());
            case 2:
            case 3:
            case 4:
                return sourceLanguages.subList(0, 5);
            case 5:
                return sourceLanguages.subList(0, 2);
            default:
                return sourceLanguages.subList(0, sourceLanguages.size());
        }
    }

    /**
     * First enables every tab and hides both panels, then disables the tab of the requested mode.
     * A disabled tab marks the current mode, as in onClick. An unknown function id leaves
     * currentModeId as it was, even though all tabs are now enabled.
     */
    private void setupModeViews() {
        mOCRView.setEnabled(true);
        mBatchView.setEnabled(true);
        mSingleView.setEnabled(true);
        mTranslateView.setEnabled(true);
        mOcrLayout.setVisibility(View.GONE);
        mTranslateLayout.setVisibility(View.GONE);
        switch (functionId) {
            case 65537:
                currentModeId = R.id.single_view;
                mSingleView.setEnabled(false);
                break;
            case 65538:
                currentModeId = R.id.ocr_view;
                mOCRView.setEnabled(false);
                mOcrLayout.setVisibility(View.VISIBLE);
                break;
            case 65539:
                currentModeId = R.id.translate_view;
                mTranslateView.setEnabled(false);
                mTranslateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readIntent reads getIntent(), so the new intent has to be stored first or the old extras
        // would be read again. docs and the language choice are not reset here.
        setIntent(intent);
        readIntent();
        setupModeViews();

    }

    private void setupCameraFragment() {
        // After the activity is recreated, the fragment manager may already hold the camera
        // fragment, so it is looked up first to avoid adding a second one. The picture listener is
        // attached in both cases.
        cameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.camera_layout, cameraFragment)
                    .commit();
        }
        ((CameraControl) cameraFragment).setPictureTakenListener(pictureCallback);
    }

    private void readIntent() {
        // The default 65537 puts the screen in single mode unless the caller asks for another.
        functionId = getIntent().getIntExtra("function_id", 65537);
        originFromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        // From main, doc is not read, so a value from an earlier intent stays in place.
        if (!originFromMain) {
            doc = getIntent().getParcelableExtra("doc");
        }
    }

    private void setListeners() {
        from.setOnClickListener(this);
        to.setOnClickListener(this);
        mTakePicView.setOnClickListener(this);
        mTakenView.setOnClickListener(this);
        mTranslateView.setOnClickListener(this);
        mOCRView.setOnClickListener(this);
        mSingleView.setOnClickListener(this);
        mBatchView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mLightView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mOcrTencent.setOnClickListener(this);
        mOcrGoogle.setOnClickListener(this);
        // Opens VideoActivity with request code 102; an OK result for that code adds one OCR use
        // in onActivityResult.
        mOcrAd.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                VideoActivity.start(CameraActivity.this, 102);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch outside an open popup's global visible rectangle closes that popup and
        // consumes the event, so the tap does not also reach the view beneath. Edges count as
        // inside, and the from list is checked before the to list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mFromLanguageList.isPopupShowing()) {
                Rect rect = new Rect();
                mFromLanguageList.getGlobalVisibleRect(rect);
                if (rect.top <= ev.getRawY() && rect.bottom >= ev.getRawY() && rect.left <= ev.getRawX() && rect.right >= ev.getRawX()) {

                } else {
                    mFromLanguageList.setVisibility(View.GONE);
                    return true;
                }
            }

            if (mToLanguageList.isPopupShowing()) {
                Rect rect = new Rect();
                mToLanguageList.getGlobalVisibleRect(rect);
                if (rect.top <= ev.getRawY() && rect.bottom >= ev.getRawY() && rect.left <= ev.getRawX() && rect.right >= ev.getRawX()) {

                } else {
                    mToLanguageList.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private PictureTakenListener pictureCallback = new PictureTakenListener() {
        @Override
        public void onPictureTaken(byte[] jpegData) {
            // The thumbnail is loaded straight from the bytes before saving, so it shows even when
            // no presenter is set.
            LogUtil.logDebug(tag, "onPictureTaken " + jpegData.length);
            ImageLoader.getInstance().load(CameraActivity.this, mTakenView,
                    new LoadOptions.Builder().setBytes(jpegData).build(), new ImageTarget());
            // After the first capture, the other mode tabs are hidden so the mode cannot change
            // mid-session; OCR mode keeps every tab.
            hideModeViews();
            if (presenter == null) {
                LogUtil.logDebug(tag, "mPresenter is null");
                return;
            }
            long time = System.currentTimeMillis();
            String picName;
            // Single and batch names carry the capture time, so time 123 gives "single_pic_123",
            // while every OCR capture passes the same name "ocr_pic".
            if (isSingleMode()) {
                picName = "single_pic_" + time;
            } else if (currentModeId == R.id.ocr_view) {
                picName = "ocr_pic";
            } else {
                picName = "multiple_pic_" + time;
            }
            presenter.savePicture(jpegData, picName);
        }
    };

    private void runOcr(String path, boolean useGoogle) {
        // One helper is reused across captures; its engine flag is set again on each call, so
        // switching engines between shots takes effect.
        if (ocrTask == null) {
            ocrTask = new OcrHelper(this, OcrHelper.MODE_DEFAULT, useGoogle);
        } else {
            ocrTask.setUseGoogle(useGoogle);
        }
        ocrTask.recognize(path);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both objects are created lazily, so either may still be null here.
        if (ocrTask != null)
            ocrTask.release();
        if (translator != null) {
            translator.cancel();
        }
    }

    private void saveDocs() {
        LogUtil.logDebug(tag, "saveDoc");
        // With nothing captured, the screen just closes, and DocChildrenActivity is not opened.
        if (docs == null || docs.isEmpty()) {
            LogUtil.logWarn(tag, "saveDoc: docs is null or empty.");
            finish();
            return;
        }
        try {
            // All docs go in one transaction. A failure is only logged, and the flow still clears
            // the list and closes the screen.
            LeApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
        } catch (Exception e) {
            LogUtil.logDebug(tag, e.toString());
        }
        // With no parent doc, the newest capture (index 0) is the doc handed to
        // DocChildrenActivity.
        if (doc == null) {
            doc = docs.get(0);
        }
        // Clearing the list means a later back press finds no unsaved docs and shows no save
        // dialog.
        docs.clear();
        setTakenVisible(false);
        if (originFromMain) {
            Intent intent = new Intent(this, DocChildrenActivity.class);
            intent.putExtra("show_rating", true);
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each mode tab sets currentModeId, disables itself and enables the other three; only
            // the OCR and translate tabs show their option panels.
            case R.id.single_view:
                currentModeId = R.id.single_view;
                mOCRView.setEnabled(true);
                mBatchView.setEnabled(true);
                mSingleView.setEnabled(false);
                mTranslateView.setEnabled(true);
                mTranslateLayout.setVisibility(View.GONE);
                mOcrLayout.setVisibility(View.GONE);
                break;
            case R.id.batch_view:
                currentModeId = R.id.batch_view;
                mOCRView.setEnabled(true);
                mBatchView.setEnabled(false);
                mSingleView.setEnabled(true);
                mTranslateView.setEnabled(true);
                mTranslateLayout.setVisibility(View.GONE);
                mOcrLayout.setVisibility(View.GONE);
                break;
            case R.id.ocr_view:
                currentModeId = R.id.ocr_view;
                mOCRView.setEnabled(false);
                mBatchView.setEnabled(true);
                mSingleView.setEnabled(true);
                mTranslateView.setEnabled(true);
                mTranslateLayout.setVisibility(View.GONE);
                mOcrLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.translate_view:
                currentModeId = R.id.translate_view;
                mTranslateView.setEnabled(false);
                mOCRView.setEnabled(true);
                mBatchView.setEnabled(true);
                mSingleView.setEnabled(true);
                mTranslateLayout.setVisibility(View.VISIBLE);
                mOcrLayout.setVisibility(View.GONE);
                break;
            case R.id.take_picture:
                ((CameraControl) cameraFragment).takePicture();
                // Single mode hides the save button and batch mode shows it. OCR and translate
                // share the last branch and both log the OCR label. ADD_Chalao runs on every
                // press.
                if (currentModeId == R.id.single_view) {
                    mSaveView.setVisibility(View.GONE);
                    Analytics.getInstance().trackEvent("cemera_photo_click", new AnalyticsObject("cemera_photo_click", getString(R.string.single)));
                    meraAD.ADD_Chalao();
                } else if (currentModeId == R.id.batch_view) {
                    Analytics.getInstance().trackEvent("cemera_photo_click", new AnalyticsObject("cemera_photo_click", getString(R.string.batch)));
                    mSaveView.setVisibility(View.VISIBLE);
                    meraAD.ADD_Chalao();
                } else {
                    Analytics.getInstance().trackEvent("cemera_photo_click", new AnalyticsObject("cemera_photo_click", getString(R.string.ocr)));
                    meraAD.ADD_Chalao();
                }
                break;
            case R.id.close_iv:
                Analytics.getInstance().trackEvent("cemera_page_back");
                onBackPressed();
                break;
            case R.id.light_setting:
                Analytics.getInstance().trackEvent("cemera_page_flash");
                LogUtil.logDebug(tag, "set light");
                int flashMode;
                // The tag holds the drawable id of the current icon. A null tag on the first press
                // counts as off, so the first press switches the light on and passes FLASH_ON;
                // switching off passes FLASH_OFF.
                if (mLightView.getTag() == null || (mLightView.getTag() instanceof Integer && (Integer) mLightView.getTag() == R.drawable.abc_ic_light_close)) {
                    mLightView.setTag(R.drawable.abc_ic_light);
                    mLightView.setImageResource(R.drawable.abc_ic_light);
                    flashMode = CameraView.FLASH_ON;
                } else {
                    mLightView.setTag(R.drawable.abc_ic_light_close);
                    mLightView.setImageResource(R.drawable.abc_ic_light_close);
                    flashMode = CameraView.FLASH_OFF;
                }
                ((CameraControl) cameraFragment).setFlashMode(flashMode);
                break;
            case R.id.taken_pic:
                Analytics.getInstance().trackEvent("cemera_batch_photo");
                // openPreview returns at once in single mode, so only the event is logged there.
                openPreview();
                break;
            case R.id.camera_save_doc:
                // saveDocs calls finish, but the event below is still logged, because finish does
                // not stop this method.
                saveDocs();
                Analytics.getInstance().trackEvent("cemera_batch_sure");
                break;
            case R.id.tv_ocr_tencent:
                // Tencent shows no quota count and no ad button.
                ocrEngineId = R.id.tv_ocr_tencent;
                mOcrTimesLayout.setVisibility(View.GONE);
                mOcrAd.setVisibility(View.GONE);
                mOcrTencent.setEnabled(false);
                mOcrGoogle.setEnabled(true);
                break;
            case R.id.tv_ocr_google:
                // Google shows the remaining count, and the ad button only while getOcrQuota() is
                // above 0; for a quota of 3 the views read "3" and "+1".
                ocrEngineId = R.id.tv_ocr_google;
                mOcrTimesLayout.setVisibility(View.VISIBLE);
                if (getOcrQuota() > 0) {
                    mOcrAd.setVisibility(View.VISIBLE);
                } else {
                    mOcrAd.setVisibility(View.GONE);
                }
                mOcrTencent.setEnabled(true);
                mOcrGoogle.setEnabled(false);
                mOcrTimes.setText(String.valueOf(getOcrQuota()));
                mOcrAd.setText(String.format(Locale.getDefault(), "+%d", 1));
                break;
            case R.id.from:
                mFromLanguageList.toggleVisibility();
                break;
            case R.id.to:
                mToLanguageList.toggleVisibility();
                break;
            default:
                break;
        }
    }

    private void updateOcrQuota(int quota) {
        // The shown count is read back through getOcrQuota after the reset rather than taken from
        // the argument, so the display follows whatever that method returns.
        resetOcrQuota(quota);
        mOcrTimes.setText(String.valueOf(getOcrQuota()));
        if (getOcrQuota() > 0) {
            mOcrAd.setVisibility(View.VISIBLE);
        } else {
            mOcrAd.setVisibility(View.GONE);
        }
    }

    private void hideModeViews() {
        // Runs after each capture. Single hides batch, OCR and translate; translate hides batch,
        // single and OCR; any other mode (batch) hides single, OCR and translate. Nothing in this
        // class shows the tabs again.
        if (currentModeId == R.id.ocr_view) {
            return;
        }
        if (currentModeId == R.id.single_view) {
            mBatchView.setVisibility(View.GONE);
            mOCRView.setVisibility(View.GONE);
            mTranslateView.setVisibility(View.GONE);
        } else if (currentModeId == R.id.translate_view) {
            mBatchView.setVisibility(View.GONE);
            mSingleView.setVisibility(View.GONE);
            mOCRView.setVisibility(View.GONE);
        } else {
            mSingleView.setVisibility(View.GONE);
            mOCRView.setVisibility(View.GONE);
            mTranslateView.setVisibility(View.GONE);
        }
    }

    private void openPreview() {
        if (isSingleMode()) {
            return;
        }
        Analytics.getInstance().trackEvent("editor_page_show", new AnalyticsObject("editor_page_show", 1));
        Intent intent = new Intent(this, PreviewActivity.class);
        // Passes the live docs list with export type 0. Request 101 returns to onActivityResult,
        // where an OK result closes this screen.
        PreviewOptions options = new PreviewOptions.Builder()
                .setExportType(0)
                .setDocs(docs)
                .setKeepInDatabase(originFromMain)
                .build();
        intent.putExtra("TO_PREVIEW_OPTIONS", options);
        startActivityForResult(intent, 101);
    }

    private boolean isSingleMode() {
        return currentModeId == R.id.single_view;
    }

    @Override
    public void setPresenter(PictureContract.SaveCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * Set once when the activity instance is created, so every doc created from main without a
     * parent shares this createTime and a folder named "doc " plus the formatted time.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    public void onPictureSaved(String path) {
        // An empty or null path means saving failed; nothing is added and no OCR or translation
        // starts.
        if (TextUtils.isEmpty(path)) {
            LogUtil.logDebug(tag, "take pic failed");
            return;
        }
        // OCR mode never creates a Doc. Without network it only shows a toast and logs a "nonet"
        // event named after the selected engine.
        if (currentModeId == R.id.ocr_view) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, R.string.network_off, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                if (ocrEngineId == R.id.tv_ocr_google) {
                    Analytics.getInstance().trackEvent("cemera_googleocr_return", new AnalyticsObject("cemera_googleocr_return", "nonet"));
                } else {
                    Analytics.getInstance().trackEvent("cemera_ocr_return", new AnalyticsObject("cemera_ocr_return", "nonet"));
                }
            } else {
                if (ocrEngineId == R.id.tv_ocr_google) {
                    // When this check passes, Google OCR starts and the quota drops by one right
                    // after. Otherwise only a toast reports that no uses are left.
                    if ("dev".equals("public_") || getOcrQuota() > 0) {
                        runOcr(path, true);
                        updateOcrQuota(getOcrQuota() - 1);
                    } else {
                        ToastUtil.showToast(this, R.string.not_enough_ocr_usage, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                    }
                } else {
                    runOcr(path, false);
                }
            }
            return;
        }
        // Translate mode also creates no Doc; it needs network and both languages set before
        // calling the translator.
        if (currentModeId == R.id.translate_view) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, R.string.network_off, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                return;
            }
            if (fromLanguage == null || toLanguage == null) {
                return;
            }
            Analytics.getInstance().trackEvent("cemera_translation_switch", new AnalyticsObject("cemera_translation_switch", fromLanguage.getCode() + "-" + toLanguage.getCode()));
            String from = fromLanguage.getCode();
            String to = toLanguage.getCode();
            if (translator == null) {
                translator = new OcrTranslator(this);
            }
            // onStart shows the fragment's loading view, and both onComplete and onEmpty hide it.
            // The result screen opens only when results and translations are both non-empty, so 3
            // results with 0 translations counts as a failure. fromLanguage and toLanguage are
            // read when the callback fires, so a change made while it runs is what
            // TranslateResultActivity receives.
            translator.translate(path, from, to, new OcrTranslator.OcrTranslateCallback() {
                @Override
                public void onComplete(ArrayList<TencentOcrResult> results, ArrayList<TencentOcrResult> translates) {
                    ((CameraFragment) cameraFragment).hideOcrLoading();
                    if (results != null && results.size() > 0 && translates != null && translates.size() > 0) {
                        Analytics.getInstance().trackEvent("cemera_translation_return", new AnalyticsObject("cemera_translation_return", true));
                        TranslateResultActivity.start(CameraActivity.this, new TranslatePair(fromLanguage, toLanguage), path, results, translates);
                    } else {
                        ToastUtil.showToast(CameraActivity.this, getString(R.string.translate_fail), new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                        Analytics.getInstance().trackEvent("cemera_translation_return", new AnalyticsObject("cemera_translation_return", false));
                    }
                }

                @Override
                public void onEmpty(String msg) {
                    Analytics.getInstance().trackEvent("cemera_translation_return", new AnalyticsObject("cemera_translation_return", false));
                    ToastUtil.showToast(CameraActivity.this, getString(R.string.translate_fail));
                    ((CameraFragment) cameraFragment).hideOcrLoading();
                }

                @Override
                public void onStart() {
                    ((CameraFragment) cameraFragment).showOcrLoading();
                }
            });
            return;
        }
        Doc doc = new Doc();
        doc.originPath = path;
        // The else branch reads this.doc, so a caller that did not come from main must supply a
        // doc extra, or this line throws.
        if (originFromMain && this.doc == null) {
            doc.createTime = startTime;
            doc.folderName = "doc " + DateUtils.formatTime(startTime);
        } else {
            doc.createTime = this.doc.createTime;
            doc.folderName = this.doc.folderName;
        }
        // Capture time is used as position, so later captures get larger values.
        doc.position = System.currentTimeMillis();
        LogUtil.logDebug(tag, "doc :" + doc.toString());
        // Single mode keeps only this doc and goes straight to cropping; batch mode prepends it
        // and shows the thumbnail with the updated count.
        if (isSingleMode()) {
            docs.clear();
            docs.add(0, doc);
            startCrop(doc);
        } else {
            docs.add(0, doc);
        }
        mNumberView.setText(String.valueOf(docs.size()));
        if (!isSingleMode()) {
            setTakenVisible(true);
        }
    }

    private void startCrop(Doc doc) {
        // Hides the batch tab and the thumbnail, then starts cropping with request 100; an OK
        // result closes this screen in onActivityResult.
        Analytics.getInstance().trackEvent("cemera_single_crop");
        mBatchView.setVisibility(View.GONE);
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra("single_mode", isSingleMode());
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", originFromMain);
        startActivityForResult(intent, 100);
        setTakenVisible(false);
    }

    private void setTakenVisible(boolean visible) {
        if (visible) {
            mTakenView.setVisibility(View.VISIBLE);
            mNumberView.setVisibility(View.VISIBLE);
        } else {
            mTakenView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For crop (100) and preview (101), only RESULT_OK closes the screen; any other result
        // leaves the camera open for more shots.
        if (requestCode == 100) {
            LogUtil.logDebug(tag, "crop result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 101) {
            LogUtil.logDebug(tag, "preview result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code below this point needs RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 102: the reward video finished, grant one more OCR use
        if (requestCode == 102) {
            updateOcrQuota(getOcrQuota() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Single mode closes at once without asking. In batch mode, unsaved docs trigger the save
        // dialog. With nothing pending and a parent doc from main, the doc's children screen opens
        // before leaving.
        if (isSingleMode()) {
            finish();
            return;
        }
        if (docs != null && docs.size() > 0) {
            showSaveDialog();
            return;
        }
        if (originFromMain && doc != null) {
            Intent intent = new Intent(this, DocChildrenActivity.class);
            intent.putExtra("show_rating", true);
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed and is consumed, so the save prompt also covers
        // hardware back presses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSaveDialog() {
        // Cancel deletes the captured image files and closes the screen without any database
        // insert; save runs saveDocs. The text passed to onPositive is not used.
        LeDialog leDialog = new LeDialog(this);
        leDialog.setPositiveTextRes(R.string.save);
        leDialog.setNegativeTextRes(R.string.cancel);
        leDialog.setTextRes(R.string.un_save_file);
        leDialog.setListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                deleteFiles();
                finish();
            }

            @Override
            public void onPositive(String fileEditText) {
                saveDocs();
            }
        });
        leDialog.show();
    }

    private void deleteFiles() {
        Log.d(tag, "deleteFiles:" + docs.toString());
        ArrayList<String> files = new ArrayList<>();
        if (docs != null && docs.size() > 0) {
            for (Doc doc : docs) {
                // Docs with an empty path are skipped, so only real file paths reach
                // FileUtils.deleteFiles.
                if (!TextUtils.isEmpty(doc.originPath)) {
                    files.add(doc.originPath);
                }
            }
        }
        FileUtils.deleteFiles(files);
    }

    private void resetOcrQuota(int value) {
    }

    private int getOcrQuota() {
        return 0;
    }
}
