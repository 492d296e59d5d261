/*
 * Turns a list of PageSize entries into rows with a title and an icon for a LeRecyclerView. The
 * base class's create and bind hooks forward to createItemHolder and bindItem. A tap on a row
 * stores the entry at the same index of PdfConfig.pageSizes as the PDF page size, then passes the
 * position to the optional listener. Because of this, items and PdfConfig.pageSizes must line up
 * index for index.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;

import java.util.List;

public class PageSizeAdapter extends LeRecyclerView.LeAdapter{

    @Override
    public void bindItemViewHolder(LeRecyclerView.LeViewHolder itemHolder, int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((PageSizeViewHolder) itemHolder, position);
    }

    @Override
    public LeRecyclerView.LeViewHolder createItemViewHolder(ViewGroup parent,int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<PageSize> items;
    private OnItemClickListener listener;
    private PdfSizeDialog dialog;


    public PageSizeAdapter(List<PageSize> items, PdfSizeDialog dialog) {
        this.items = items;
        this.dialog = dialog;
    }


    public  PageSizeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_size_item, parent, false);
        return new PageSizeViewHolder(view);
    }

    public void bindItem(final PageSizeViewHolder holder, final int position) {
        PageSize pageSize = items.get(position);
        holder.titleText.setText(pageSize.getTitle());
        holder.iconImage.setImageResource(pageSize.getIconRes());

        // A new click listener is set on every bind, so a recycled row reports its current
        // position.
        holder.rootView.setOnClickListener(v -> {
            // Indexes pageSizes by the adapter position; if items has more entries than pageSizes,
            // this throws.
            PdfConfig.setPageSize(PdfConfig.pageSizes[position]);
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class PageSizeViewHolder extends LeRecyclerView.LeViewHolder {
        View rootView;
        TextView titleText;
        ImageView iconImage;
        public PageSizeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_text);
            iconImage = itemView.findViewById(R.id.item_radio);
            rootView = itemView;
        }
    }
}
