/*
 * A result screen that shows the cropped face image as a large rounded square, while
 * BaseFaceResultActivity handles sharing, retest and done.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ImageLoader
import butterknife.BindView
import com.sollavex.lib.base.common.android.util.DimenUtil

class FaceOlderResultActivity : BaseFaceResultActivity() {
    @JvmField
    @BindView(R.id.iv_avatar_1)
    var mAvatar1: ImageView? = null

    private var intent: Intent? = null

    override val layoutResId: Int
        get() = R.layout.activity_face_older_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadIntent()
        loadAvatar()
        Analytics.getInstance().trackEvent("older_clearresult_show")
    }

    fun loadIntent() {
        intent = getIntent()
    }

    @SuppressLint("SetTextI18n")
    fun loadAvatar() {
        mAvatar1 = findViewById(R.id.iv_avatar_1)

        // The square's side is the screen width less 18 dp and 15 dp; for example, if those come
        // to 54 and 45 px on a 1080 px screen, the image is 981 px square. Setting the layout
        // params in onCreate, before the first layout pass, is enough for them to take effect.
        val width = DimenUtil.getScreenWidth() - DimenUtil.dpToPx(18.0f) - DimenUtil.dpToPx(15.0f)

        mAvatar1?.layoutParams?.width = width

        mAvatar1?.layoutParams?.height = width

        // This is the same path that FaceDetectActivity decodes as its input.
        val imgPath = FileUtil.getCropImage1Path(this)
        ImageLoader.loadRoundedImage(this, mAvatar1, imgPath, DimenUtil.dpToPx(5.0f))
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }
}
