/*
 * Runs the aged-face flow for faceType 5. It reads the type and target age from the launch intent,
 * inflates a Lottie view from a ViewStub, and asks the presenter to detect the face in the first
 * cropped image. A detection result arrives in showDetectResult, which masks that image with
 * OldPhotoMaskHelper and saves it; then FaceOlderResultActivity opens, and its result and data are
 * passed on to this activity's caller. Failures stop the animations and show a dialog whose
 * dismissal finishes the screen with the retest flag. detectDisposable holds the current Rx work
 * so that onDestroy and showUploadFailed can cancel it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base.BaseTitleActivity
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.bean.FaceDetectResult
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.presenter.PresenterFactory
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceplus.FaceplusPresenter
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.oldphoto.OldPhotoMaskHelper
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.sollavex.face_plus.a.SchedulerTransformers
import com.sollavex.lib.base.common.android.util.BitmapUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FaceDetectActivity : BaseTitleActivity(), FaceDetectContract.FaceDetectView {
    @JvmField
    @BindView(R.id.viewstub)
    var mViewStub: ViewStub? = null

    private var progressAnimator: ValueAnimator? = null

    /**
     * Only 5 starts anything; the default of 0 from readIntentExtras leaves the screen idle.
     */
    private var faceType = 0
    var detectResult: FaceDetectResult? = null
        private set
    /**
     * These two gate the move to the result page, which happens only on the onImageProcessed call
     * that makes them equal.
     */
    private var completedCount = 0
    private var expectedCount = 0
    private var detectDisposable: Disposable? = null
    private var errorDialogBuilder: AlertDialog.Builder? = null
    private var lottieView: LottieAnimationView? = null
    val className: String = javaClass.simpleName
    /**
     * The age passed to OldPhotoMaskHelper; it stays 40 unless launchWithAge supplied one.
     */
    var targetAge = 40
        private set

    private var presenter: FaceDetectContract.FacePresenter? = PresenterFactory.create(this, FaceplusPresenter::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.old_activity_face_detect)
        ButterKnife.bind(this)
        setupTitleBar()
        readIntentExtras()
        startDetection()
        Analytics.getInstance().trackEvent("older_scan_show")
    }

    private fun setupTitleBar() {
        titleBar?.setSettingDrawble(R.drawable.ic_back)
        titleBar?.setBackVisible(false) //隐藏默认返回键
    }

    fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0)
            targetAge = intent.getIntExtra(getString(R.string.extra_key_chooose_age), 40)
        }
    }

    fun startDetection() {
        // The ViewStub is inflated only in this branch, so for other types lottieView stays null
        // and stopAnimations skips it.
        if (faceType == 5) {
            mViewStub = findViewById(R.id.viewstub)
            val inflatedView = mViewStub?.inflate()
            lottieView = inflatedView?.findViewById(R.id.lav_older)
            detectDisposable = if (presenter != null) {
                val imgPath = FileUtil.getCropImage1Path(this)
                // The returned Disposable is kept so that onDestroy can cancel the request.
                presenter!!.detect(imgPath, 0)
            } else null
        }
    }

    override fun onDestroy() {
        val disposable = detectDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }

        stopAnimations()
        super.onDestroy()
    }

    override fun showDetectResult(detectResult: FaceDetectResult?) {
        this.detectResult = detectResult
        completedCount = 0
        // This replaces the detect request's Disposable, so from here on onDestroy and
        // showUploadFailed cancel this masking pipeline instead.
        detectDisposable = Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            try {
                val firstBitmap = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(this@FaceDetectActivity))
                emitter.onNext(firstBitmap)
            } catch (ex: OutOfMemoryError) {
                LogUtil.logException(className, ex)
                emitter.onError(ex)
                System.gc()
            }
        }).map(Function<Bitmap, Bitmap?> { bitmap ->
            var outputBmp: Bitmap?
            try {
                outputBmp = OldPhotoMaskHelper.applyOldMask(this@FaceDetectActivity, bitmap, this@FaceDetectActivity.detectResult, targetAge)
            } catch (ex: OutOfMemoryError) {
                LogUtil.logException(className, ex)
                System.gc()
                outputBmp = bitmap
            }

            // The source is recycled only when the mask returned a new bitmap; if outputBmp is the
            // same object, recycling it would leave nothing to save.
            if (bitmap != outputBmp) {
                BitmapUtil.recycleQuietly(bitmap)
            }

            outputBmp
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(Consumer<Bitmap?> { bmp ->
            FileUtil.saveFirstBitmap(this@FaceDetectActivity, bmp)
            this@FaceDetectActivity.setExpectedCount(1)
            this@FaceDetectActivity.onImageProcessed()
        }, Consumer<Throwable> { showUploadFailed() })
    }

    override fun showUploadFailed() {
        // 上传失败（加载失败）
        val disposable = detectDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }

        stopAnimations()

        val message = getString(R.string.upload_human_face)
        showErrorDialog(message)
    }

    override fun onServerError() {
        LogUtil.logError(className, "Face++请求服务器错误，替换为腾讯AI服务器")
        showUploadFailed()
    }

    /**
     * Unlike showUploadFailed, this leaves detectDisposable as it is; onDestroy still disposes it.
     */
    override fun showNetworkError() {
        // 网络错误
        stopAnimations()

        val message = getString(R.string.net_error)
        showErrorDialog(message)
    }

    fun setExpectedCount(expectedCount: Int) {
        this.expectedCount = expectedCount
    }

    /**
     * Example: showDetectResult resets completedCount to 0 and sets the expected count to 1, so
     * one call gives 1 == 1, stops the animations and, for faceType 5, opens the result page; any
     * later call overshoots and does nothing.
     */
    fun onImageProcessed() {
        completedCount++
        if (completedCount == expectedCount) {
            // 全部处理完成
            stopAnimations()
            if (faceType == 5) {
                openResultPage()
            }
        }
    }

    fun openResultPage() {
        startActivityForResult(Intent(this, FaceOlderResultActivity::class.java), 103)
    }

    /**
     * requestCode is not checked; the result page (103) is the only activity started for a result
     * here, so its RESULT_OK, with or without the retest extra, passes straight to this screen's
     * caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    private fun stopAnimations() {
        val animator = progressAnimator
        if (animator != null && animator.isRunning) {
            animator.cancel()
            progressAnimator = null
        }

        // lottieView is cleared only if it was animating; a stopped view keeps its reference.
        val lottie = lottieView
        if (lottie != null) {
            if (lottie.isAnimating) {
                lottie.cancelAnimation()
                lottieView = null
            }
        }
    }

    private fun showErrorDialog(message: String) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone; showing
        // a dialog on a dead activity throws a BadTokenException.
        if (isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
            return  // 界面已销毁
        }

        // The builder is made once, and later errors only swap the message. Both buttons just
        // dismiss, and every dismissal runs the listener that finishes with the retest flag.
        if (errorDialogBuilder == null) {
            errorDialogBuilder = AlertDialog.Builder(this)
            errorDialogBuilder?.setPositiveButton(getString(R.string.retry), RetryClickListener()) // 重试按钮
                    ?.setNegativeButton(getString(R.string.cancel), CancelClickListener())?.setOnDismissListener(DialogInterface.OnDismissListener {
                        val extra = Intent()
                        extra.putExtra(getString(R.string.extra_key_choose_first), true)
                        setResult(Activity.RESULT_OK, extra)
                        finish()
                    })
        }

        errorDialogBuilder?.setMessage(message)
        errorDialogBuilder?.show()
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun onViewClick(view: View): Boolean {
        // The back icon stands in the settings slot, so it goes back as the Back key does.
        if (view.id == R.id.title_settings) {
            onBackPressed()
        }
        return super.onViewClick(view)
    }

    companion object {
        @JvmStatic
        fun launch(sourceActivity: Activity, faceType: Int, requestCode: Int) {
            val launchIntent = Intent(sourceActivity, FaceDetectActivity::class.java)
            launchIntent.putExtra(sourceActivity.resources.getString(R.string.extra_key_face_type), faceType)
            sourceActivity.startActivityForResult(launchIntent, requestCode)
        }

        @JvmStatic
        fun launchWithAge(sourceActivity: Activity, faceType: Int, age: Int, requestCode: Int) {
            val launchIntent = Intent(sourceActivity, FaceDetectActivity::class.java)
            launchIntent.putExtra(sourceActivity.resources.getString(R.string.extra_key_face_type), faceType)
            launchIntent.putExtra(sourceActivity.resources.getString(R.string.extra_key_chooose_age), age)
            sourceActivity.startActivityForResult(launchIntent, requestCode)
        }
    }
}
