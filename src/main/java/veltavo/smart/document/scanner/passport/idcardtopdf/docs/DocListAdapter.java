/*
 * Shows documents in a grid and adds one extra full-width spacer row after the last entry; an
 * AdDoc entry gets an ad row instead of a document row. The adapter keeps the caller's docs list
 * and a lazily created list of selected ids, and the listener hears about clicks, selection
 * changes and moves. Select mode, select-all and drag moves refresh rows with payloads, so only
 * the checkbox or the sequence number is redrawn rather than the whole row. onItemMove edits the
 * docs list in place, so the caller's list always has the order shown on screen.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.AdDoc;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DateUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.DragSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Adapter for the documents list.
 */
public class DocListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragSwipeCallback.DragSwipeListener {
    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    private List<Doc> docs;
    private DocsListener listener;
    /**
     * When true, a tap toggles a document's selection instead of reporting a click, and every
     * document row shows its checkbox and cover.
     */
    private boolean selectMode;
    private Random random = new Random();
    /**
     * Stays null until the first select or selectAll. Lookups use contains on a list, so each
     * check is linear in the number of selected ids.
     */
    private List<Long> selectedIds;
    /**
     * When true, a document row hides its name and date and shows its 1-based place in the list in
     * an oval badge instead of its page count.
     */
    private boolean showSequence;

    /**
     * Callbacks run on the thread that touched the adapter: onDocSelected and onDocDeselected come
     * from row taps, onAllSelected and onSelectionCleared from selectAll, and onDocsMoved from
     * each drag step.
     */
    public interface DocsListener {
        void onDocDeselected(Doc doc);

        void onDocSelected(Doc doc);

        void onDocClick(Doc doc);

        void onAllSelected(List<Doc> list);

        void onSelectionCleared();

        void onDragFinished();

        void onDocsMoved();
    }

    /**
     * Only inflated here; onBindViewHolder leaves ad rows as inflated.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;
        private ImageView loadingView;

        public AdViewHolder(View view) {
            super(view);
            this.adContainer = (FrameLayout) view.findViewById(R.id.docs_ad_content);
            this.loadingView = (ImageView) view.findViewById(R.id.iv_loading);
        }
    }

    public class DocViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        View cover;
        TextView dateText;
        ImageView checkBox;
        TextView nameText;
        ImageView thumbnail;

        public DocViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.item_documents_image);
            this.nameText = (TextView) view.findViewById(R.id.item_documents_name);
            this.dateText = (TextView) view.findViewById(R.id.item_documents_date);
            this.countText = (TextView) view.findViewById(R.id.item_documents_count);
            this.checkBox = (ImageView) view.findViewById(R.id.item_documents_checkbox);
            this.cover = view.findViewById(R.id.item_documents_cover);
        }
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View view) {
            super(view);
        }
    }

    /** Payload that refreshes the sequence numbers only. */
    private class SequencePayload {}

    /** Payload that refreshes the selection state only. */
    private class CheckedPayload {}

