package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

import java.util.List;

/**
 * Contract of documents list.
 */
public interface DocsContract {

    interface DocsView extends Callback<DocsPresenter> {
        void showChildren(List<Doc> children);

        void onDocsDeleted(List<Doc> docs);
    }

    interface DocsPresenter {
        void loadDocs();

        void loadChildren(Doc doc);

        /**
         * When pagesOnly is false, the handler deletes every entry sharing each doc's create
         * time, not only that doc.
         */
        void deleteDocs(boolean pagesOnly, List<Doc> docs);

        void sortDocs(List<Doc> docs);
    }
}
