/*
 * Runs a two-tab image editor. A crop fragment and a filter fragment are added under tags from
 * tabTags and share one PreviewWrapper taken from the launching intent. Tapping the filter icon
 * first runs a smart crop in the crop fragment, then hands the last frame, rotated by the current
 * angle, to the filter fragment. Tapping the crop icon from the filter tab renders the original
 * bitmap through the current filter on an io thread and pushes the result into the crop fragment.
 * Reset and filter changes go to each tagged fragment implementing EditCallback, while rotation
 * goes only to the filter one. Saving writes a JPEG to the camera directory and returns its
 * absolute path as the "temp_path" result extra.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.contract.EditContract;
import veltavo.smart.document.scanner.passport.idcardtopdf.cropper.CropperFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterItem;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Listens for taps on the two tab icons and acts as the EditView that a presenter is handed to
 * through setPresenter.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, EditContract.EditView {

    @BindView(R.id.filter_view)
    ImageView mFilterView;
    @BindView(R.id.crop_view)
    ImageView mCropView;
    @BindView(R.id.titlebar)
    TopBar mTopBar;
    /**
     * Tags used to add and look up tab fragments; showTab creates fragments only for "crop" and
     * "filter", and every loop over these tags skips a tag that has no fragment.
     */
    String[] tabTags = new String[]{"edit", "crop", "filter"};
    private Doc doc;
    /**
     * Angle in degrees last reported by the crop fragment's rotate listener. It rotates the
     * cropped bitmap on save and the frame handed to the filter tab, and resetAll sets it back to
     * zero.
     */
    int rotation = 0;//旋转角度
    private PreviewWrapper previewWrapper;
    /**
     * Tag of the tab shown last. It starts empty, so the first showTab("crop") is not mistaken for
     * the active tab; onClick compares it to ignore a tap on the tab already showing.
     */
    String currentTab = "";
    /**
     * Used as a scratch variable while showTab hides the tabs, then left pointing at the shown
     * tab's fragment; the crop callback casts it to FilterFragment right after switching to
     * filter.
     */
    private Fragment currentFragment;
    /**
     * Flipped on each crop-icon tap while the crop tab is showing; the icon is set to show the
     * mode that the next tap would pick.
     */
    boolean trimAll = false;//切边模式
    /**
     * Only ever set to true, by reset or by returning to the crop tab, so once set
     * hasUnsavedChanges stays true and back always asks before leaving.
     */
    boolean resetFlag = false;
    private LoadingDialog loadingDialog;
    /**
     * Set on the first filter-icon tap and never cleared; after it, crop-icon toggles change only
     * the icon and trimAll and no longer call setAdsorb.
     */
    boolean filterClicked = false;
    private EditContract.EditPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // An intent with no preview wrapper or an empty origin path closes the activity; the
        // return stops later setup from using a null previewWrapper.
        if (!readPreviewFromIntent()) {
            finish();
            return;
        }

        bindClickListeners();
        // Only the crop tab is created at start, so the filter fragment exists only after the
        // first filter-icon tap.
        showCropFragment();
        setupTopBar();
    }

    private void setupTopBar() {
        mTopBar.setBackButton(R.drawable.abc_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug(tag, "on back ");
                Analytics.getInstance().trackEvent("editor_edit_back");
                // Back asks for confirmation only when hasUnsavedChanges is true; otherwise it
                // closes without setting a result.
                if (hasUnsavedChanges()) {
                    showQuitDialog();
                } else {
                    finish();
                }
            }
        });
        // The reset view is inflated with no parent. Its inner text sets resetFlag before calling
        // resetAll, and the listener passed to addMenuView calls resetAll, which sets the flag
        // itself.
        View view = LayoutInflater.from(this).inflate(R.layout.reset_layout,null);
        view.findViewById(R.id.reset_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackEvent("editor_edit_reset");
                resetFlag = true;
                resetAll();
            }
        });
        mTopBar.addMenuView(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAll();
            }
        });
        // The confirm icon uses the same save path as the options menu item and the quit dialog's
        // positive button.
        mTopBar.addIconButton(R.drawable.selector_ic_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEdit();
            }
        });
    }
    /**
     * The negative choice dismisses and closes without a result. The positive choice goes through
     * saveEdit, which finishes the activity only when a bitmap is written.
     */
    private void showQuitDialog() {
        final LeDialog dialog = new LeDialog(this);
        dialog.setTextRes(R.string.confirm_quit);
        dialog.setPositiveTextRes(R.string.save);
        dialog.setNegativeTextRes(R.string.cancel);
        dialog.setListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onPositive(String text) {
                saveEdit();
            }
        });
        dialog.show();
    }
    /**
     * Zeroes the rotation and sends the original image path to every tagged fragment that
     * implements EditCallback. If the origin path is empty, it shows a reset-failed toast at the
     * first such fragment and stops, after rotation and resetFlag have already changed.
     */
    private void resetAll(){
        rotation = 0;//还原旋转角度
        resetFlag = true;
        LogUtil.logDebug(tag, "resetAllView");
        for (String tab : tabTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
            if (fragment != null && fragment instanceof EditCallback) {
                // The origin-path check sits inside the loop, so when no tab fragment exists
                // nothing is checked and no toast appears.
                if (TextUtils.isEmpty(previewWrapper.document.originPath)){
                    ToastUtil.showToast(this,R.string.reset_fail);
                    return;
                }
                previewWrapper.setRotation(0);//还原旋转角度
                ((EditCallback) fragment).onImagePathChanged(previewWrapper.document.originPath);//切换到原图
            }
        }
    }

    /**
     * Lets this activity push filter choices, rotation changes and a new source image path to its
     * tab fragments.
     */
    public interface EditCallback {
        void onFilterChanged(FilterItem item);

        void onPreviewChanged(PreviewWrapper previewWrapper);

        void onImagePathChanged(String imagePath);
    }

    private void showCropFragment() {
        showTab("crop");
    }
    /**
     * Stores the chosen filter on the shared wrapper and forwards it to each tagged EditCallback
     * fragment; a null item changes nothing.
     */
    private void applyFilter(FilterItem item) {
        if (item == null) return;
        previewWrapper.filter = item;
        for (String tab : tabTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
            if (fragment != null && fragment instanceof EditCallback) {
                ((EditCallback) fragment).onFilterChanged(item);
            }
        }
    }
    /**
     * Called from the crop fragment's rotate listener. It records the angle and sets it on the
     * shared wrapper, then sends the updated wrapper to the filter tab only if that tab exists and
     * implements EditCallback. The crop tab is not told here.
     */
    private void setRotation(final int angle) {
        rotation = angle;//记录旋转角度
        previewWrapper.setRotation(rotation);
        for (String tab : tabTags) {
            if (tab.equals("filter")){
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
                if (fragment != null && fragment instanceof EditCallback) {
                    previewWrapper.setRotation(angle);
                    ((EditCallback) fragment).onPreviewChanged(previewWrapper);
                }
            }
        }
    }
    /**
     * True only when the "preview_wrapper" extra is present and its document has a non-empty
     * origin path.
     */
    private boolean readPreviewFromIntent() {
        previewWrapper = getIntent().getParcelableExtra("preview_wrapper");
        return previewWrapper != null
                && !TextUtils.isEmpty(previewWrapper.document.originPath);
    }

    /**
     * Hides every existing tab fragment, then shows the requested one, creating it and adding it
     * under its tag on first use. A fragment found by tag is only shown, so it keeps the arguments
     * and listeners it was first built with. The commit allows state loss, so a switch made after
     * state is saved does not throw, but it may not be restored with the activity.
     */
    void showTab(String tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String tag : tabTags) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
        }
        currentTab = tab;
        currentFragment = getSupportFragmentManager().findFragmentByTag(tab);
        Bundle bundle = new Bundle();
        if (currentFragment == null) {
            switch (tab) {
                case "crop":
                    // Rotations made in the crop fragment reach this activity only through this
                    // listener, which forwards them to setRotation.
                    currentFragment = new CropperFragment();
                    ((CropperFragment) currentFragment).setRotateListener(new CropperFragment.RotateListener() {
                        @Override
                        public void onRotate(int degree) {
                            setRotation(degree);
                        }
                    });
                    bundle.putParcelable("doc", doc);
                    bundle.putBoolean("ORIGIN_FROM", true);
                    bundle.putBoolean("single_mode", false);
                    bundle.putParcelable("preview_wrapper", previewWrapper);
                    currentFragment.setArguments(bundle);
                    break;
                case "filter":
                    // The filter fragment reports each applied filter back through applyFilter,
                    // which also stores it on the shared wrapper.
                    currentFragment = FilterFragment.newInstanceFromPreview(previewWrapper, new FilterFragment.OnFilterSelectedListener() {
                        @Override
                        public void onFilterApplied(FilterItem item) {
                            applyFilter(item);
                        }
                    });

                    break;
            }
            transaction.add(R.id.edit_fra_layout, currentFragment, tab);
        } else {
            transaction.show(currentFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void bindClickListeners() {
        mFilterView.setOnClickListener(this);
        mCropView.setOnClickListener(this);
    }
    /**
     * Blocks every tab-icon tap while the smart crop started by a filter tap is running; it is
     * cleared only when the crop callback delivers its last frame.
     */
    boolean cropping = false;
    @Override
    public void onClick(View v) {
        if (cropping){
            LogUtil.logDebug(tag, "isCropping");
            return;
        }
        switch (v.getId()) {
            case R.id.filter_view:
                // Set before the same-tab check, so tapping filter while already on it still marks
                // filterClicked.
                filterClicked = true;
                LogUtil.logDebug(tag, "onClick filter_view");
                if (currentTab.equals("filter")){
                    return;
                }
                Analytics.getInstance().trackEvent("editor_filter_click");
                cropping = true;
                mFilterView.setImageResource(R.drawable.icon_filter_on);
                mCropView.setImageResource(R.drawable.icon_trim);

                final Fragment cropFragment = findFragment("crop");
                if (cropFragment != null) {
                    LogUtil.logDebug(tag, "cropOriginPic");
                    CropperFragment fragment = (CropperFragment)cropFragment;
                    // Turns off this drawing mode on the crop view while the filter tab is in use;
                    // the crop-icon branch turns it back on.
                    fragment.mCropView.setCanDrawPL(false);
                    // The smart crop can deliver several frames. Each one is drawn in the crop
                    // view, and only the frame marked last switches tabs.
                    fragment.smartCrop(new SmartCropper.CropCallback() {
                        @Override
                        public void onCropFrame(final Bitmap bitmap, boolean last) {
                            fragment.mCropView.setImageBitmap(bitmap);
                            if (last){
                                // showTab leaves currentFragment pointing at the filter fragment,
                                // so the cast below depends on this call coming first.
                                showTab("filter");
                                // The crop view has already shown the frame unrotated; the filter
                                // tab receives it rotated by the current angle, along with the
                                // shared wrapper.
                                Bitmap bitmapInput = Bitmap.createBitmap(bitmap);
                                bitmapInput = ImageUtil.rotateBitmap(bitmapInput,rotation);
                                ((FilterFragment) currentFragment).onCropBack(bitmapInput, previewWrapper);
                                cropping = false;
                            }
                        }
                    });
                }
                break;
            case R.id.crop_view:
                mFilterView.setImageResource(R.drawable.icon_filter);
                // Tap while already on crop: trimAll is toggled and the icon shows the other mode.
                // For example, with trimAll false the icon becomes icon_adsorb and trimAll becomes
                // true.
                if (currentTab.equals("crop")){//当前模式是切边 切换切边模式
                    final CropperFragment fragment = (CropperFragment) findFragment("crop");
                    if (trimAll){
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    } else {
                        mCropView.setImageResource(R.drawable.icon_adsorb);
                    }
                    trimAll = !trimAll;
                    if (!filterClicked){
                        fragment.setAdsorb(trimAll);
                    }
                    Analytics.getInstance().trackEvent("editor_crop_coordinate");
                } else {//其他模式 切边
                    // Returning from filter: the icon shows the current trimAll without toggling
                    // it, the crop tab is shown, and a loading dialog covers the background render
                    // of the filtered original.
                    if (trimAll){
                        mCropView.setImageResource(R.drawable.icon_adsorb);
                    } else {
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    }
                    showTab("crop");
                    showLoading();
                    applyCropAndFilter();
                    // Drawing is turned back on for the crop view that the filter tap turned off,
                    // then setFullImgCrop is applied; both run before the background render
                    // delivers its bitmap.
                    CropperFragment fragment = (CropperFragment) findFragment("crop");
                    fragment.mCropView.setCanDrawPL(true);
                    fragment.mCropView.setFullImgCrop();
                }
                LogUtil.logDebug(tag, "isTrimAll:" + trimAll);
                break;
            default:
                break;
        }
    }
    /**
     * Creates one dialog the first time and reuses it on later calls.
     */
    private void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }
    /**
     * Does nothing if the loading dialog was never created.
     */
    private void hideLoading(){
        if (loadingDialog != null){
            loadingDialog.cancel();
        }
    }

    /**
     * Renders on an io thread and delivers the bitmap on the main thread, where the loading dialog
     * is hidden and the bitmap is set as the crop fragment's filtered bitmap. An error only hides
     * the dialog.
     */
    private void applyCropAndFilter() {
        // Returning to crop counts as a change for hasUnsavedChanges, even when no filter was
        // picked.
        resetFlag = true;
        LogUtil.logDebug(tag, "cropSetFilter");
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                renderBitmap(emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) {
                onRendered((Bitmap)object);
            }

            public void onRendered(final Bitmap result) {
                hideLoading();
                Fragment cropFragment = findFragment("crop");
                if (cropFragment != null) {
                    ((CropperFragment) cropFragment).setFilteredBitmap(result);
                }
            }
        },  new Consumer<Throwable>() {
            @Override
            public void accept(Throwable object) {
                onRenderError(object);
            }

            public void onRenderError(Throwable e) {
                hideLoading();
            }
        });
    }

    /**
     * Takes the crop fragment's origin bitmap and, if a filter fragment exists, passes it through
     * that fragment's applyFilter. It emits the result, or an error when the bitmap ends up null,
     * including when there is no crop fragment; the elapsed time is logged.
     */
    private void renderBitmap(ObservableEmitter<Object> emitter) {
        long time = System.currentTimeMillis();
        Bitmap originCopy = null;
        Fragment filterFragment = findFragment("filter");
        Fragment cropFragment = findFragment("crop");
        if (cropFragment != null) {
            originCopy = ((CropperFragment) cropFragment).getOriginBitmap();
        }
        if (filterFragment != null && originCopy != null) {
            originCopy = ((FilterFragment) filterFragment).applyFilter(originCopy);
        }

        LogUtil.logDebug(tag, "getRenderedBitmap time: " + (System.currentTimeMillis() - time));
        if (originCopy == null) {
            emitter.onError(new Throwable());
        } else {
            emitter.onNext(originCopy);
        }
    }


    /**
     * Returns null for a tab that showTab has not yet added.
     */
    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, so it holds only the save item, shown as an action.
        menu.clear();
        menu.add(Menu.FIRST, R.id.menu_edit_ok, 1, getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_ok) {
            saveEdit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no crop tab, the filtered bitmap is saved. With a crop tab, the cropped bitmap rotated
     * by the current angle is saved unless the crop tab is hidden, in which case the filtered bitmap is used.
     * A null bitmap only logs and leaves the activity open.
     */
    private void saveEdit() {
        Fragment cropFragment = findFragment("crop");
        if (cropFragment == null) {
            Fragment filterFragment = findFragment("filter");
            if (filterFragment != null) {
                Bitmap filteredBitmap = ((FilterFragment) filterFragment).getFilteredBitmap();
                if (filteredBitmap != null) {
                    saveBitmap(filteredBitmap);
                } else {
                    LogUtil.logDebug(tag, "bitmap is null ");
                }
            }
        } else {
            CropperFragment fragment = (CropperFragment) cropFragment;
            // Captured here for trackSave, which runs inside saveBitmap; on the path with no crop
            // tab it keeps its earlier value.
            cropAdjusted = fragment.isCropAdjusted();
            if (!cropFragment.isHidden()) {
                Bitmap croppedBitmap = fragment.getCroppedBitmap();
                if (croppedBitmap != null) {
                    // Rotation is applied only on this path; the filtered bitmap was built from a
                    // frame that was already rotated when it was handed to the filter tab.
                    if (rotation != 0) {//旋转角度不为0时 将bitmap进行转换
                        LogUtil.logDebug(tag, "rotate:" + rotation);
                        croppedBitmap = ImageUtil.rotateBitmap(croppedBitmap, rotation);
                    }
                    saveBitmap(croppedBitmap);
                } else {
                    LogUtil.logDebug(tag, "bitmap is null ");
                }
            } else {
                Fragment filterFragment = findFragment("filter");
                if (filterFragment != null) {
                    Bitmap filteredBitmap = ((FilterFragment) filterFragment).getFilteredBitmap();
                    if (filteredBitmap != null) {
                        saveBitmap(filteredBitmap);
                    } else {
                        LogUtil.logDebug(tag, "bitmap is null ");
                    }
                }
            }
        }
    }


    /**
     * A null bitmap or a failed write returns without setting a result. Otherwise the file is
     * written, its absolute path is returned and the activity closes.
     */
    private void saveBitmap(Bitmap bitmap) {
        LogUtil.logDebug(tag, "save temp");
        if (bitmap == null) {
            LogUtil.logDebug(tag, "save failed");
            return;
        }
        // Analytics are sent before the write, so a failed write still records a save event.
        trackSave();
        String name = "Doc_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FileUtils.getCameraDir(), name);
        if (!FileUtils.writeBitmap(file, bitmap)) {
            LogUtil.logDebug(tag, "save failed");
            return;
        }
        Intent intent = new Intent();
        LogUtil.logDebug(tag, "temp_path:" + file.getAbsolutePath());
        intent.putExtra("temp_path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Whether the crop fragment reported an adjusted crop at the last saveEdit; only trackSave
     * reads it.
     */
    private boolean cropAdjusted;

    /**
     * Sends editor_edit_sure with the crop flag and the lowercase filter name joined by an
     * underscore. For example, an adjusted crop with a filter named Bright gives "1_bright". With
     * no filter tab or no current filter the name stays "original", giving "0_original" for an
     * untouched crop.
     */
    private void trackSave() {
        int crop = cropAdjusted ? 1 : 0;
        String filter = "original";
        Fragment filterFragment = findFragment("filter");
        if (filterFragment != null) {
            FilterItem item = ((FilterFragment) filterFragment).getCurrentFilter();
            if (item != null) {
                filter = item.name.toLowerCase();
            }
        }
        Analytics.getInstance().trackEvent("editor_edit_sure", new AnalyticsObject("editor_page_show", crop + "_" + filter));
    }

    @Override
    public void setPresenter(EditContract.EditPresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * True once resetFlag is set, when the crop fragment reports an adjusted crop, or when the
     * filter tab's current filter has a type other than 1. Tabs that do not exist yet are skipped,
     * so it is false otherwise.
     */
    private boolean hasUnsavedChanges() {
        if (resetFlag)
            return true;
        // 检查 crop
        Fragment cropFragment = getSupportFragmentManager().findFragmentByTag("crop");
        if (cropFragment != null) {
            if (((CropperFragment) cropFragment).isCropAdjusted())
                return true;
        }
        Fragment filterFragment = getSupportFragmentManager().findFragmentByTag("filter");
        if (filterFragment != null) {
            FilterItem item = ((FilterFragment) filterFragment).getCurrentFilter();
            if (item != null && item.type != 1)
                return true;
        }
        return false;
    }
    /**
     * The back key follows the same confirm-or-finish rule as the title-bar back button and is
     * always consumed; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                showQuitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
