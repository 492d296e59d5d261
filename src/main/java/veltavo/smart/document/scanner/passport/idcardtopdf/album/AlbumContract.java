/*
 * Defines the two sides of the album screen. The presenter loads folders off the main thread and
 * hands them to showFolders, answers each select or unselect with refreshAdapter, and reports
 * saved documents through onAlbumSaved.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;

import java.util.ArrayList;
import java.util.List;

public interface AlbumContract {
    interface AlbumView extends Callback<Presenter> {

        /**
         * 刷新适配器
         */
        void refreshAdapter();

        void onAlbumSaved(ArrayList<Doc> docs);

        void showFolders(List<AlbumFolder> folders);
    }

    interface Presenter {

        void selectPhoto(Photo photo);

        void unselectPhoto(Photo photo);

        void detach();

        /**
         * 加载sd卡中的相册目录
         *
         * @param context  android context
         * @param albumView    相册View回调
         */
        void loadFolders(Context context, AlbumView albumView);
    }
}
