/*
 * Presenter for the documents screen: each action runs its database work on the RxJava io
 * scheduler and hands the result to the view on the Android main thread. loadDocs lists every
 * entry whose original file still exists, newest first; loadChildren lists the entries that share
 * one entry's create time, ordered by position. deleteDocs removes either the given rows or whole
 * groups that share a create time, then tells the view; sortDocs rewrites positions so the stored
 * order matches the order of the given list.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.DocList;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DocDao;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Handles all interactions between {@link DocsContract.DocsView} and the documents list.
 */
public class DocsActionHandler implements DocsContract.DocsPresenter {
    private final DocsContract.DocsView view;
    private String TAG = getClass().getSimpleName();

    public DocsActionHandler(DocsContract.DocsView view) {
        this.view = view;
        // The view receives this handler before any load call can run.
        this.view.accept(this);
    }

    /**
     * Loads all documents on a background thread, keeps those whose file still exists
     * and passes them to the view on the main thread.
     */
    @Override
    public void loadDocs() {
        // The subscription is not kept, so a load that is running is not cancelled here and still
        // calls the view when it ends.
        Observable.create(new ObservableOnSubscribe<DocList>() {
            @Override
            public void subscribe(ObservableEmitter<DocList> emitter) {
                DocsActionHandler.this.queryDocs(emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DocList>() {
            @Override
            public void accept(DocList allDocs) {
                DocsActionHandler.this.onDocsLoaded(allDocs);
            }
        });
    }

    private void queryDocs(ObservableEmitter<DocList> emitter) {
        // Rows come newest first, and rows with the same create time come in descending position.
        List<Doc> docs = LeApplication.getInstance().getDaoSession().getDocDao().queryBuilder().orderDesc(DocDao.Properties.CreateTime, DocDao.Properties.Position).list();
        LogUtil.logDebug(this.TAG, "doc size:" + docs.size());
        DocList result = new DocList();
        for (Doc doc : docs) {
            // Entries whose original image file is gone are left out of the result but stay in the
            // database.
            if (doc != null && new File(doc.getOriginPath()).exists()) {
                result.addUnique(doc);
            }
        }
        // Collections.sort is stable, so rows with the same create time keep the
        // descending-position order from the query.
        Collections.sort(result, new Comparator<Doc>() {
            @Override
            public int compare(Doc o1, Doc o2) {
                return DocsActionHandler.compareByDate(o1, o2);
            }
        });
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Arguments are swapped in Long.compare, so a later create time sorts first; a null on either
     * side compares as equal.
     */
    private static int compareByDate(Doc obj1, Doc obj2) {
        if (obj1 == null || obj2 == null) {
            return 0;
        }
        return Long.compare(obj2.createTime, obj1.createTime);
    }

    private void onDocsLoaded(ArrayList<Doc> children) {
        this.view.showChildren(children);
    }

    @Override
    public void loadChildren(final Doc container) {
        Observable.create(new ObservableOnSubscribe<ArrayList<Doc>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Doc>> emitter) {
                DocsActionHandler.this.queryChildren(container, emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Doc>>() {
            @Override
            public void accept(ArrayList<Doc> children) {
                DocsActionHandler.this.view.showChildren(children);
            }
        });
    }

    private void queryChildren(Doc container, ObservableEmitter<ArrayList<Doc>> emitter) {
        List docList = LeApplication.getInstance().getDaoSession().getDocDao().queryBuilder().where(DocDao.Properties.CreateTime.eq(container.createTime)).orderDesc(DocDao.Properties.Position).list();
        // The query result is copied into an ArrayList only if it isn't one already, so the
        // iterator below can remove missing files from it in place.
        ArrayList<Doc> result = docList instanceof ArrayList ? (ArrayList) docList : new ArrayList(docList);
        LogUtil.logDebug(this.TAG, "load children");
        Iterator<Doc> iterator = result.iterator();
        while (iterator.hasNext()) {
            Doc child = iterator.next();
            LogUtil.logDebug(this.TAG, "position=" + child.getPosition());
            if (!new File(child.originPath).exists()) {
                LogUtil.logDebug(this.TAG, " file not exists ,remove it ");
                iterator.remove();
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void deleteDocs(final boolean pagesOnly, final List<Doc> docs) {
        LogUtil.logDebug(this.TAG, "Deleting docs");
        // A null or empty list starts no work and gets no onDocsDeleted callback.
        if (docs != null && !docs.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    DocsActionHandler.deleteInDb(pagesOnly, docs, emitter);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    DocsActionHandler.this.notifyDocsDeleted(docs, integer);
                }
            });
        }
    }

    /** Deletes only the given entries, or every entry sharing their create time. */
    private static void deleteInDb(boolean pagesOnly, List<Doc> docs, ObservableEmitter<Integer> emitter) {
        DocDao docDao = LeApplication.getInstance().getDaoSession().getDocDao();
        if (pagesOnly) {
            docDao.deleteInTx(docs);
        } else {
            for (Doc doc : docs) {
                docDao.queryBuilder().where(DocDao.Properties.CreateTime.eq(doc.getCreateTime())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
        // The count emitted is the number of docs passed in, not the number of rows deleted;
        // notifyDocsDeleted ignores it and passes the original list to the view.
        emitter.onNext(Integer.valueOf(docs.size()));
        emitter.onComplete();
    }

    private void notifyDocsDeleted(List<Doc> docs, Integer integer) {
        this.view.onDocsDeleted(docs);
    }

    @Override
    public void sortDocs(final List<Doc> docs) {
        if (docs != null && !docs.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    LogUtil.logDebug(DocsActionHandler.this.TAG, "before sort docs");
                    for (Doc doc : docs) {
                        LogUtil.logDebug(DocsActionHandler.this.TAG, "position=" + doc.getPosition());
                    }
                    // Positions count down from the current time so the list order is kept.
                    long position = System.currentTimeMillis() + ((long) docs.size());
                    for (Doc doc : docs) {
                        // A null entry is skipped without using up a position value.
                        if (doc != null) {
                            doc.setPosition(position);
                            position--;
                        }
                    }
                    // All changed positions are written in one transaction.
                    LeApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
                    LogUtil.logDebug(DocsActionHandler.this.TAG, "after sort docs");
                    for (Doc doc : docs) {
                        LogUtil.logDebug(DocsActionHandler.this.TAG, "position=" + doc.getPosition());
                    }
                    emitter.onNext(Integer.valueOf(docs.size()));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    DocsActionHandler.this.onSortFinished(integer);
                }
            });
        }
    }

    private void onSortFinished(Integer integer) {
        LogUtil.logDebug(this.TAG, "sort docs finished.");
    }
}
