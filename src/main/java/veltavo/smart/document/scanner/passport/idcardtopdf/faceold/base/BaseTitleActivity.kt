/*
 * Base activity for screens with a title bar: every setContentView overload sets the layout and
 * then runs initViews. initViews lets the app draw the system bars on Lollipop and later, looks up
 * the view with id title_bar, tints the status bar to match it, and wires its clicks to
 * onViewClick. The title and icon setters forward to that bar and do nothing when the layout has
 * none, so they only take effect after setContentView. The immersion helper built during setup is
 * released in onDestroy.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.base

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import veltavo.smart.document.scanner.passport.idcardtopdf.R
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view.LeTitlebar
import com.gyf.barlibrary.ImmersionBar

/**
 * 所有带有头部信息Activity的基类
 */
abstract class BaseTitleActivity : AppCompatActivity() {
    //沉浸式工具类
    private var immersionBar: ImmersionBar? = null
    //标题
    @JvmField
    var titleBar: LeTitlebar? = null

    /**
     * 设置中心标题
     *
     * @param titleId 标题id
     */
    override fun setTitle(titleId: Int) {
        // titleBar stays null until setContentView finds a view with id title_bar, so calls made
        // earlier are ignored.
        if (titleBar != null)
            titleBar!!.setTitle(titleId)
    }

    /**
     * 设置中心标题
     *
     * @param title 标题
     */
    override fun setTitle(title: CharSequence?) {
        if (titleBar != null)
            titleBar!!.setTitle(title)
    }

    /**
     * 返回图标是否可见
     *
     * @param visible true 显示 false 隐藏
     */
    fun setBackVisible(visible: Boolean) {
        if (titleBar != null)
            titleBar!!.setBackVisible(visible)
    }

    /**
     * 设置设置图标
     *
     * @param resId 设置图标资源id
     */
    fun setSettingDrawable(@DrawableRes resId: Int) {
        if (titleBar != null)
            titleBar!!.setSettingDrawble(resId)
    }

    /**
     * 设置层次布局结构
     *
     * @param layoutResID 布局资源id
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after super so the layout is attached and the lookups in initViews can find the
        // title bar.
        initViews()
    }

    /**
     * 设置层次布局结构
     *
     * @param view 布局视图
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        initViews()
    }

    /**
     * 设置层次布局结构
     *
     * @param view   布局视图
     * @param params 参数
     */
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // These window flags exist only from API 21; on older releases the status bar keeps
        // whatever the theme sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            //清除半透明状态栏和导航栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            //保持布局稳定
            val decorView = window.decorView
            // Assignment replaces any other system UI flags on the decor view with LAYOUT_STABLE
            // alone.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //由应用绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }//5.0以上才支持

        val contentView = findViewById<View>(android.R.id.content)!!
        // The title bar must be resolved before setupImmersionBar and bindTitleBarClicks, since
        // both skip their work when it is null.
        initTitleBar(contentView)
        setupImmersionBar()

        bindTitleBarClicks()
    }

    /**
     * 给TitleBar设置点击事件监听器
     */
    private fun bindTitleBarClicks() {
        if (titleBar != null) {
            // One listener serves the title text, back and setting views, so onViewClick tells
            // them apart by view id.
            val clickListener = View.OnClickListener { v -> onViewClick(v) }
            titleBar?.mTextView?.setOnClickListener(clickListener)
            titleBar?.mBackView?.setOnClickListener(clickListener)
            titleBar?.mSettingView?.setOnClickListener(clickListener)
        }
    }

    /**
     * 控件点击事件
     *
     * @param view 控件
     * @return true
     */
    open fun onViewClick(view: View): Boolean {
        // Only the back icon has default handling; subclasses override to handle other ids, and
        // the listener lambda discards the returned Boolean.
        if (view.id == R.id.iv_back) {
            onBackPressed()
        }
        return true
    }

    /**
     * 设置带有沉浸式效果的顶部
     */
    private fun setupImmersionBar() {
        // Local copy lets the null check smart-cast, because the property is mutable.
        val titleBar = titleBar
        if (isImmersionEnabled() && titleBar != null) {
            immersionBar = ImmersionBar.with(this).titleBar(titleBar, true).statusBarDarkFont(true)

            //如果是G600K
            if (isLgeG600K) {
                immersionBar?.statusBarColor(R.color.colorPrimaryDark)
            } else {
                val background = titleBar.background
                // Only a plain ColorDrawable exposes one color to copy; gradients, images or no
                // background fall back to colorPrimaryDark. Example: a bar with a white
                // ColorDrawable gives a white status bar, with dark icons from statusBarDarkFont.
                if (background is ColorDrawable) {
                    immersionBar?.statusBarColorInt(background.color)
                } else {
                    immersionBar?.statusBarColor(R.color.colorPrimaryDark)
                }
            }
            // The configured settings reach the window only when init is called.
            immersionBar?.init()
        }
    }

    /**
     * Subclasses return false to skip status bar tinting entirely; title bar clicks are still
     * bound.
     */
    open fun isImmersionEnabled(): Boolean {
        return true
    }

    /**
     * 判断是否是G600K
     *
     * @return true 是 false 否
     */
    private val isLgeG600K: Boolean
        get() = "lge".equals(Build.BRAND, ignoreCase = true) && "LGM-G600K".equals(Build.MODEL, ignoreCase = true)

    private fun initTitleBar(contentView: View) {
        // Keeps a bar already assigned, for example by a subclass through the public field, and
        // skips the lookup.
        if (titleBar != null) {
            return
        }

        // Stays null when the layout has no view with id title_bar.
        titleBar = findViewById(R.id.title_bar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The home/up button closes the activity and consumes the event; any other item goes
            // to the framework.
            item != null -> when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when immersion was disabled or no title bar was found.
        if (immersionBar != null)
            immersionBar!!.destroy()
    }
}
