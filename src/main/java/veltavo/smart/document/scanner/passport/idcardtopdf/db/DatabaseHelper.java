/*
 * Opens the app database; a change of schema version runs only the create step again.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database; the DOC table is created with the schema and kept on upgrade.
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // IF NOT EXISTS keeps the DOC table and its rows, so only tables that are absent get
        // created.
        DaoMaster.createAllTables(db, true);
    }
}
