/*
 * Deletes scanned docs according to a PreviewOptions. Database rows are removed at once on the
 * calling thread, and the docs' image files are removed on an RxJava IO thread. When built, the
 * presenter passes itself to its listener's accept method.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preview;

import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;

public class PreviewPresenter implements PreviewContract.PreviewEvent {

    private final String tag = this.getClass().getSimpleName();

    private final PreviewContract.PreviewCallbacksListener listener;

    public PreviewPresenter(PreviewContract.PreviewCallbacksListener listener) {
        this.listener = listener;
        listener.accept(this);
    }

    /**
     * delete doc from docs by options param.
     */
    public void deleteDocuments(ArrayList<Doc> docList, PreviewOptions options) {
        // A null or empty list does nothing, whatever the options say.
        if (docList != null && docList.size() > 0) {
            if (!options.keepInDatabase) {//delete from database
                try {
                    // deleteInTx removes all the rows in one greenDAO transaction. A failure is
                    // logged and not rethrown, so the file deletion below still runs.
                    LeApplication.getInstance().getDaoSession().getDocDao().deleteInTx(docList);
                } catch (DaoException exception) {
                    LogUtil.logException(tag, "db do not contains this data", exception);
                } catch (Exception ex) {
                    LogUtil.logException(tag, ex);
                }
            }
            // File deletion depends only on exportType, so files can be deleted even when their
            // rows are kept.
            if (options.exportType == 0) {//delete the local files
                // The files are deleted off the main thread, and the result comes back on the main
                // thread to onResult, which does nothing with it.
                Observable.create((ObservableOnSubscribe<Object>) (emitter) -> PreviewPresenter.deleteFiles(docList, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            PreviewPresenter.onResult(o);
                        });
            }
        }
    }

    private static void onResult(Object o) {
    }

    /**
     * For each non-null doc, collects its crop, origin and temp paths, skipping null or empty
     * ones, and hands the collected paths to FileUtils for deletion.
     */
    private static void deleteFiles(ArrayList<Doc> docs, ObservableEmitter<Object> emitter) {
        ArrayList<String> paths = new ArrayList<>();
        for (Doc doc : docs) {
            if (doc != null) {
                if (!TextUtils.isEmpty(doc.cropPath)) {
                    paths.add(doc.cropPath);
                }
                if (!TextUtils.isEmpty(doc.originPath)) {
                    paths.add(doc.originPath);
                }
                if (!TextUtils.isEmpty(doc.tempPath)) {
                    paths.add(doc.tempPath);
                }
            }
            if (paths.size() > 0) {
                FileUtils.deleteFiles(paths);
            }
        }
    }
}
