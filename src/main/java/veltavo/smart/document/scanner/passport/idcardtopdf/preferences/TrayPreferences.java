package veltavo.smart.document.scanner.passport.idcardtopdf.preferences;

import android.content.Context;

import net.grandcentrix.tray.b_2;

public class TrayPreferences extends b_2 {

	/**
	 * Every namespace is opened with the same third argument, 1.
	 */
	public TrayPreferences(Context context, String namespace) {
		super(context, namespace, 1);
	}
}
