/*
 * Shows a face-result screen whose layout a subclass supplies through layoutResId, and reports
 * back through setResult: RESULT_OK alone when the user is done or presses Back, and RESULT_OK
 * with the extra_key_choose_first flag set to true on retest. onCreate fixes the share image path
 * and clears any leftover file there. The share icon in the title's settings slot runs
 * showShareDialog, which renders mContentLayout into that file on first use and hands the path to
 * a ShareDialog that is built once and then reused.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base.BaseTitleActivity
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.dialog.ShareDialog
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ShareHelper
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import java.io.File

abstract class BaseFaceResultActivity : BaseTitleActivity(), View.OnClickListener {
    private val className = javaClass.simpleName

    /**
     * The view that ShareHelper renders into the share image; showShareDialog looks it up again
     * before using it.
     */
    @JvmField
    @BindView(R.id.content_view)
    var mContentLayout: ViewGroup? = null

    private var shareImageName: String? = null
    var sharePath: String? = null
        private set
    private var shareDialog: ShareDialog? = null

    /**
     * Read by the base onCreate before any subclass onCreate code runs, so the getter must not
     * depend on fields a subclass sets in onCreate.
     */
    abstract val layoutResId: Int

    @OnClick
    fun accomplish() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Gives the same outcome as the tv_retest listener set in onCreate, but without its analytics
     * event.
     */
    @OnClick
    fun retest() {
        val extra = Intent()
        extra.putExtra(getString(R.string.extra_key_choose_first), true)
        setResult(Activity.RESULT_OK, extra)
        finish()
    }

    fun showShareDialog() {
        mContentLayout = findViewById(R.id.content_view)
        // File() throws on a null path, so prepareSharePath must have set sharePath before this runs.
        // The image is rendered only when no file is there yet, so later share taps reuse the
        // saved one.
        val file = File(sharePath)
        if (!file.exists()) {
            val image = ShareHelper.buildShareImage(this, mContentLayout, Color.parseColor("#383570"))
            FileUtil.saveBitmap(image, shareImageName)
        }
        // setPath runs only when the dialog is first built, which is enough because sharePath does
        // not change after onCreate.
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, object : ShareDialog.OnShareListener {
                override fun onShare() {
                    ShareHelper.shareImage(this@BaseFaceResultActivity, sharePath)
                }
            })
            shareDialog?.setPath(sharePath)
        }

        shareDialog?.showDialog()
    }

    /**
     * setResult has to come before super, because super finishes the activity with whatever result
     * is set at that point.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before ButterKnife.bind and the findViewById calls below, or
        // they find no views.
        setContentView(layoutResId)
        ButterKnife.bind(this)
        setupTitle()
        prepareSharePath()

        setBackVisible(true)

        findViewById<View>(R.id.tv_retest)!!.setOnClickListener {
            Analytics.getInstance().trackEvent("older_clearresult_retest")
            val extra = Intent()
            extra.putExtra(getString(R.string.extra_key_choose_first), true)
            setResult(Activity.RESULT_OK, extra)
            finish()
        }

        findViewById<View>(R.id.tv_accomplish)!!.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun setupTitle() {
        setTitle(R.string.face)
        setSettingDrawable(R.drawable.ic_share)
    }

    fun prepareSharePath() {
        shareImageName = getString(R.string.share_image)
        sharePath = FileUtil.getFilePath(shareImageName)
        // Deleting a leftover file makes showShareDialog render this screen again; without it, an
        // image saved earlier under the same name would be shared.
        val file = File(sharePath)
        if (file.exists()) {
            file.delete()
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * The settings slot shows the share icon set in setupTitle, so its tap opens the share dialog;
     * the base class still receives the click afterwards.
     */
    override fun onViewClick(view: View): Boolean {
        if (view.id == R.id.title_settings) {
            showShareDialog()
        }
        return super.onViewClick(view)
    }
}
