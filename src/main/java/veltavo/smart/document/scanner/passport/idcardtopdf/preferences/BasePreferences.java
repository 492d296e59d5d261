/*
 * Typed get and put wrappers over a TrayPreferences store whose namespace comes from the subclass.
 * Every accessor checks isDead first: a put is skipped and a get returns the caller's default. A
 * subclass must call initStore once its own fields are set, because getStore returns null before
 * then and getNamespace may depend on those fields.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preferences;

import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

/**
 * 数据存储的基类
 */
public abstract class BasePreferences {
	protected final String tag = getClass().getSimpleName();

	private TrayPreferences store;

	private Context context = null;
	/**
	 * While true, every accessor below becomes a no-op that returns the supplied default.
	 */
	private boolean dead = false;

	BasePreferences(Context con) {
		this.context = con;
	}

	/**
	 * 存储是否已失效
	 *
	 */
	protected boolean isDead() {
		// A warning is logged on each access made while the store is dead.
		if (dead) {
			LogUtil.logWarn(tag, "I am dead.");
		}

		return dead;
	}

	/**
	 * Must be called from the subclass constructor after its fields are assigned, since
	 * getNamespace is abstract.
	 */
	void initStore() {
		// 用子类的命名空间创建存储
		store = new TrayPreferences(context, getNamespace());
	}

	/**
	 * 返回存储的命名空间，由子类实现
	 */
	abstract String getNamespace();

	/**
	 * 获得存储对象
	 */
	protected TrayPreferences getStore() {
		return store;
	}

	// END 不对外的成员

	/**
	 * 布尔类型的存储
	 */
	public void putBoolean(String key, boolean value) {
		if (isDead())
			return;

		getStore().put(key, value);
	}

	public boolean getBoolean(String key, boolean dv) {
		if (isDead())
			return dv;

		// dv is returned both when the store is dead and when the key is absent.
		return getStore().getBoolean(key, dv);
	}

	/**
	 * int类型的存储
	 */
	public void putInt(String key, int value) {
		if (isDead())
			return;

		getStore().put(key, value);
	}

	public int getInt(String key, int dv) {
		if (isDead())
			return dv;

		return getStore().getInt(key, dv);
	}

	/**
	 * long类型的存储
	 */
	public void putLong(String key, long value) {
		if (isDead())
			return;

		getStore().put(key, value);
	}

	public long getLong(String key, long dv) {
		if (isDead())
			return dv;

		return getStore().getLong(key, dv);
	}

	/**
	 * 字符串类型的存储
	 */
	public void putString(String key, String value) {
		if (isDead())
			return;

		getStore().put(key, value);
	}

	public String getString(String key, String dv) {
		if (isDead())
			return dv;

		return getStore().getString(key, dv);
	}
}
