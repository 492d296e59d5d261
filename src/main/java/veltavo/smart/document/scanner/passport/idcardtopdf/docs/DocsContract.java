package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

import java.util.List;

/**
 * Contract of documents list.
 */
public interface DocsContract {

    interface DocsPresenter extends Callback<DocsView> {
        void showChildren(List<Doc> children);

        void onDocsDeleted(List<Doc> docs);
    }

    interface DocsView {
        void loadDocs();

        void loadChildren(Doc doc);

        /**
         * When deleteImage is false, the handler deletes every entry sharing each doc's create
         * time, not only that doc.
         */
        void deleteDocs(boolean deleteImage, List<Doc> docs);

        void sortDocs(List<Doc> arrayList);
    }
}
