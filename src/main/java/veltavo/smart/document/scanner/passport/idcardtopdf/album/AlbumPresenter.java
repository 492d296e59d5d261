/*
 * Drives the album screen's data. loadFolders queries the device image store on an IO thread,
 * groups images by parent directory and delivers the folders on the main thread, unless detach was
 * called before they arrive. selectPhoto and unselectPhoto keep an ordered selection list and
 * write each entry's 1-based position into its Photo's selectOrder, then ask the view to redraw.
 * saveDocs decodes each chosen photo, optionally auto-filtered, writes it rotated per EXIF to a
 * crop_ file, inserts all resulting docs with one insertInTx call and reports them to the view.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterPrefab;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DateUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ImageUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import com.lowagie.text.PageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumPresenter implements AlbumContract.Presenter {

    private final String tag = getClass().getSimpleName();

    /**
     * Set by loadFolders and cleared by detach. It is read on the main thread when a folder result
     * arrives, to decide whether to deliver it.
     */
    private boolean active = false;
    private final AlbumContract.AlbumView view;
    private ImageFileFilter fileFilter = new ImageFileFilter();

    /**
     * 已选中
     */
    private List<Photo> selectedPhotos;

    public AlbumPresenter(AlbumContract.AlbumView view) {
        this.view = view;
        // Registers itself with the view in the constructor, so the fragment has its presenter as
        // soon as this object exists.
        view.setPresenter(this);

        this.selectedPhotos = new ArrayList<>();
    }

    @Override
    public void detach() {
        active = false;
    }

    @Override
    public void selectPhoto(Photo photo) {
        photo.selected = true;
        this.selectedPhotos.add(photo);
        // The order is the list size after adding, so the first pick gets 1, the second 2, and so
        // on.
        photo.selectOrder = this.selectedPhotos.size();
        view.refreshAdapter();
    }

    @Override
    public void unselectPhoto(Photo photo) {
        boolean found = false;
        // Walks the list once. On finding the photo by path, it removes it and steps i back so the
        // next element is not skipped, then sets every later element's order to its new index + 1.
        // Example: for [A, B, C] with orders 1, 2, 3, unselecting B removes it at i = 1; i drops
        // to 0 and rises back to 1, where C gets order 2.
        for (int i = 0; i < this.selectedPhotos.size(); i++) {
            if (!found) {
                if (this.selectedPhotos.get(i).path.equals(photo.path)) {
                    photo.selected = false;
                    photo.selectOrder = 0;
                    this.selectedPhotos.remove(photo);
                    --i;
                    found = true;
                }
            } else {
                this.selectedPhotos.get(i).selectOrder = i + 1;
            }

        }
        view.refreshAdapter();
    }

    public List<Photo> getSelectedPhotos() {
        // Fills a same-length list with nulls so Collections.copy has room, giving a separate list
        // that still shares the Photo objects.
        List<Photo> result = new ArrayList<>(this.selectedPhotos.size());
        Collections.addAll(result, new Photo[this.selectedPhotos.size()]);
        Collections.copy(result, selectedPhotos);
        return result;
    }

    /**
     * 把照片保存为文档，存入 App 自己的数据库中
     *
     * @param photos 需要保存的列表
     */
    public void saveDocs(List<Photo> photos, Doc parent, boolean autoFilter) {
        // All work runs on an IO thread and the result is observed on the main thread, so view
        // callbacks run on the UI thread.
        Observable.create(new ObservableOnSubscribe<ArrayList<Doc>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Doc>> e) {
                if (photos == null || photos.size() < 1) {
                    // An empty list tells the view the save failed; RxJava 2 takes no null.
                    e.onNext(new ArrayList<Doc>());
                    return;
                }
                ArrayList<Doc> docs = new ArrayList<>();
                // One timestamp serves the whole batch, so every doc saved without a parent shares
                // the same createTime and folder name.
                long time = System.currentTimeMillis();
                String dateStr = DateUtils.formatTime(time);
                // Positions count down from now plus the photo count. Three photos saved at time T
                // get T + 3, T + 2 and T + 1 in list order, and a skipped empty path uses no
                // number.
                long position = System.currentTimeMillis() + photos.size();
                for (Photo photo : photos) {

                    if (TextUtils.isEmpty(photo.path)) {
                        //跳过空路径
                        continue;
                    }
                    Doc doc = new Doc();
                    doc.originPath = photo.path;
                    if (parent == null) {
                        //文件夹的名字跟文件夹的创建时间相同
                        doc.createTime = time;
                        doc.folderName = "doc " + dateStr;
                    } else {
                        //有父文档时沿用父文档的创建时间和文件夹名
                        doc.createTime = parent.createTime;
                        doc.folderName = parent.folderName;
                    }
                    doc.setPosition(position--);
                    Bitmap raw;

                    LogUtil.logDebug(tag, "autoFilter:" + autoFilter);
                    if (autoFilter) {
                        long s = System.currentTimeMillis();
                        raw = FilterPrefab.autoFilterFromPath(LeApplication.getInstance(), doc.originPath);
                        LogUtil.logDebug(tag, "autoFilter each:" + (System.currentTimeMillis() - s));
                    } else {
                        raw = ImageUtil.loadBitmap(doc.originPath, (int) PageSize.A3.getRight());
                    }

                    //需要扫描图片的bitmap已经加载完成 下面开始保存
                    File cropFile = new File(FileUtils.getCameraDir(), "crop_" + System.currentTimeMillis());

                    // The EXIF rotation is read from the original file and baked into the written
                    // pixels; a rotation of 0 writes the decoded bitmap as it is.
                    int rotate = ImageUtil.getExifRotation(doc.originPath);
                    Bitmap rotateBitmap = null;
                    if (rotate != 0) {
                        rotateBitmap = ImageUtil.rotateBitmap(raw, rotate);
                    }
                    boolean written = FileUtils.writeBitmap(cropFile, rotateBitmap == null ? raw : rotateBitmap);

                    // Both bitmaps are recycled right after writing, whatever the write result,
                    // because only the file is kept.
                    raw.recycle();
                    if (rotateBitmap != null) {
                        rotateBitmap.recycle();
                    }

                    // If the write failed, the doc is still saved, but with no cropPath.
                    if (written) {
                        LogUtil.logDebug(tag, "file exists");
                        doc.cropPath = cropFile.getAbsolutePath();
                    }
                    docs.add(doc);
                }
                // Any throw here or earlier in the loop goes to the error consumer below instead
                // of onNext.
                LeApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
                e.onNext(docs);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                notifyView((ArrayList<Doc>) o);
            }

            public void notifyView(ArrayList<Doc> docs) {
                view.onAlbumSaved(docs);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // E.g. a photo that cannot be decoded: reported as a failed save.
                view.onAlbumSaved(null);
            }
        });
    }

    @Override
    public void loadFolders(Context context, AlbumContract.AlbumView albumView) {
        // active is set before the query starts, so a detach during the query suppresses its
        // delivery.
        active = true;
        Observable.create(new ObservableOnSubscribe<List<AlbumFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlbumFolder>> e) {
                e.onNext(queryFolders(context));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                deliverFolders((List<AlbumFolder>) o);
            }

            public void deliverFolders(List<AlbumFolder> folders) {
                // Delivery checks active when the result arrives on the main thread, not when the
                // query starts, and it also skips a null albumView.
                if (active && albumView != null) {
                    albumView.showFolders(folders);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed query shows no folders, as a null cursor does.
                deliverFolders(new ArrayList<AlbumFolder>());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 遍历文件夹，创建所有的AlbumFolder列表
     */
    private List<AlbumFolder> queryFolders(Context mContext) {
        List<AlbumFolder> folders = new ArrayList<>();
        //指定要查询的uri资源
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //获取ContentResolver
        ContentResolver contentResolver = mContext.getContentResolver();
        // Asks MediaStore for JPEG, PNG, JPG and BMP images, newest DATE_TAKEN first. Directories
        // are met in that order, so the folder holding the most recently taken image comes first.
        Cursor mCursor = contentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        //保存文件夹路径
        List<String> pathes = new ArrayList<>();
        // A null cursor yields an empty folder list.
        if (mCursor == null) {
            return folders;
        }
        while (mCursor.moveToNext()) {
            //查询数据
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            //找到父目录
            File dir = new File(path).getParentFile();
            if (dir == null) continue;

            String dirPath = dir.getAbsolutePath();
            String dirName = dir.getName();

            // 已经查询过该文件夹，不需要重复查询
            if (pathes.contains(dirPath)) {
                continue;
            } else {
                // Each directory is handled only at its first image; the listFiles scan below
                // covers the directory's other images.
                pathes.add(dirPath);
            }
            AlbumFolder folder = new AlbumFolder(dirName, dirPath);

            //计算该文件夹下所有图片的路径
            File[] allPhotos = dir.listFiles(fileFilter);
            // The directory is already recorded above, so a directory that cannot be listed is
            // dropped for the rest of the query.
            if (allPhotos == null) continue;

            List<File> allPhotosList = new ArrayList<>(allPhotos.length);
            Collections.addAll(allPhotosList, allPhotos);
            // Files are ordered newest lastModified first; any pair with a null, missing,
            // unreadable or non-file entry compares as equal.
            Collections.sort(allPhotosList, new Comparator() {
                @Override
                public int compare(Object o, Object o2) {
                    return compareByTime((File) o, (File) o2);
                }

                //按照文件的最后修改时间排序
                public int compareByTime(File o1, File o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }

                    if (!o1.exists() || !o2.exists()) {
                        return 0;
                    }

                    if (!o1.canRead() || !o2.canRead()) {
                        return 0;
                    }

                    if (!o1.isFile() || !o2.isFile()) {
                        return 0;
                    }

                    long o1t = o1.lastModified();
                    long o2t = o2.lastModified();

                    if (o1t == o2t) {
                        return 0;
                    } else if (o1t > o2t) {
                        // Returning -1 for the later timestamp puts more recent files first; for
                        // example, times 200 and 100 sort as 200, 100.
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            List<String> names = new ArrayList<>();
            for (File f : allPhotosList) {
                names.add(f.getName());
            }
            // Only file names are stored here; AlbumFolder.loadPhotos later joins them with the
            // directory path.
            folder.fileNames.addAll(names);

            //添加到目录列表中
            if (folder.name.equalsIgnoreCase("Camera")) {
                folders.add(0, folder);
            } else {
                folders.add(folder);
            }
        }

        //关闭数据库游标
        mCursor.close();
        return folders;
    }
}
