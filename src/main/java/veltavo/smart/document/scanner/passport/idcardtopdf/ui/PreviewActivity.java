/*
 * Shows a set of scanned document pages for review before they are saved, as a full-size ViewPager
 * and a horizontal thumbnail strip that share the pageWrappers list and mark the current page with
 * each wrapper's selected flag. From here the user can rename the folder, replace a page's crop in
 * EditActivity, delete pages, run OCR, or translate a page between languages picked in two popup
 * lists. Edits and deletions stay in memory (tempPath values and the deletedDocs queue) until
 * saveDocuments applies them to files and the greenDAO Doc table. onCreate must read the options
 * before building pages, and build pages before the top bar and both adapters, since each of those
 * reads them.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.Meri_Add_Wali_Class;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcrResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.VideoActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.OcrHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewContract;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewPresenter;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.Language;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.OcrTranslator;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.PopupListView;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.TranslatePair;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.TranslateResultActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.preview.PreviewAdapter;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.preview.PreviewPagerAdapter;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.NetworkUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeEditDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeRecyclerView;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.OcrChooseDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;

/**
 * Acts as its own click listener for the bottom controls and the language pickers, as the
 * presenter's callback listener, and as the PageRecycler handed to PreviewPagerAdapter.
 */
public class PreviewActivity extends BaseActivity
    implements
    View.OnClickListener,
    PreviewContract.PreviewCallbacksListener,
    PreviewPagerAdapter.PageRecycler {

  @BindView(R.id.top_bar)
  TopBar mTopBar;
  @BindView(R.id.view_pager)
  ViewPager                    mViewPager;
  @BindView(R.id.preview_list)
  LeRecyclerView               mListView;
  @BindView(R.id.which_page)
  TextView                     mWhichPage;
  @BindView(R.id.full_loading_view)
  FrameLayout                  loadingView;
  @BindView(R.id.transL)
  RelativeLayout mTranslateLayout;
  @BindView(R.id.to)
  ViewGroup      to;
  @BindView(R.id.from)
  ViewGroup      from;
  @BindView(R.id.translate_layout)
  FrameLayout    translateLayout;
  @BindView(R.id.mTOList)
  PopupListView mToLanguageList;
  @BindView(R.id.toL)
  RelativeLayout mToLanguageLayout;
  @BindView(R.id.mToDown)
  ImageView      mToLanguageDown;
  @BindView(R.id.toLanguage)
  TextView  mToLanguageText;
  @BindView(R.id.mFList)
  PopupListView mFromLanguageList;
  @BindView(R.id.fromL)
  RelativeLayout mFromLanguageLayout;
  @BindView(R.id.mFDown)
  ImageView      mFromLanguageDown;
  @BindView(R.id.fromLanguage)
  TextView  mFromLanguageText;
  @BindView(R.id.edit_pre)
  View     mEdit;
  @BindView(R.id.ocr_pre)
  View     mOCR;
  @BindView(R.id.delete_preview)
  View     mDeleteView;
  @BindView(R.id.loading_anim)
  View     mOcrLoadingView;
  @BindView(R.id.translate_preview)
  ImageView translatePreview;
  @BindView(R.id.translate_image)
  ImageView translateImage;
  /**
   * Built in onCreate; its ADD_Chalao is called after the edit and OCR buttons are handled.
   */
  Meri_Add_Wali_Class       meraAD;
  private PreviewPagerAdapter pagerAdapter;
  /**
   * Used here only to delete the queued documents, from saveDocuments and finishWithDeletion.
   */
  private PreviewPresenter    previewSaver;
  /**
   * Comes from the launching intent; initPages, saveDocuments, onBackPressed and openEditor read
   * it without a null check, so the intent must carry it.
   */
  private PreviewOptions previewOptions;
  /**
   * Index into pageWrappers of the page on screen; starts at the options' selectedIndex and
   * follows pager swipes, thumbnail clicks and deletions.
   */
  private int currentPage = 0;
  private PreviewAdapter      listAdapter;
  /**
   * The one list behind both the pager and the thumbnail adapters, so any removal must be followed
   * by notifying both of them.
   */
  private ArrayList<PreviewWrapper> pageWrappers;
  /**
   * Created on the first delete; its documents leave the screen at once but are only deleted from
   * storage on save, or right away when the last page goes.
   */
  ArrayList<Doc> deletedDocs;
  /**
   * Set to false by code that has already moved the selected flag, so the next onPageSelected
   * skips onPageChanged and resets this to true.
   */
  private boolean animatePageChange = true;
  /**
   * Set by a replaced crop or a deletion; while true, back asks whether to save instead of
   * closing.
   */
  private boolean docModified       = false;
  /**
   * First and last visible thumbnail positions, refreshed whenever the strip's scroll state
   * changes; both stay 0 until the first such change.
   */
  private int[]    visiblePageRange = new int[2];
  private PreviewActivity.PreviewHandler handler;
  /**
   * Set only by a successful rename and sent back to the caller as the "new_name" extra.
   */
  private String                         newDocName;
  /**
   * Created on the first translation and reused; cancelled when back is pressed during loading and
   * in onDestroy.
   */
  private OcrTranslator     translateHelper;
  /**
   * Both languages are set only by the popup lists' item listeners; startTranslate does nothing
   * while either is null.
   */
  private Language        fromLanguage;
  private Language        toLanguage;
  private List<Language> languages;
  /**
   * A subList view of languages holding the targets allowed for the chosen source.
   */
  private List<Language> toLanguages;
  private OcrHelper ocrHelper;
  AnimatorSet ocrAnimatorSet;
  private boolean     ocrAnimating;
  /**
   * Zero means the sweep geometry has not been computed yet; showOcrAnimation fills both values on
   * first use.
   */
  int ocrPadding;
  int ocrTravel;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);

    ButterKnife.bind(this);
    // Must run before initPages, which reads previewOptions.docs and the currentPage it sets.
    readOptions();
    previewSaver = new PreviewPresenter(this);
    handler = new PreviewActivity.PreviewHandler(this);
    // Builds pageWrappers, which setupTopBar, the pager adapter and the list adapter all need.
    initPages();
    meraAD = new Meri_Add_Wali_Class(this);
    setupListeners();
    setupTopBar();
    setTitleFontSize(20);
    pagerAdapter = new PreviewPagerAdapter(this, pageWrappers, this);
    mViewPager.setAdapter(pagerAdapter);
    // Keeps up to three pages on each side of the current one alive in the pager.
    mViewPager.setOffscreenPageLimit(3);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // A swipe arrives with animatePageChange true and moves the selected flag here; a thumbnail
      // click or deletion has already done that, so only the flag is reset.
      @Override public void onPageSelected(int position) {
        LogUtil.logDebug(tag, "onPageSelected position:" + position);

        if (animatePageChange) {
          onPageChanged(currentPage, position);
        } else {
          animatePageChange = true;
        }

        currentPage = position;
        updatePageIndicator();
        scrollListToCurrent();
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    // listAdapter must exist before setCurrentItem below, because a page selection reaches it
    // through onPageChanged.
    setupListView();

    updatePageIndicator();
    mViewPager.setCurrentItem(currentPage);
    loadLanguages();
  }

  /**
   * Pairs each display name with the code at the same index, so the shortening array must be at
   * least as long as the name array; then wires both popup lists and picks initial languages.
   */
  private void loadLanguages() {
    String[] strLanguages = getResources().getStringArray(R.array.language_array);
    String[] strShortenings = getResources().getStringArray(R.array.language_shortening);
    languages = new ArrayList<>();
    for (int i = 0; i < strLanguages.length; i++) {
      languages.add(new Language(i, strLanguages[i], strShortenings[i]));
    }
    mFromLanguageList.setData(languages);
    // While the popup is open the closed-state row is hidden and the arrow shown, and the reverse
    // when it closes.
    mFromLanguageList.setOnVisibilityChangeListener(new PopupListView.OnVisibilityChangeListener() {
      @Override public void onVisibilityChanged(boolean visible) {
        if (visible) {
          mFromLanguageLayout.setVisibility(View.GONE);
          mFromLanguageDown.setVisibility(View.VISIBLE);
        } else {
          mFromLanguageLayout.setVisibility(View.VISIBLE);
          mFromLanguageDown.setVisibility(View.GONE);
        }
      }
    });
    // Picking a source narrows the target list with languagesForPosition and clicks its first
    // entry, so the target always becomes element 0 of the new list.
    mFromLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fromLanguage = languages.get(position);
        mFromLanguageText.setText(languages.get(position).getName());
        mFromLanguageList.setVisibility(View.GONE);
        toLanguages = languagesForPosition(position);
        mToLanguageList.setData(toLanguages);
        mToLanguageText.setText(toLanguages.get(0).getName());
        mToLanguageList.performItemClick(null, 0, 0);
      }
    });
    // Index 1 is the default source; the loop below replaces it when the device language matches a
    // code.
    mFromLanguageList.performItemClick(null, 1, 0);
    toLanguages = languagesForPosition(1);

    // Example: if the locale language is "fr" and entry 3 has code "fr", entry 3 is clicked and
    // the targets become languagesForPosition(3), the first five languages.
    String systemLanguage = Locale.getDefault().getLanguage();
    LogUtil.logDebug("systemLanguage", systemLanguage);
    if (!TextUtils.isEmpty(systemLanguage)) {
      for (int i = 0; i < languages.size(); i++) {
        Language language = languages.get(i);
        if (systemLanguage.toLowerCase().equals(language.getCode())) {
          mFromLanguageList.performItemClick(null, i, 0);
          toLanguages = languagesForPosition(i);
          break;
        }
      }
    }
    // Set after the loop so the target list matches the final source choice.
    mToLanguageList.setData(toLanguages);
    mToLanguageList.setOnVisibilityChangeListener(new PopupListView.OnVisibilityChangeListener() {
      @Override public void onVisibilityChanged(boolean visible) {

        if (visible) {
          mToLanguageLayout.setVisibility(View.GONE);
          mToLanguageDown.setVisibility(View.VISIBLE);
        } else {
          mToLanguageLayout.setVisibility(View.VISIBLE);
          mToLanguageDown.setVisibility(View.GONE);
        }
      }
    });
    // toLanguage is assigned only through this listener, which is attached after the source clicks
    // above, so the click just below is what sets the initial target.
    mToLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toLanguage = toLanguages.get(position);
        mToLanguageText.setText(toLanguages.get(position).getName());
        mToLanguageList.setVisibility(View.GONE);
      }
    });
    mToLanguageList.performItemClick(null, 0, 0);
    // Both labels are re-read from the checked positions so they show the final state after all
    // the clicks above.
    mFromLanguageText.setText(
        mFromLanguageList.getLanguage(mFromLanguageList.getCheckedItemPosition()).getName());
    mToLanguageText.setText(
        mToLanguageList.getLanguage(mToLanguageList.getCheckedItemPosition()).getName());
  }

  /**
   * Maps a source-language index to its allowed targets. Indices 0 and 1 allow every language, 2
   * to 4 the first five, 5 the first two, and any later index every language. The from-list
   * handler reads element 0, so the result must be non-empty for any index it passes, and
   * languages needs at least five entries.
   */
  private List<Language> languagesForPosition(int position) {
    // Each branch returns a subList view over languages, not a copy.
    switch (position) {
      case 0:
        return languages.subList(0, languages.size());
      case 1:
        return languages.subList(0, languages.size());
      case 2:
      case 3:
      case 4:
        return languages.subList(0, 5);
      case 5:
        return languages.subList(0, 2);
      default:
        return languages.subList(0, languages.size());
    }
  }

  /**
   * Back handling uses this to close the panel before leaving the screen.
   */
  private boolean isTranslatePanelVisible() {
    return translateLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Shows the full-screen overlay and starts the scan sweep; every translation callback path calls
   * hideLoading to undo both.
   */
  private void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    showOcrAnimation();
  }

  private void hideLoading() {
    loadingView.setVisibility(View.GONE);
    stopOcrAnimation();
  }

  private boolean isLoadingShown() {
    return loadingView.getVisibility() == View.VISIBLE;
  }

  /**
   * Sizes are computed on first use, once the top bar has a height; example: a 1920 px screen with
   * a 168 px bar gives travel 1752, so the view sweeps from -126 to 1878.
   */
  public void showOcrAnimation() {
    if (ocrPadding == 0) {
      ocrPadding = 126;
      ocrTravel = DisplayUtil.getScreenHeight(this) - mTopBar.getHeight() ;
    }
    startOcrAnimation();
  }

  /**
   * One cycle flips the view to 180 degrees instantly, slides it down for 1500 ms, flips it back
   * and slides it up for 1500 ms, about three seconds in all.
   */
  private void startOcrAnimation() {
    ocrAnimating = true;
    ObjectAnimator reset = ObjectAnimator.ofFloat(mOcrLoadingView, "rotation", 0, 180);
    reset.setDuration(1L);

    ObjectAnimator moveBottom = ObjectAnimator.ofFloat(mOcrLoadingView, "translationY", -ocrPadding,
        ocrTravel + ocrPadding);
    moveBottom.setDuration(1500);

    ObjectAnimator resetBack = ObjectAnimator.ofFloat(mOcrLoadingView, "rotation", 180, 0);
    resetBack.setDuration(1L);

    ObjectAnimator moveTop = ObjectAnimator.ofFloat(mOcrLoadingView, "translationY",
        ocrTravel + ocrPadding, -ocrPadding);
    moveTop.setDuration(1500);
    // stopOcrAnimation nulls the set, so after a stop each start builds a fresh one.
    if (ocrAnimatorSet == null) {
      ocrAnimatorSet = new AnimatorSet();
    }
    ocrAnimatorSet.playSequentially(reset, moveBottom, resetBack, moveTop);
    ocrAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animator) {
      }

      @Override public void onAnimationEnd(Animator animator) {
        // The sweep loops by restarting on every end. The loop stops only when stopOcrAnimation clears
        // ocrAnimating.
        if (ocrAnimating) {
          ocrAnimatorSet.start();
        }
      }

      @Override public void onAnimationCancel(Animator animator) {
      }

      @Override public void onAnimationRepeat(Animator animator) {
      }
    });
    ocrAnimatorSet.start();
  }

  /**
   * The flag is cleared before cancel because cancelling an AnimatorSet also calls onAnimationEnd,
   * which would otherwise start the loop again.
   */
  public void stopOcrAnimation() {
    if (ocrAnimatorSet != null) {
      ocrAnimating = false;
      ocrAnimatorSet.cancel();
      ocrAnimatorSet = null;
    }
  }

  /**
   * Scrolls the strip only when the current page is outside the recorded visible range, or no
   * range has been recorded; example: with 2..5 visible, page 7 scrolls and page 3 does not.
   */
  private void scrollListToCurrent() {
    if (visiblePageRange[0] == 0 && visiblePageRange[1] == 0) {
      mListView.scrollToPosition(currentPage);
    }
    if (currentPage < visiblePageRange[0] || currentPage > visiblePageRange[1]) {
      mListView.scrollToPosition(currentPage);
    }
  }

  /**
   * The title comes from the first page's folderName, so pageWrappers must not be empty; the
   * pencil drawable needs explicit bounds because setCompoundDrawables does not set them.
   */
  private void setupTopBar() {
    mTopBar.setTitle(pageWrappers.get(0).document.folderName);

    TextView titleView = mTopBar.getTitleView();
    titleView.setEnabled(true);
    Drawable image = getResources().getDrawable(R.drawable.abc_ic_write);
    image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
    titleView.setCompoundDrawables(null, null, image, null);
    titleView.setOnClickListener(this::onTitleClick);

    mTopBar.setLeftButton(R.drawable.abc_ic_back, this::onBackClick);
    mTopBar.setRightButton(R.drawable.selector_ic_ok, this::onSureClick);
  }

  private void onTitleClick(View v) {
    LogUtil.logDebug(tag, "click title,change title");
    Analytics.getInstance().trackEvent("editor_name_click");
    showRenameDialog();
  }

  /**
   * Unsaved changes take priority, then an open translate panel, then leaving.
   */
  private void onBackClick(View v) {
    Analytics.getInstance().trackEvent("editor_page_back");
    if (docModified) {

      confirmQuitEditing();
    } else {
      if (isTranslatePanelVisible()) {
        hideTranslatePanel();
      } else {
        finish();
      }
    }
  }

  private void onSureClick(View v) {
    Analytics.getInstance().trackEvent("editor_page_sure");
    saveDocuments();
  }

  /**
   * Cancel drops all in-memory changes and closes; save goes through saveDocuments, which closes
   * too.
   */
  private void confirmQuitEditing() {
    LeDialog dialog = new LeDialog(this);
    dialog.setTextRes(R.string.confirm_quit);
    dialog.setPositiveTextRes(R.string.save);
    dialog.setNegativeTextRes(R.string.cancel);
    dialog.setListener(new LeDialog.DialogListener() {
      @Override public void onNegative() {
        dialog.dismiss();
        finish();
      }

      @Override public void onPositive(String text) {
        saveDocuments();
      }
    });
    dialog.show();
  }

  private void showRenameDialog() {
    LeEditDialog dialog = new LeEditDialog(this);
    // Keeps the dialog open on button presses so an empty or invalid name leaves the user editing;
    // it is dismissed only after a successful rename.
    dialog.setDismissOnButton(false);

    dialog.setText(pageWrappers == null ? "" : pageWrappers.get(0).document.folderName);
    dialog.setPositiveTextRes(R.string.save);
    dialog.setListener(new LeDialog.DialogListener() {
      @Override public void onNegative() {
        dialog.dismiss();
      }

      @Override public void onPositive(String edittextString) {
        if (TextUtils.isEmpty(edittextString)) {
          ToastUtil.showLongToast(PreviewActivity.this, R.string.doc_name_empty);
          return;
        }
        LogUtil.logDebug(tag, "change folder name:" + edittextString);

        if (!FileUtils.isValidFileName(edittextString)) {
          ToastUtil.showLongToast(PreviewActivity.this, R.string.not_available_filename);
          return;
        }
        Analytics.getInstance().trackEvent("editor_name_sure");
        // Every page's document gets the same folder name and all are written in one transaction.
        newDocName = edittextString;

        ArrayList<Doc> change = new ArrayList<>();
        for (PreviewWrapper wrapper : pageWrappers) {
          if (wrapper.document != null) {
            wrapper.document.folderName = edittextString;
            change.add(wrapper.document);
          }
        }
        try {
          // A DaoException is logged as the rows not being in the database; any failure is
          // swallowed, so the title and result below still change.
          LeApplication.getInstance().getDaoSession().getDocDao().updateInTx(change);
        } catch (DaoException e) {
          LogUtil.logException(tag, "db do not contains this data", e);
        } catch (Exception e) {
          LogUtil.logException(tag, e);
        }
        mTopBar.setTitle(edittextString);
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("new_name", newDocName);
        // The result is set now, so the caller gets the new name even if the user later leaves
        // without saving.
        setResult(RESULT_OK, intent);
      }
    });

    dialog.setOnDismissListener(di -> onRenameDismiss(dialog, di));
    dialog.show();
  }

  /**
   * Hides the keyboard 50 ms after dismissal through the weak handler; after onDestroy the handler
   * is null and nothing is posted.
   */
  private void onRenameDismiss(LeEditDialog dialog, DialogInterface di) {
    LogUtil.logDebug(tag, "showing:" + dialog.isShowing());
    LogUtil.logDebug(tag, "onDismiss");
    if (handler != null) {
      handler.sendEmptyMessageDelayed(PreviewHandler.WHAT_HIDE_KEYBOARD, 50);
    }
  }

  /**
   * Selects the new page and clears the old one, notifying only those two thumbnail positions.
   */
  private void onPageChanged(int oldpage, int newPage) {
    LogUtil.logDebug(tag, "oldPage:" + oldpage);
    PreviewWrapper wrapper = pageWrappers.get(newPage);
    wrapper.selected = true;
    listAdapter.notifyItemChanged(newPage);
    if (oldpage != newPage && oldpage <= pageWrappers.size()) {
      pageWrappers.get(oldpage).selected = false;
      listAdapter.notifyItemChanged(oldpage);
    }
  }

  /**
   * Initialize all pages
   */
  private void initPages() {
    // Only the wrapper at the starting index is selected; if selectedIndex is outside the docs
    // list, none is.
    pageWrappers = new ArrayList<>();
    List<Doc> docs = previewOptions.docs;
    for (int i = 0; i < docs.size(); i++) {
      PreviewWrapper wrapper = new PreviewWrapper();
      wrapper.document = docs.get(i);
      if (i == currentPage) {
        wrapper.selected = true;
      } else {
        wrapper.selected = false;
      }
      pageWrappers.add(wrapper);
    }
  }

  /**
   * Horizontal thumbnail strip with 7 dp dividers, sharing pageWrappers with the pager.
   */
  private void setupListView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mListView.setLayoutManager(layoutManager);

    mListView.setHorizontalDivider(DisplayUtil.dpToPx(7));
    listAdapter = new PreviewAdapter(this, pageWrappers, wrapper -> onPreviewItemClick(wrapper));
    mListView.setAdapter(listAdapter);
  }

  /**
   * Updates the selection itself, then sets animatePageChange false so the onPageSelected fired by
   * setCurrentItem does not repeat it.
   */
  private void onPreviewItemClick(PreviewWrapper wrapper) {
    wrapper.selected = true;
    int index = pageWrappers.indexOf(wrapper);
    onPageChanged(currentPage, index);
    animatePageChange = false;
    currentPage = index;
    mViewPager.setCurrentItem(currentPage);
  }

  private void setupListeners() {
    translatePreview.setOnClickListener(this);
    translateImage.setOnClickListener(this);
    from.setOnClickListener(this);
    to.setOnClickListener(this);
    mEdit.setOnClickListener(this);
    mOCR.setOnClickListener(this);
    mDeleteView.setOnClickListener(this);
    // The visible range is recorded only on scroll state changes, not on each scrolled pixel.
    mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
          visiblePageRange[0] = layoutManager.findFirstVisibleItemPosition();
          visiblePageRange[1] = layoutManager.findLastVisibleItemPosition();
        }
      }
    });
  }

  /**
   * Shows a one-based position; example: currentPage 2 of five pages reads "3/5".
   */
  private void updatePageIndicator() {
    StringBuilder builder = new StringBuilder();
    builder.append(currentPage + 1).append("/").append(pageWrappers.size());
    mWhichPage.setText(builder.toString());
  }

  /**
   * Read options to initialize this activity,
   */
  private void readOptions() {
    // With no extra, previewOptions stays null and currentPage stays 0.
    previewOptions = getIntent().getParcelableExtra("TO_PREVIEW_OPTIONS");
    if (previewOptions != null) {
      currentPage = previewOptions.selectedIndex;
    }
  }

  /**
   * Only the editor result (request 101) is handled; its temp_path becomes the current document's
   * tempPath, and files are not replaced until save.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      case 101:
        LogUtil.logDebug(tag, "edit BACK");
        /**
         * If edit & replace cropped img, update tempPath
         */
        if (data != null) {
          String tempPath = data.getStringExtra("temp_path");
          if (!TextUtils.isEmpty(tempPath)) {
            docModified = true;
            pageWrappers.get(currentPage).document.tempPath = tempPath;
            // The whole pager is refreshed, but only the current thumbnail.
            pagerAdapter.notifyDataSetChanged();
            listAdapter.notifyItemChanged(currentPage);
          }
        }
        break;
    }
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs each time the menu is prepared, so the check keeps the save item from being added
    // twice.
    if (menu.findItem(R.id.menu_save) == null) {
      menu.add(1, R.id.menu_save, 1, getString(R.string.save))
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_save) {
      saveDocuments();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Applies all pending changes in order: deletions, then replaced crops, then database writes,
   * then the result and finish.
   */
  private void saveDocuments() {
    /**
     * First, delete the marked items
     */
    previewSaver.deleteDocuments(deletedDocs, previewOptions);

    /**
     * Second, check if some images have been edited, and replace
     */
    ArrayList<Doc> docs = new ArrayList<>();
    for (PreviewWrapper wrapper : pageWrappers) {
      docs.add(wrapper.document);
    }

    // For each replaced page the old crop file is deleted and the temp path becomes the crop path;
    // clearing tempPath makes a later pass skip the document.
    for (Doc doc : docs) {
      if (!TextUtils.isEmpty(doc.tempPath)) {
        FileUtils.deleteFileByPath(doc.cropPath);
        doc.cropPath = doc.tempPath;
        doc.tempPath = "";
        LogUtil.logDebug(tag, doc.toString());
      }
    }
    /**
     * Then,export or saving in database
     */
    if (previewOptions.keepInDatabase) {
      LeApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);

      Intent intent = new Intent(this, DocChildrenActivity.class);
      intent.putExtra("doc", docs.get(0));

      intent.putExtra("show_rating", previewOptions.keepInDatabase);
      startActivity(intent);
    } else {
      // Export type 0 inserts new rows; any other type updates existing ones.
      if (previewOptions.exportType == 0) {
        LeApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
      } else {
        LeApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
      }
    }

    if (!TextUtils.isEmpty(newDocName)) {
      Intent intent = new Intent();
      intent.putExtra("new_name", newDocName);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_OK);
    }
    finish();
  }

  /**
   * Export types 0 and 1 only log before the normal back; type 2 shows a dialog and consumes the
   * press.
   */
  @Override public void onBackPressed() {
    switch (previewOptions.exportType) {
      case 0:
        LogUtil.logDebug(tag, "ORIGIN_CAMERA_BATCH");
        break;
      case 1:
        LogUtil.logDebug(tag, "docs");
        break;
      case 2:
        LogUtil.logDebug(tag, "album");
        // Both buttons of this dialog use the no-op ignoreDialogClick.
        showConfirmDialog(PreviewActivity.this, PreviewActivity::ignoreDialogClick,
            "test");

        return;
    }
    super.onBackPressed();
  }

  /**
   * Presenter events are ignored.
   */
  @Override public void onEvent(PreviewContract.PreviewEvent event) {

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.delete_preview:
        deleteCurrentPage();
        break;
      case R.id.edit_pre:
        openEditor(pageWrappers.get(currentPage));
        meraAD.ADD_Chalao();
        break;
      case R.id.ocr_pre:
        // OCR and translation both need the network; offline, OCR also records a "nonet" event.
        if (!NetworkUtil.isNetworkAvailable(this)) {
          ToastUtil.showToast(this, R.string.network_off,
              new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
          Analytics.getInstance()
              .trackEvent("editor_ocr_return", new AnalyticsObject("editor_ocr_return", "nonet"));
          return;
        }
        showOcrChoices(true);
        meraAD.ADD_Chalao();
        break;
      case R.id.from:
        mFromLanguageList.toggleVisibility();
        break;
      case R.id.to:
        mToLanguageList.toggleVisibility();
        break;
      case R.id.translate_image:
        if (!NetworkUtil.isNetworkAvailable(this)) {
          ToastUtil.showToast(this, R.string.network_off,
              new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
          return;
        }
        startTranslate();
        break;
      case R.id.translate_preview:
        showTranslatePanel();

        break;
      default:
        break;
    }
  }

  /**
   * Translates the current page's existing image file; onStart shows loading, and onComplete opens
   * the result screen only when both result lists are non-empty.
   */
  private void startTranslate() {
    if (fromLanguage == null || toLanguage == null) {
      return;
    }
    PreviewWrapper wrapper = pageWrappers.get(currentPage);

    String imagePath = FileUtils.getExistingPath(wrapper.document);

    if (translateHelper == null) {
      translateHelper = new OcrTranslator(this);
    }

    translateHelper.translate(imagePath, fromLanguage.getCode(), toLanguage.getCode(),
        new OcrTranslator.OcrTranslateCallback() {
          @Override public void onStart() {
            showLoading();
          }

          @Override public void onComplete(ArrayList<TencentOcrResult> results, ArrayList<TencentOcrResult> translates) {
            if (results != null && results.size() > 0 && translates != null && translates.size() > 0) {

              TranslateResultActivity.start(PreviewActivity.this, new TranslatePair(fromLanguage, toLanguage), imagePath, results, translates);
              // The panel is closed only on success; on failure it stays open so the user can try
              // again.
              hideTranslatePanel();
              hideLoading();
            } else {
              ToastUtil.showToast(PreviewActivity.this, getString(R.string.translate_fail),
                  new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
              hideLoading();
            }
          }

          @Override public void onEmpty(String message) {
            ToastUtil.showToast(PreviewActivity.this, getString(R.string.translate_fail));
            hideLoading();
          }
        });
  }


  private void showTranslatePanel() {
    translateLayout.setVisibility(View.VISIBLE);
  }

  private void hideTranslatePanel() {
    translateLayout.setVisibility(View.GONE);
  }

  /**
   * The show flag is passed to the dialog; the ad choice starts VideoActivity with request code
   * 102.
   */
  private void showOcrChoices(boolean show) {
    new OcrChooseDialog(this, show, new OcrChooseDialog.OcrChooseListener() {
      // Both paths run OCR on the current page; the cancel path passes useGoogle as true.
      @Override public void onTencentSelected() {
        runOcr(pageWrappers.get(currentPage),false);
      }
      @Override public void onCancelled() {
        runOcr(pageWrappers.get(currentPage),true);
      }
      @Override public void onAdSelected() {
        VideoActivity.start(PreviewActivity.this, 102);
      }
    }).show();
  }

  /**
   * ocrHelper is created on the first call and reused, so useGoogle only takes effect on that first
   * call.
   */
  private void runOcr(PreviewWrapper wrapper,boolean useGoogle) {
    if (ocrHelper == null) {
      ocrHelper = new OcrHelper(this, OcrHelper.MODE_DEFAULT,useGoogle);
    }
    // Runs recognition on the current page's existing image path, then records the click event.
    ocrHelper.recognize(FileUtils.getExistingPath(wrapper.document));
    Analytics.getInstance().trackEvent("editor_ocr_click");
  }


  /**
   * Records value 1 for export type 0 and 2 for type 1 (nothing otherwise), then opens the editor
   * with request code 101, which onActivityResult matches.
   */
  private void openEditor(PreviewWrapper wrapper) {
    if (previewOptions.exportType == 0) {
      Analytics.getInstance()
          .trackEvent("editor_edit_click", new AnalyticsObject("editor_edit_click", 1));
    } else if (previewOptions.exportType == 1) {
      Analytics.getInstance()
          .trackEvent("editor_edit_click", new AnalyticsObject("editor_edit_click", 2));
    }
    Intent intent = new Intent(this, EditActivity.class);
    intent.putExtra("preview_wrapper", wrapper);
    startActivityForResult(intent, 101);
  }

  private void deleteCurrentPage() {
    Analytics.getInstance().trackEvent("editor_page_delete",
        new AnalyticsObject("editor_page_delete", previewOptions.exportType == 0 ? 1 : 2));

    // Captured when the dialog is built; true means deleting would leave no pages.
    final boolean isLast = pageWrappers.size() == 1;

    final LeDialog dialog = new LeDialog(this);
    dialog.setNegativeTextRes(R.string.cancel);
    dialog.setPositiveTextRes(R.string.delete);
    dialog.setTextRes(R.string.comfirm_delete_pre_img);
    dialog.setListener(new LeDialog.DialogListener() {
      @Override public void onNegative() {
        dialog.dismiss();
      }

      @Override public void onPositive(String string) {
        Analytics.getInstance().trackEvent("editor_page_deletesure");
        docModified = true;
        removePageFromList(isLast);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Queues the current document for deletion and moves the selection to a neighbouring page, or
   * ends the screen when no page would remain.
   */
  private void removePageFromList(boolean isLastPage) {
    if (deletedDocs == null) {
      deletedDocs = new ArrayList<>();
    }
    deletedDocs.add(pageWrappers.get(currentPage).document);

    LogUtil.logDebug(tag, "seletePage:" + currentPage);

    if (!isLastPage) {

      int deletedPage = currentPage;

      // Deleting the last position selects the previous page and lets the pager move there itself;
      // example: 4 pages at index 3 selects index 2.
      if (currentPage == pageWrappers.size() - 1) {
        int previousPage = deletedPage - 1;
        pageWrappers.get(previousPage).selected = true;
        listAdapter.notifyItemRemoved(previousPage + 1);
        listAdapter.notifyItemChanged(previousPage);
        animatePageChange = false;
      } else {
        // Otherwise the next page is selected; after removal it shifts into the deleted index, so
        // currentPage already points at it, e.g. deleting index 1 of 4 shows the old index 2.
        pageWrappers.get(deletedPage + 1).selected = true;
        listAdapter.notifyItemChanged(deletedPage + 1);
        listAdapter.notifyItemRemoved(deletedPage);
      }
      // The wrapper is removed only after the thumbnail notifications, then the pager is refreshed
      // and the indicator recounted.
      pageWrappers.remove(deletedPage);
      pagerAdapter.notifyDataSetChanged();
      updatePageIndicator();
    } else {
      finishWithDeletion();
    }
  }

  /**
   * Deleting the only page deletes at once without a save and returns pre_delete_doc true.
   */
  private void finishWithDeletion() {
    previewSaver.deleteDocuments(deletedDocs, previewOptions);
    Intent i = new Intent();
    i.putExtra("pre_delete_doc", true);
    setResult(RESULT_OK, i);
    finish();
  }

  /**
   * Click handler that does nothing, used for both buttons of the back dialog.
   */
  private static void ignoreDialogClick(DialogInterface dialog, int which) {

  }

  /**
   * Cancelable dialog whose delete and cancel buttons share the one listener passed in.
   */
  public void showConfirmDialog(Context context,
      DialogInterface.OnClickListener listener, CharSequence message) {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
    builder.setMessage(message);
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.delete, listener);
    builder.setNegativeButton(R.string.cancel, listener);
    builder.create().show();
  }

  /**
   * A touch-down outside an open language popup closes it and consumes the event so it does not
   * reach the views below; touches inside pass through.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {

    if (MotionEvent.ACTION_DOWN == ev.getAction()) {
      if (mFromLanguageList.isPopupShowing()) {
        Rect outRect = new Rect();
        mFromLanguageList.getGlobalVisibleRect(outRect);
        // Raw touch coordinates are compared with the popup's global visible rectangle, edges
        // inclusive.
        if (outRect.top <= ev.getRawY() &&
            outRect.bottom >= ev.getRawY()
            && outRect.left <= ev.getRawX()
            && outRect.right >= ev.getRawX()) {

        } else {// touch outside the popup closes it
          mFromLanguageList.setVisibility(View.GONE);
          return true;
        }
      }
      // Only reached when the from popup was not closed by this touch.
      if (mToLanguageList.isPopupShowing()) {
        Rect outRect = new Rect();
        mToLanguageList.getGlobalVisibleRect(outRect);
        if (outRect.top <= ev.getRawY() &&
            outRect.bottom >= ev.getRawY()
            && outRect.left <= ev.getRawX()
            && outRect.right >= ev.getRawX()) {
        } else {
          mToLanguageList.setVisibility(View.GONE);
          return true;
        }
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Back always gets consumed: unsaved changes ask first, then loading is hidden and translation
   * cancelled, then the translate panel closes, and only then the screen finishes.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (docModified) {
        confirmQuitEditing();
      } else {
        if (isLoadingShown()) {
          hideLoading();
          if (translateHelper != null) {
            translateHelper.cancel();
          }
        } else if (isTranslatePanelVisible()) {
          hideTranslatePanel();
        } else {
          finish();
        }
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Pending keyboard messages are dropped first, then OCR is released and any translation
   * cancelled.
   */
  @Override protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (ocrHelper != null) {
      ocrHelper.release();
    }
    if (translateHelper != null) {
      translateHelper.cancel();
    }
    // Ends the scan sweep, which would otherwise restart itself from its end listener.
    stopOcrAnimation();
    super.onDestroy();
  }

  /**
   * Static with a weak reference so queued messages do not keep the activity alive; messages are
   * ignored once it is finishing or destroyed.
   */
  private static class PreviewHandler extends Handler {

    private static final int WHAT_HIDE_KEYBOARD = 0x01;

    private WeakReference<PreviewActivity> activityRef;

    private PreviewHandler(PreviewActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      PreviewActivity activity = activityRef.get();
      if (activity == null || activity.isFinishingOrDestroyed()) {
        return;
      }

      switch (msg.what) {
        case WHAT_HIDE_KEYBOARD:
          activity.hideKeyboard();
          break;
      }
    }
  }
}
