/*
 * Process-wide preferences store, built lazily on the first getInstance call through the
 * holder-class idiom, using the application instance as context and its package name as the
 * namespace.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preferences;

import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

public class AppPreferences extends BasePreferences {

	private Context context;

	private AppPreferences(Context con) {
		super(con);

		// Assigned before initStore because initStore calls getNamespace, which reads this field.
		context = con;

		initStore();
	}

	@Override
	protected String getNamespace() {
		// The literal is used only when no context was supplied.
		return(context == null ? "veltavo.smart.document.scanner.passport.idcardtopdf" : context.getPackageName());
	}

	public static AppPreferences getInstance() {
		return (InstanceHolder.instance);
	}

	private static class InstanceHolder {
		private static AppPreferences instance = new AppPreferences(LeApplication.getInstance());
	}
}
