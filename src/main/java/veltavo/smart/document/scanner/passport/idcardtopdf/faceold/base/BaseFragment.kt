/*
 * Base fragment that routes every activity launch through a guard: when the hosting context is not
 * an available Activity, the launch is dropped with a warning instead of reaching the framework.
 * Lifecycle hooks report visibility to an overridable callback from onStart and onStop.
 * onDestroyView calls clearCache, so subclasses can release cached data when their view goes away.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.sollavex.lib.android.base.common.util.ActivityUtil
import com.sollavex.lib.android.base.common.util.LogUtil

abstract class BaseFragment : Fragment() {
    /**
     * Log tag taken from the runtime subclass name, so each subclass logs under its own name.
     */
    private val tag: String = this.javaClass.simpleName

    /**
     * 是否可见的标识
     */
    private var visible: Boolean = false
    /**
     * 缓存类
     */
    private var cache: HashMap<*, *>? = null

    /**
     * 获取Activity
     */
    fun getBaseActivity(): Activity? = if (ActivityUtil.isAvailable(context)) context as Activity? else null

    /**
     * <p>开启新的activity
     *
     * @param intent 意图
     */
    override fun startActivity(intent: Intent?) {
        // getBaseActivity returns null when ActivityUtil rejects the context, so the launch is
        // skipped and only logged rather than handed to Fragment.startActivity.
        if (getBaseActivity() == null) {
            LogUtil.warn(tag, "startActivity: activity is null")
            return
        }
        super.startActivity(intent)
    }

    /**
     * <p>使用指定的动画开启新的activity
     *
     * @param intent  意图
     * @param options 动画效果
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (getBaseActivity() == null) {
            LogUtil.warn(tag, "startActivity: activity is null")
            return
        }
        super.startActivity(intent, options);
    }

    /**
     * <p>开启新的activity，并在销毁时返回执行结果</p>
     *
     * @param intent      意图
     * @param requestCode 请求码
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        // Same guard as startActivity; when the launch is skipped, no result comes back to
        // onActivityResult for this requestCode.
        if (getBaseActivity() == null) {
            LogUtil.warn(tag, "startActivityForResult: activity is null")
            return
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * <p>使用指定的动画开启新的activity，并在销毁时返回执行结果
     *
     * @param intent      意图
     * @param requestCode 请求码
     * @param options     参数
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        if (getBaseActivity() == null) {
            LogUtil.warn(tag, "startActivityForResult: activity is null")
            return
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * 可见性变化回调
     */
    open fun onVisibilityChanged(visible: Boolean) {
        LogUtil.debug(tag, "onVisibilityChanged: " + visible)
    }

    override fun onStart() {
        super.onStart()
        visible = false
        // isVisible is the Fragment framework's own check, not the private visible field; the
        // callback fires only if the fragment is added, not hidden and its view is attached and
        // shown at this point.
        if (isVisible) {
            onVisibilityChanged(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Checked after super.onStop(), so a fragment still showing reports false here, and a
        // hidden fragment gets no callback.
        if (isVisible) {
            onVisibilityChanged(false)
        }
        LogUtil.info(tag, "onStop--------")
    }

    fun finishActivity() {
        // Does nothing when no usable Activity hosts this fragment.
        getBaseActivity()?.finish()
    }

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCache is open, so a subclass override runs here each time the view is destroyed,
        // after the framework's own teardown.
        clearCache()
    }
}
