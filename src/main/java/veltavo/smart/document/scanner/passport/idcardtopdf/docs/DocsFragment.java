/*
 * Shows a three-column grid of documents: either the top-level list, or the pages of one document
 * when the "children" argument is true. Users can select, delete, reorder, export and share these
 * items. A presenter given through setPresenter loads data on every resume and reports back
 * through showChildren and onDocsDeleted. The adapter reports taps, selection changes, moves and
 * finished drags through the listener methods. The docs list is kept as one instance that is
 * shared with the adapter and handed to the presenter for sorting, and registered DocsListeners
 * are told of each data refresh and select-mode change. Export and share both build an image path
 * list from docs, skipping AdDoc entries.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.AdDoc;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCallbacks;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreateTask;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.system.LeIntent;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.PreviewActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.VibrationUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.DragSwipeCallback;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DocsFragment extends BaseFragment implements DocListAdapter.DocsListener, DocsContract.DocsView {
    @BindView(R.id.documents_data)
    RecyclerView mDataView;

    @BindView(R.id.docs_bottombar)
    View mBottomBarView;
    @BindView(R.id.docs_bottombar_count)
    TextView mCountView;

    @BindView(R.id.empty_bg_layout)
    View mEmptyBgView;

    /**
     * Created on the first showChildren call and reused afterwards; it holds the same list
     * instance as docs.
     */
    private DocListAdapter adapter;
    private List<Doc> docs;

    private boolean selectMode;

    /**
     * True when this fragment lists the pages of the single document held in doc, false for the
     * top-level document list.
     */
    private boolean fromChildren;
    private Doc doc;

    /**
     * Created lazily by addListener; null entries are skipped when notifying.
     */
    private List<DocsListener> listeners;

    private LoadingDialog loadingDialog;
    private ShareDialog shareDialog;

    private DocsContract.DocsPresenter presenter;

    /**
     * The ItemTouchHelper is attached only once, on the first showChildren call, because
     * DragSwipeCallback needs the adapter, which does not exist before then.
     */
    private boolean touchHelperAttached = false;
    private DragSwipeCallback dragCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before anything else so fromChildren and doc are set before any load
        // that refreshDocs triggers.
        readArguments();

        View rootView = inflater.inflate(R.layout.fragment_docs, container, false);
        ButterKnife.bind(this, rootView);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mDataView.setLayoutManager(layoutManager);
        mDataView.addItemDecoration(new ItemSpacingDecoration());

        loadingDialog = new LoadingDialog(getContext(), true);
        // The share dialog reports its outcome through the method reference, which sets
        // shareFinished.
        shareDialog = new ShareDialog(getContext(), DocsFragment.this::onShareFinished);

        return rootView;
    }

    /**
     * After each share callback this ends equal to the flag passed in; onResume() clears it again.
     */
    private boolean shareFinished = false;
    private void onShareFinished(boolean finished) {
        shareFinished = true;
        if (!finished) {
            shareFinished = false;
        }
    }

    private void readArguments() {
        // Without arguments, fromChildren stays false and doc stays null, so the top-level list is
        // loaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromChildren = bundle.getBoolean("children", false);
            doc = bundle.getParcelable("doc");
        }
    }

    @Override
    public void onResume() {
        // Both flags are reset on each resume before data is reloaded.
        if (pdfCreated) {
            pdfCreated = false;
        }
        if (shareFinished) {
            shareFinished = false;
        }

        super.onResume();
        // Reloading on every resume picks up changes made in the preview or children screens.
        refreshDocs();
    }

    public void refreshDocs() {
        // No load happens until setPresenter has been called.
        if (presenter == null) {
            return;
        }
        if (fromChildren) {
            presenter.loadChildren(doc);
        } else {
            presenter.loadDocs();
        }
    }

    @Override
    public void setPresenter(DocsContract.DocsPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // Returning early on an unchanged mode avoids resetting the counter and re-notifying
        // listeners.
        if (selectMode == this.selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (adapter != null) {
            adapter.setSelectMode(this.selectMode);
        }
        // The counter returns to 0 in the default colour on both entering and leaving select mode.
        mCountView.setText(String.valueOf(0));
        mCountView.setTextColor(getResources().getColor(R.color.textBlack));
        mBottomBarView.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);

        if (listeners != null) {
            for (DocsListener listener : listeners) {
                if (listener != null) {
                    listener.onSelectModeChanged(this.selectMode);
                }
            }
        }
        // Drag permission depends only on fromChildren, so it is re-applied here but does not
        // change with the mode.
        updateDragMode();
    }

    public void toggleSelectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    public void exportPdf() {
        if (docs == null || docs.isEmpty()) {
            return;
        }
        // The capacity is an upper bound, since AdDoc entries are left out of the list.
        List<String> images = new ArrayList<>(docs.size());
        for (Doc page : docs) {
            if (page instanceof AdDoc) {
                continue;
            }
            images.add(FileUtils.getExistingPath(page));
        }

        // Cancelling the loading dialog also cancels the running PDF task.
        loadingDialog.showMode(0, dialog -> PdfConfig.cancelPdf());

        String name = doc.getFolderName();
        // Long names are cut to their first 30 characters; a 42-character name yields those 30
        // characters plus ".pdf".
        if (name.length() > 30) {
            name = name.substring(0, 30);
        }
        PdfConfig.startPdfTask(new PdfCreateTask(images, name + ".pdf", new PdfCallbacks.PdfCallback() {
            @Override
            public void onPdfCreated(boolean success, String path) {
                // The dialog is dismissed on both success and failure.
                loadingDialog.cancel();

                if (success) {
                    AppPreferences.getInstance().putBoolean("is_previewd", true);

                    PdfConfig.openPdf(getContext(), path);
                    pdfCreated = true;
                } else {
                    ToastUtil.showToast(getActivity(), R.string.pdf_create_error);
                }
            }
        }));
    }

    public void shareDocs() {
        if (docs == null || docs.isEmpty()) {
            return;
        }
        List<String> images = new ArrayList<>(docs.size());
        for (Doc page : docs) {
            if (page instanceof AdDoc) {
                continue;
            }
            images.add(FileUtils.getExistingPath(page));
        }
        // The share dialog builds the PDF from these paths under the folder name, and its result
        // comes back through onShareFinished.
        shareDialog.createPdf(images, doc.getFolderName());

        Analytics.getInstance().trackEvent("doc_pdf_share");
    }

    @OnClick(R.id.docs_bottombar_back)
    void clickBottomBack() {
        setSelectMode(false);

        if (fromChildren) {
            Analytics.getInstance().trackEvent("doc_edit_back");
        } else {
            Analytics.getInstance().trackEvent("main_docedit_back");
        }
    }

    @OnClick(R.id.docs_bottombar_delete)
    void clickBottomDelete() {
        if (adapter == null) {
            return;
        }
        List<Long> ids = adapter.getSelectedIds();
        // A null selection means there is nothing to delete.
        if (ids == null) {
            return;
        }

        // Each selected id is matched against docs, skipping AdDoc entries and stopping at the
        // first match; ids that match nothing are dropped, so the list can be shorter than ids.
        final List<Doc> selectedDocs = new ArrayList<>(ids.size());
        for (long l : ids) {
            for (Doc d : docs) {
                if (d instanceof AdDoc) {
                    continue;
                }
                if (d.getId() == l) {
                    selectedDocs.add(d);
                    break;
                }
            }
        }
        // No dialog is shown when none of the ids matched a document.
        if (selectedDocs.isEmpty()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (fromChildren) {
            Analytics.getInstance().trackEvent("doc_edit_delete");
        } else {
            Analytics.getInstance().trackEvent("main_docedit_delete");
        }

        // Deletion waits for the positive button; the presenter then deletes and calls back
        // onDocsDeleted.
        LeDialog dialog = new LeDialog(context);
        dialog.setTextRes(R.string.doc_delete_prompt_text);
        dialog.setPositiveTextRes(R.string.delete);
        dialog.setListener(new LeDialog.DialogListener() {
            @Override
            public void onPositive(String text) {
                if (presenter == null) {
                    return;
                }

                presenter.deleteDocs(fromChildren, selectedDocs);
            }

            @Override
            public void onNegative() {

            }
        });
        dialog.show();
    }

    @Override
    public void showChildren(List<Doc> children) {
        // In children mode, the activity title is taken from the first child's folder name.
        if (fromChildren) {
            if (children != null && !children.isEmpty()) {
                Doc parent = children.get(0);
                if (parent != null) {
                    setActivityTitle(parent.getFolderName());
                }
            }
        }
        if (docs == null) {
            docs = new ArrayList<>();
        }
        // The existing list is cleared and refilled rather than replaced, so the adapter keeps
        // pointing at current data; children must not be null, since addAll throws on null.
        docs.clear();
        docs.addAll(children);

        // The first call creates and installs the adapter; later calls hand over the list and
        // redraw everything.
        if (adapter == null) {
            adapter = new DocListAdapter(getActivity(), docs, fromChildren, this);
            mDataView.setAdapter(adapter);
        } else {
            adapter.setDocs(docs);
            adapter.notifyDataSetChanged();
        }

        // Listeners receive the list passed in, not the fragment's own copy.
        if (listeners != null) {
            for (DocsListener listener : listeners) {
                if (listener != null) {
                    listener.onDocsUpdated(children);
                }
            }
        }

        updateEmptyView();

        // The helper is built after the adapter exists, with drag permission applied before it is
        // attached.
        if (!touchHelperAttached) {
            dragCallback = new DragSwipeCallback(adapter);
            updateDragMode();
            ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(mDataView);
            touchHelperAttached = true;
        }
    }

    private void updateEmptyView() {
        if (docs == null || docs.isEmpty()) {
            // The null checks cover the period after the bindings have been cleared.
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.GONE);
            }
        }
    }

    private void updateDragMode() {
        if (dragCallback != null) {
            // Reordering by drag is enabled only inside a document's page list.
            dragCallback.setDragEnabled(fromChildren);
        }
    }

    @Override
    public void onDocsDeleted(List<Doc> docs) {
        if (fromChildren) {
            Analytics.getInstance().trackEvent("doc_edit_deletesure");
        } else {
            Analytics.getInstance().trackEvent("main_docedit_deletesure");
        }

        // 先恢复
        setSelectMode(false);
        // Reloading after leaving select mode shows the list without the deleted items.
        refreshDocs();
    }

    /**
     * Callbacks for other components that track this list's content and select mode.
     */
    public interface DocsListener {
        void onDocsUpdated(List<Doc> list);

        void onSelectModeChanged(boolean enabled);
    }

    @Override
    public void onDocClick(Doc doc) {
        // No activity exists while the fragment is detached, so nothing is opened.
        if (getActivity() == null) {
            return;
        }
        Intent intent;
        if (fromChildren) {
            // In children mode, a tap opens the preview at the tapped page's index with request
            // code 20; otherwise it opens the document's own page list.
            AnalyticsObject event = new AnalyticsObject("editor_page_show", 2);
            Analytics.getInstance().trackEvent("editor_page_show", event);
            Analytics.getInstance().trackEvent("doc_photo_click");
            intent = new LeIntent(getActivity(), PreviewActivity.class);
            // indexOf relies on Doc equality and yields -1 if the tapped doc is not in docs.
            intent.putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.Builder().setExportType(1).setDocs(docs).setSelectedIndex(docs.indexOf(doc)).build());
            startActivityForResult(intent, 20);
        } else {
            intent = new LeIntent(getActivity(), DocChildrenActivity.class);
            Analytics.getInstance().trackEvent("main_doc_click");
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null) {
            // A preview result can ask for a reload after a deletion and can carry a new name,
            // which is applied only when the host is a DocChildrenActivity.
            if (requestCode == 20) {
                if (data.getBooleanExtra("pre_delete_doc", false)) {
                    refreshDocs();
                }
                String name = data.getStringExtra("new_name");
                if (!TextUtils.isEmpty(name)) {
                    Activity activity = getSafeActivity();
                    if (activity instanceof DocChildrenActivity) {
                        DocChildrenActivity docChildrenActivity = (DocChildrenActivity) activity;
                        docChildrenActivity.renameDoc(name);
                    }
                }
            }
        }
    }

    @Override
    public void onDocDeselected(Doc doc) {
        // Every selection callback recomputes the counter from the adapter's selected ids.
        updateCountView();
    }

    @Override
    public void onAllSelected(List<Doc> docs) {
        updateCountView();
    }

    @Override
    public void onDocSelected(Doc doc) {
        updateCountView();
    }

    @Override
    public void onSelectionCleared() {
        updateCountView();
    }

    @Override
    public void onDocsMoved() {
        // A move while already in select mode is ignored; otherwise the device vibrates and select
        // mode starts.
        if (selectMode) {
            return;
        }

        VibrationUtil.vibrateDevice();

        // 开始是选择模式
        setSelectMode(true);
    }

    private void updateCountView() {
        if (adapter != null) {
            // The counter treats null ids as 0, e.g. 5 selected shows "5" at 15sp, while 120
            // selected shows "99" with a superscript "+" at 9sp.
            int selectCount = adapter.getSelectedIds() == null ? 0 : adapter.getSelectedIds().size();
            // The count is black at zero and uses the highlight colour otherwise.
            mCountView.setTextColor(selectCount == 0 ? getResources().getColor(R.color.textBlack)
                    : getResources().getColor(R.color.color_edit_select_count));
            if (selectCount > 99) {
                mCountView.setTextSize(9);
            } else {
                mCountView.setTextSize(15);
            }

            mCountView.setText(selectCount > 99 ? Html.fromHtml("99<sup>+</sup>") : String.valueOf(selectCount));
        }
    }

    @Override
    public void onDragFinished() {
        if (presenter == null) {
            return;
        }

        // The current docs list, in its present order, is handed to the presenter.
        presenter.sortDocs(docs);
    }

    /**
     * Returns null in top-level mode; in children mode it returns the live list, not a copy.
     */
    public List<Doc> getChildDocs() {
        List<Doc> children = null;
        if (fromChildren) {
            children = docs;
        }
        return children;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public void addListener(DocsListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(DocsListener listener) {
        if (listeners == null) {
            return;
        }
        // List.remove drops only the first matching entry.
        listeners.remove(listener);
    }

    private boolean pdfCreated = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment closes the loading dialog and cancels any PDF creation that is
        // still running.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        PdfConfig.cancelPdf();
    }
}
