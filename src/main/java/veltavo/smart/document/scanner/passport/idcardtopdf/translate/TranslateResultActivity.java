/*
 * Shows the result of translating text found in a scanned image: the image with the translated
 * lines laid over it, and the source and translated text side by side with copy buttons. start
 * packs the language pair, the image path and two OCR result lists into an Intent. onCreate reads
 * them back, binds the views and fills them through populateViews. The buttons copy text, close
 * the screen, or show and hide the overlay, and each logs an analytics event.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.OCR.TencentOcrResult;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class TranslateResultActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.tran_result)
    TextView tranResult;
    @BindView(R.id.artworkMaster)
    Button artworkMaster;
    @BindView(R.id.finish)
    Button finish;
    @BindView(R.id.fromLanguage)
    TextView fromLanguage;
    @BindView(R.id.fromText)
    TextView fromText;
    @BindView(R.id.fromCopy)
    Button fromCopy;
    @BindView(R.id.toLanguage)
    TextView toLanguage;
    @BindView(R.id.toText)
    TextView toText;
    @BindView(R.id.toCopy)
    Button toCopy;


    /**
     * Holds the source and target languages. populateViews and onClick call getFirst and getSecond
     * on it, so the "data" extra must be present.
     */
    private TranslatePair translationData;
    private String imagePath;
    private ArrayList<TencentOcrResult> originResults = new ArrayList<>();
    private ArrayList<TencentOcrResult> translatedResults = new ArrayList<>();

    /**
     * The extra keys here must match the ones onCreate reads. A result list passed as null comes
     * back as null and is then replaced by an empty list.
     */
    public static void start(Context context, TranslatePair data, String path,
                             ArrayList<TencentOcrResult> originResults, ArrayList<TencentOcrResult> translateResult) {
        Intent intent = new Intent(context, TranslateResultActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("image_path", path);
        intent.putParcelableArrayListExtra("translate_origin", originResults);
        intent.putParcelableArrayListExtra("translate_result", translateResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it. Binding
        // must come before initClickListeners and populateViews, which use the bound fields.
        setContentView(R.layout.activity_translate_result);
        addTitleAction(R.drawable.abc_ic_back, this::onBackClicked);
        ButterKnife.bind(this);

        Analytics.getInstance().trackEvent("translation_page_show");
        // The result lists replace the initial empty lists; a list whose extra was not put is
        // shown as empty.
        translationData = (TranslatePair) getIntent().getSerializableExtra("data");
        imagePath = getIntent().getStringExtra("image_path");
        originResults = getIntent().getParcelableArrayListExtra("translate_origin");
        translatedResults = getIntent().getParcelableArrayListExtra("translate_result");
        if (originResults == null) {
            originResults = new ArrayList<>();
        }
        if (translatedResults == null) {
            translatedResults = new ArrayList<>();
        }

        initClickListeners();
        enableTextScrolling();
        populateViews();
    }

    /**
     * Set as the title bar back action in onCreate; like the finish button, it only closes the
     * screen.
     */
    private void onBackClicked(View view) {
        finish();
    }

    private void initClickListeners() {
        artworkMaster.setOnClickListener(this);
        finish.setOnClickListener(this);
        fromCopy.setOnClickListener(this);
        toCopy.setOnClickListener(this);
    }

    /**
     * The scrolling movement method lets each text panel scroll its own content when it is taller
     * than the panel.
     */
    private void enableTextScrolling() {
        fromText.setMovementMethod(ScrollingMovementMethod.getInstance());
        toText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Display the translation details in respective views.
     */

    private void populateViews() {
        LoadOptions loadOptions = new LoadOptions();
        // LoadOptions.url carries the local image path that was passed to start.
        loadOptions.url = imagePath;
        ImageLoader.getInstance().load(this, imageView, loadOptions);
        // With an empty translated list the overlay text is left unset and keeps the
        // visibility the layout gives it.
        if (translatedResults != null && translatedResults.size() > 0) {
            StringBuilder textResult = new StringBuilder();
            // Running bounds start at the opposite extremes so the first result always replaces
            // them. Example: one result with x=10, width=40, y=5, height=20 gives minX 10, maxX 50,
            // minY 5, maxY 25.
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;
            for (int i = 0; i < translatedResults.size(); i++) {
                if (minX > translatedResults.get(i).getX()) {
                    minX = translatedResults.get(i).getX();
                }
                if (maxX < translatedResults.get(i).getX() + translatedResults.get(i).getWidth()) {
                    maxX = translatedResults.get(i).getX() + translatedResults.get(i).getWidth();
                }
                if (minY > translatedResults.get(i).getY()) {
                    minY = translatedResults.get(i).getY();
                }
                if (maxY < translatedResults.get(i).getY() + translatedResults.get(i).getHeight()) {
                    maxY = translatedResults.get(i).getY() + translatedResults.get(i).getHeight();
                }
                // The last line gets no newline, so two results "a" and "b" give "a\nb".
                if (i == translatedResults.size() - 1) {
                    textResult.append(translatedResults.get(i).getText());
                } else {
                    textResult.append(translatedResults.get(i).getText() + "\n");
                }
            }
            // The joined text fills the overlay view that sits over the image.
            tranResult.setText(textResult.toString());
            //comparison result is shown cover the picture
            tranResult.setVisibility(View.VISIBLE);
        }
        // The first side of the pair is the source language and the second is the target, matching
        // the language codes logged in onClick.
        Language fromL = translationData.getFirst();
        fromLanguage.setText(fromL.getName());
        Language toL = translationData.getSecond();
        toLanguage.setText(toL.getName());
        StringBuilder origin = new StringBuilder();
        // Both panels pair results by index and stop at the shorter list, so 3 source results and
        // 2 translated ones give two lines in each panel. Unlike the overlay, every line here ends
        // with a newline.
        for (int i = 0; i < originResults.size() && i < translatedResults.size(); i++) {
            origin.append(originResults.get(i).getText() + "\n");
        }
        fromText.setText(origin.toString());
        StringBuilder translated = new StringBuilder();
        for (int i = 0; i < originResults.size() && i < translatedResults.size(); i++) {
            translated.append(translatedResults.get(i).getText() + "\n");
        }
        toText.setText(translated.toString());

        // Caps the overlay text to the image view's size after a layout pass, because that size
        // is only known after layout. Only a changed size is set: setting it asks for another
        // layout, which would otherwise repeat on every frame.
        imageView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int imageViewWidth = imageView.getWidth();
                        int imageViewHeight = imageView.getHeight();
                        // Example: a 1080 by 720 image view sets both caps once, and later layouts
                        // with the same size skip the setters.
                        if (tranResult.getMaxWidth() != imageViewWidth || tranResult.getMaxHeight() != imageViewHeight) {
                            tranResult.setMaxWidth(imageViewWidth);
                            tranResult.setMaxHeight(imageViewHeight);
                        }
                    }
                });
        // While a finger is down or moving, the parent is asked not to intercept, so a drag
        // scrolls this text instead of being taken by the parent. Lifting the finger hands touches
        // back to the parent. Returning false leaves the event to the view's own scroll handling.
        fromText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);

                }
                return false;
            }
        });
        // Uses the same touch handling as the source text panel.
        toText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);

                }
                return false;
            }
        });

    }

    /**
     * Copies the original text to the user's clipboard
     */

    private void copyOriginal() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Copies whatever the source panel shows, which is the lines built in populateViews, under
        // the clip label "Label".
        ClipData clip = ClipData.newPlainText("Label", fromText.getText());
        // setPrimaryClip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(this, getString(R.string.copy_success));
    }

    /**
     * Copies the translated text to the user's clipboard
     */

    private void copyTranslated() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Takes the translated panel's current text, so the copy matches exactly what
        // populateViews displayed.
        ClipData clip = ClipData.newPlainText("Label", toText.getText());
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(this, getString(R.string.copy_success));

    }

    @Override
    public void onClick(View view) {
        // Each button logs its own event first. The two copy events also carry the language code
        // of the side being copied: the source for fromCopy and the target for toCopy.
        switch (view.getId()) {
            case R.id.toCopy:
                Analytics.getInstance().trackEvent("translation_page_copy2",
                        new AnalyticsObject("translation_page_copy2",
                                translationData.getSecond().getCode()));
                copyTranslated();
                break;
            case R.id.fromCopy:
                Analytics.getInstance().trackEvent("translation_page_copy1",
                        new AnalyticsObject("translation_page_copy1",
                                translationData.getFirst().getCode()));
                copyOriginal();
                break;
            // The finish button and the title back action both close the screen, but only this
            // path logs an event.
            case R.id.finish:
                Analytics.getInstance().trackEvent("translation_page_finish");
                finish();
                break;
            case R.id.artworkMaster:
                Analytics.getInstance().trackEvent("translation_page_compare");
                toggleComparison();
                break;
        }
    }

    private void toggleComparison() {
        // Flips the overlay between VISIBLE and GONE. With no translated results the overlay can
        // still be shown, carrying whatever text the layout gives it.
        if (tranResult.getVisibility() == View.VISIBLE) {
            tranResult.setVisibility(View.GONE);
        } else {
            tranResult.setVisibility(View.VISIBLE);
        }
    }
}
