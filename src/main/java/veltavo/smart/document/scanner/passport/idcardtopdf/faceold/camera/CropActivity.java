/*
 * Shows an image in a zoomable PhotoView under a CoverView frame. When the crop or choose-age
 * button is tapped, it snapshots the view, cuts out the frame's rectangle, scales the piece to a
 * square and saves it through FileUtil. The image path, face type, face count and current index
 * arrive in the intent built by start() and are read in onCreate before the views are set up. With
 * more than one face, index 1 saves the first bitmap and returns to the caller, while index 2
 * saves the second bitmap and opens FaceDetectActivity. A single face is saved larger and also
 * opens FaceDetectActivity. Whatever FaceDetectActivity returns is passed back to this activity's
 * own caller.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base.BaseTitleActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceAgeItem;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.adapter.SpaceItemDecoration;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view.CoverView;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.library.common.base.core.util.BitmapUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import uk.co.senab.photoview.PhotoView;

public class CropActivity extends BaseTitleActivity implements AgeChooseAdapter.OnAgeClickListener {
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.cover_view)
    CoverView mCoverView;
    @BindView(R.id.iv_crop)
    View mCropView;
    @BindView(R.id.tv_choose_age)
    View mTvChooseAge;
    @BindView(R.id.ll_older)
    View mOlderLayout;
    @BindView(R.id.rv_age)
    RecyclerView mRvAge;
    @BindView(R.id.ll_gray)
    LinearLayout mGrayLayout;
    @BindView(R.id.et_gray_base)
    EditText mGrayBase;
    @BindView(R.id.et_gray_level)
    EditText mGrayLevel;
    /**
     * Read from the intent, defaulting to 0. The value 5 switches the screen to the age chooser
     * and passes the age on to detection.
     */
    private int faceType;
    /**
     * A value above 1 selects the two-step crop, where currentIndex picks which face is being cut.
     * The default is 1.
     */
    public int faceNumber;
    /**
     * Only 1 and 2 are acted on in the two-face flow. Any other index leaves crop() without saving
     * anything or navigating.
     */
    private int currentIndex;
    /**
     * Replaced by the intent extra in readIntentExtras, which is null if that extra is absent. It
     * stays empty only when there is no intent.
     */
    private String path = "";
    /**
     * Only set in age mode, to 40 by initViews and then by onItemClick. In other face types it
     * stays 0, which is also the value sent to analytics.
     */
    private int age;

    /**
     * The same list the adapter displays, so onItemClick changes its selection flags in place and
     * then refreshes the adapter.
     */
    private ArrayList<FaceAgeItem> ageItems;
    private AgeChooseAdapter ageAdapter;

    @OnClick({R.id.iv_crop, R.id.tv_choose_age})
    public void crop() {
        // face type 5 uses the age chooser button instead of the crop button
        if (faceType == 5) {
            mTvChooseAge.setEnabled(false);
        } else {
            mCropView.setEnabled(false);
        }
        Bitmap source;
        try {
            // A snapshot of the photo view as it currently appears. If memory runs out here, the
            // crop is abandoned.
            source = BitmapUtil.capture(mPhotoView);
        } catch (OutOfMemoryError e) {
            LogUtil.logException("CropActivity", e);
            return;
        }
        // The cover rectangle is truncated to ints, for example a left of 30.7 becomes 30. The
        // rectangle must lie inside the snapshot, or createBitmap throws IllegalArgumentException,
        // which is not caught here.
        int width = (int) mCoverView.getRectF().width();
        int height = (int) mCoverView.getRectF().height();
        int left = (int) mCoverView.getRectF().left;
        int top = (int) mCoverView.getRectF().top;
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(source, left, top, width, height);
        } catch (OutOfMemoryError e) {
            LogUtil.logException("CropActivity", e);
            System.gc();
            return;
        }

        // The full snapshot is no longer needed once the cropped region has been copied out.
        BitmapUtil.recycle(source);


        if (faceNumber > 1) {
            if (currentIndex == 1) {
                Bitmap scaled;
                try {
                    // The two-face flow stores 142dp squares. Passing false for the filter
                    // argument scales without bilinear filtering.
                    scaled = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dpToPx(142f),
                            DisplayUtil.dpToPx(142f), false);
                } catch (OutOfMemoryError e) {
                    LogUtil.logException("CropActivity", e);
                    System.gc();
                    return;
                }
                BitmapUtil.recycle(bitmap);

                // The first face is stored and the activity returns RESULT_OK with the
                // choose-second flag, so the caller can start the crop for the second face. No
                // detection runs yet.
                FileUtil.saveFirstBitmap(this, scaled);
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.extra_key_choose_second), true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (currentIndex == 2) {
                Bitmap scaled;
                try {
                    scaled = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dpToPx(142f),
                            DisplayUtil.dpToPx(142f), false);
                } catch (OutOfMemoryError e) {
                    LogUtil.logException("CropActivity", e);
                    System.gc();
                    return;
                }
                BitmapUtil.recycle(bitmap);

                // Once the second face is stored, both saved bitmaps are in place and detection
                // starts.
                FileUtil.saveSecondBitmap(this, scaled);
                startFaceDetect();
            }
        } else {
            Bitmap scaled;
            try {
                // A single face is stored as a larger 250dp square.
                scaled = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dpToPx(250f),
                        DisplayUtil.dpToPx(250f), false);
            } catch (OutOfMemoryError e) {
                LogUtil.logException("CropActivity", e);
                System.gc();
                return;
            }
            BitmapUtil.recycle(bitmap);

            FileUtil.saveFirstBitmap(this, scaled);


            Analytics.getInstance().trackEvent("older_adjust_sure", new AnalyticsObject("older_adjust_sure", age));

            startFaceDetect();
        }
    }

    /**
     * Uses request code 102. Its result comes back through onActivityResult, which forwards it and
     * closes this screen.
     */
    private void startFaceDetect() {
        if (faceType == 5) {
            FaceDetectActivity.launchWithAge(CropActivity.this, faceType, age,
                    102);
        } else {
            FaceDetectActivity.launch(CropActivity.this, faceType,
                    102);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mCropView != null) {
            mCropView.setEnabled(true);
        }

        if (mTvChooseAge != null) {
            mTvChooseAge.setEnabled(true);
        }
    }

    /**
     * The extra keys come from string resources, so this method and readIntentExtras always use
     * the same keys. The result is delivered to the launching activity under requestCode.
     */
    public static void start(Activity activity, int faceType, String path, int faceNumber, int currentIndex, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_path), path);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_type), faceType);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_current_index),
                currentIndex);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_number),
                faceNumber);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_crop);
        ButterKnife.bind(this);

        readIntentExtras();

        initViews();

        Analytics.getInstance().trackEvent("older_adjust_show");
    }

    /**
     * Missing extras fall back to face type 0, index 1 and one face, which is the single-face
     * crop.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(getString(R.string.extra_key_path));
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0);
            currentIndex = intent.getIntExtra(getString(R.string.extra_key_current_index), 1);
            faceNumber = intent.getIntExtra(getString(R.string.extra_key_face_number), 1);
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }

    /**
     * The photo view fills the screen width with a 4:3 portrait height, for example a width of
     * 1080 gives a height of 1440. A minimum scale of 0.5 lets the user zoom out below the fitted
     * size.
     */
    private void initViews() {
        mCoverView.setImage(R.drawable.cover_crop);
        mPhotoView.setMinimumScale(0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(this);
        params.height = params.width * 4 / 3;
        mPhotoView.setLayoutParams(params);
        ImageLoader.loadImage(this, mPhotoView, path);

        if(faceType == 5){
            mOlderLayout.setVisibility(View.VISIBLE);
            mCropView.setVisibility(View.GONE);
            ageItems = new ArrayList<>();
            // Offers five ages from 20 to 60 with 40 preselected. The age field is set to 40 below
            // so that it matches the preselected item.
            ageItems.add(new FaceAgeItem(20, false));
            ageItems.add(new FaceAgeItem(30, false));
            ageItems.add(new FaceAgeItem(40, true));
            ageItems.add(new FaceAgeItem(50, false));
            ageItems.add(new FaceAgeItem(60, false));
            ageAdapter = new AgeChooseAdapter(this, ageItems, this);
            mRvAge.setLayoutManager(
                    new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRvAge.addItemDecoration(new SpaceItemDecoration());
            mRvAge.setAdapter(ageAdapter);

            age = 40;
        } else {
            mOlderLayout.setVisibility(View.GONE);
            mCropView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onItemClick(@NotNull View v, @NotNull FaceAgeItem item, int position) {
        if(age == item.getAge()){
            return;
        }
        age = item.getAge();
        for (int i = 0; i < ageItems.size(); i++){
            ageItems.get(i).setChoose(i==position);
        }
        ageAdapter.notifyDataSetChanged();

    }
}