    /**
     * The list is stored by reference, so moves made in onItemMove reorder the caller's list too.
     */
    public DocListAdapter(Context context, List<Doc> docs, boolean showSequence, DocsListener listener) {
        this.context = context;
        this.docs = docs;
        this.showSequence = showSequence;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid layout gets the lookup; with other layout managers the spacer row is an
        // ordinary item.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The spacer row sits at index docs.size() and fills a whole grid row; with 7
                    // docs in a 3-column grid, position 7 gets span 3 and positions 0 to 6 get
                    // span 1.
                    return (DocListAdapter.this.docs == null || DocListAdapter.this.docs.isEmpty()) ? 1 : position == DocListAdapter.this.docs.size() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Types are -1 for the trailing spacer, -2 for an AdDoc and 0 for a document; -100 is returned
     * for an empty list, but getItemCount is then 0, so no row asks for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.docs == null || this.docs.isEmpty()) {
            return -100;
        }
        if (position >= this.docs.size()) {
            return -1;
        }
        return getDoc(position) instanceof AdDoc ? -2 : 0;
    }

    /**
     * Returns null for the spacer position, which lies one past the end of docs.
     */
    private Doc getDoc(int position) {
        return position >= this.docs.size() ? null : this.docs.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            Space space = new Space(this.context);
            // The spacer has zero width and a fixed height taken from a dimension resource; the
            // grid span lookup still gives it a full row.
            space.setLayoutParams(new ViewGroup.LayoutParams(0, this.context.getResources().getDimensionPixelSize(R.dimen.main_bridge_height)));
            return new SpaceViewHolder(space);
        } else if (viewType == -2) {
            return new AdViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_docs_ad, parent, false));
        } else {
            return new DocViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_docs, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad and spacer holders fall through, so only document rows are filled in.
        if (!(holder instanceof AdViewHolder) && (holder instanceof DocViewHolder)) {
            final DocViewHolder docViewHolder = (DocViewHolder) holder;
            // The document is looked up by the holder's current adapter position, while the
            // sequence number below uses the position argument.
            Doc doc = getDoc(holder.getAdapterPosition());
            if (doc == null) {
                LogUtil.logWarn(this.TAG, "doc is null " + holder.getAdapterPosition());
                return;
            }
            // A cropped image is preferred for the thumbnail; the original path is used when
            // cropPath is null or empty.
            String showPath = TextUtils.isEmpty(doc.cropPath) ? doc.originPath : doc.cropPath;
            ImageLoader.getInstance().load(this.context.getApplicationContext(), docViewHolder.thumbnail, new LoadOptions.Builder().setMultiTransform(true).setUrl(showPath).build());
            docViewHolder.nameText.setText(doc.folderName);
            docViewHolder.dateText.setText(DateUtils.formatDate(doc.getCreateTime()));
            // The listener reads the adapter position when the tap happens, not when the row was
            // bound, so it finds the right document after moves; -1 means the row is no longer in
            // the adapter.
            docViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DocListAdapter.this.docs != null) {
                        int pos = docViewHolder.getAdapterPosition();
                        Doc doc = pos == -1 ? null : DocListAdapter.this.getDoc(pos);
                        if (doc != null) {
                            // In select mode a tap flips this document's selection and tells the
                            // listener, then redraws only the checkbox via CheckedPayload; the
                            // click callback is skipped.
                            if (DocListAdapter.this.selectMode) {
                                if (DocListAdapter.this.isSelected(doc.getId().longValue())) {
                                    DocListAdapter.this.deselect(doc.getId().longValue());
                                    if (DocListAdapter.this.listener != null) {
                                        DocListAdapter.this.listener.onDocDeselected(doc);
                                    }
                                } else {
                                    DocListAdapter.this.select(doc.getId().longValue());
                                    if (DocListAdapter.this.listener != null) {
                                        DocListAdapter.this.listener.onDocSelected(doc);
                                    }
                                }
                                DocListAdapter.this.notifyItemChanged(docViewHolder.getAdapterPosition(), new CheckedPayload());
                                return;
                            }
                            if (DocListAdapter.this.listener != null) {
                                DocListAdapter.this.listener.onDocClick(doc);
                            }
                        }
                    }
                }
            });
            // Checkbox and cover visibility follow selectMode on every full bind, so recycled
            // holders don't keep another row's state.
            if (this.selectMode) {
                docViewHolder.checkBox.setVisibility(View.VISIBLE);
                docViewHolder.checkBox.setSelected(isSelected(doc.getId().longValue()));
                docViewHolder.cover.setVisibility(View.VISIBLE);
            } else {
                docViewHolder.checkBox.setVisibility(View.GONE);
                docViewHolder.cover.setVisibility(View.GONE);
            }
            // In sequence mode the method returns after the badge, so the count styling below
            // applies only in normal mode.
            if (this.showSequence) {
                docViewHolder.nameText.setVisibility(View.GONE);
                docViewHolder.dateText.setVisibility(View.GONE);
                docViewHolder.countText.setBackground(this.context.getResources().getDrawable(R.drawable.oval_number_icon));
                String sequenceText = "";
                // Position 0 shows "01", position 8 shows "09", position 9 shows "10", position 98
                // shows "99"; from position 99 on the text stays empty and falls back to a
                // superscript "99+".
                if (position < 9) {
                    sequenceText = "0" + (position + 1);
                } else if (position < 99) {
                    sequenceText = (position + 1) + "";
                }
                docViewHolder.countText.setText(TextUtils.isEmpty(sequenceText) ? Html.fromHtml("99<sup>+</sup>") : sequenceText);
                docViewHolder.countText.setTextColor(this.context.getResources().getColor(R.color.white));
                return;
            }
            // Background and text colour are set again here because a recycled holder may still
            // carry the sequence-mode styling.
            docViewHolder.countText.setBackground(this.context.getResources().getDrawable(R.drawable.bg_doc_count));
            docViewHolder.countText.setTextColor(this.context.getResources().getColor(R.color.red));
            // A count of 100 or more is shown as "99+" with the plus sign raised; 99 is still
            // shown as "99".
            docViewHolder.countText.setText(doc.childrenCount < 100 ? String.valueOf(doc.childrenCount) : Html.fromHtml("99<sup>+</sup>"));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the row gets a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Several payloads queued for one row (a move, then select mode) are applied one by one.
        if (payloads.size() > 1) {
            for (Object payload : payloads) {
                onBindViewHolder(holder, position, Collections.singletonList(payload));
            }
            return;
        }
        // A single payload redraws only the part it names: CheckedPayload redraws the checkbox and
        // cover, SequencePayload redraws the number text and colour.
        boolean selected;
        DocViewHolder docViewHolder;
        if (payloads.get(0) instanceof CheckedPayload) {
            LogUtil.logDebug(this.TAG, "PayloadCheckbox");
            if (holder instanceof DocViewHolder) {
                docViewHolder = (DocViewHolder) holder;
                if (this.selectMode) {
                    docViewHolder.checkBox.setVisibility(View.VISIBLE);
                    // The document is read by the position argument; the spacer position yields
                    // null and then shows as not selected.
                    Doc doc = getDoc(position);
                    if (doc != null) {
                        selected = isSelected(doc.getId().longValue());
                    } else {
                        selected = false;
                    }
                    docViewHolder.checkBox.setSelected(selected);
                    docViewHolder.cover.setVisibility(View.VISIBLE);
                    return;
                }
                docViewHolder.checkBox.setVisibility(View.GONE);
                docViewHolder.cover.setVisibility(View.GONE);
            }
        } else if (payloads.get(0) instanceof SequencePayload) {
            LogUtil.logDebug(this.TAG, "PayloadCheckbox");
            if (holder instanceof DocViewHolder) {
                docViewHolder = (DocViewHolder) holder;
                // Same numbering as the full bind; the oval background set by the full bind stays
                // on the view.
                String sequenceText = "";
                if (position < 9) {
                    sequenceText = "0" + (position + 1);
                } else if (position < 99) {
                    sequenceText = (position + 1) + "";
                }
                docViewHolder.countText.setText(TextUtils.isEmpty(sequenceText) ? Html.fromHtml("99<sup>+</sup>") : sequenceText);
                docViewHolder.countText.setTextColor(this.context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Entering or leaving select mode always starts with an empty selection.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (this.selectedIds != null) {
            this.selectedIds.clear();
        }
        // The range covers the document rows only, so the spacer row is not rebound.
        notifyItemRangeChanged(0, getDocCount(), new CheckedPayload());
    }

    /**
     * Only the first entry is checked for an ad.
     */
    private boolean hasAdDoc() {
        if (this.docs == null || this.docs.isEmpty()) {
            return false;
        }
        return this.docs.get(0) instanceof AdDoc;
    }

    private int getDocCount() {
        if (this.docs != null && !this.docs.isEmpty()) {
            return this.docs.size();
        }
        return 0;
    }

    private boolean isSelected(long id) {
        return this.selectedIds != null && this.selectedIds.contains(Long.valueOf(id));
    }

    /**
     * No duplicate check is made here; the tap path only calls select after isSelected has
     * returned false.
     */
    private void select(long id) {
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList();
        }
        this.selectedIds.add(Long.valueOf(id));
    }

    /** Selects every document, or clears the selection when all are already selected. */
    public void selectAll() {
        if (this.docs != null && !this.docs.isEmpty()) {
            int selectCount;
            boolean hasAD;
            if (this.selectedIds != null) {
                selectCount = this.selectedIds.size();
                hasAD = hasAdDoc();
                int adCount;
                if (hasAD) {
                    adCount = 1;
                } else {
                    adCount = 0;
                }
                // The selectable count leaves out one ad when the first entry is an AdDoc: with 5
                // entries and an ad first, 4 selected ids count as all selected, so this call
                // clears the selection instead.
                if (selectCount >= getDocCount() - adCount) {
                    resetSelection();
                    return;
                }
            }
            if (this.selectedIds != null) {
                this.selectedIds.clear();
            } else {
                this.selectedIds = new ArrayList();
            }
            // Ads are skipped, so only real documents' ids are collected.
            for (Doc doc : this.docs) {
                if (!(doc instanceof AdDoc)) {
                    this.selectedIds.add(doc.getId());
                }
            }
            // The listener receives the whole docs list, including any AdDoc entry.
            if (this.listener != null) {
                this.listener.onAllSelected(this.docs);
            }
            notifyItemRangeChanged(0, getDocCount(), new CheckedPayload());
        }
    }

    private void deselect(long id) {
        if (this.selectedIds != null) {
            this.selectedIds.remove(Long.valueOf(id));
        }
    }

    /**
     * Does nothing on an empty or null list, so onSelectionCleared fires only when there are
     * documents.
     */
    private void resetSelection() {
        if (this.docs != null && !this.docs.isEmpty()) {
            if (this.selectedIds != null) {
                this.selectedIds.clear();
            }
            if (this.listener != null) {
                this.listener.onSelectionCleared();
            }
            notifyItemRangeChanged(0, getDocCount(), new CheckedPayload());
        }
    }

    /**
     * Returns the live list, or null if nothing was ever selected; changes made through it change
     * the adapter's selection.
     */
    public List<Long> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Only the reference is replaced; no notify call is made here, so the rows don't change until
     * the view is told.
     */
    public void setDocs(List<Doc> docs) {
        this.docs = docs;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        LogUtil.logDebug(this.TAG, "onItemMovefromPosition:" + fromPosition + "----toPosition:" + toPosition);
        // Both positions must be real documents, so nothing can be dragged onto or from the
        // trailing spacer row.
        if (fromPosition < this.docs.size() && toPosition < this.docs.size()) {
            if (isMoveBlocked(fromPosition, toPosition)) {
                return false;
            }
            // The entry is moved, as the view is told, so entries in between shift by one.
            this.docs.add(toPosition, this.docs.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
            // Every row's number changes after a move, so all rows, the spacer included, get a
            // SequencePayload rebind.
            notifyItemRangeChanged(0, getItemCount(), new SequencePayload());
            if (this.listener != null) {
                this.listener.onDocsMoved();
            }
            return true;
        }
        return false;
    }

    private boolean isMoveBlocked(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onDragFinished() {
        if (this.listener != null) {
            this.listener.onDragFinished();
        }
    }

    /**
     * The extra row is the trailing spacer; an empty or null list shows no rows at all, not even
     * the spacer.
     */
    @Override
    public int getItemCount() {
        if (this.docs == null || this.docs.isEmpty()) {
            return 0;
        }
        return this.docs.size() + 1;
    }
}
