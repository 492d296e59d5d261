/*
 * Binds the Tray library's preferences to a given namespace, passing version 1 to the library
 * constructor.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preferences;

import android.content.Context;

public class TrayPreferences extends net.grandcentrix.tray.TrayPreferences {

	public TrayPreferences(Context context, String namespace) {
		super(context, namespace, 1);
	}
}
