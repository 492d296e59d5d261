/*
 * Lists FilterPrefab.filters as thumbnails with names and draws a border behind each item whose
 * selected flag is set. A row click moves the selected flag to its item, reports the item to the
 * presenter through selectFilter, and rebinds every row.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ViewHolder> {
  FilterContract.FilterPresenter listener;
  /**
   * Taken from FilterPrefab when the adapter is built, and must hold at least one item, since
   * get(0) runs at construction and in resetSelection.
   */
  List<FilterItem> filters = FilterPrefab.filters;
  public Drawable selectedBorder = LeApplication.getInstance().getResources().getDrawable(R.drawable.bg_border);
  /**
   * Starts as the first item; the constructor assigns the same value again.
   */
  public FilterItem selectedFilter = filters.get(0);

  public PaletteAdapter() {
    selectedFilter = filters.get(0);
  }

  /**
   * Only moves the pointer to the first item; FilterFragment sets the items' flags itself.
   */
  public void resetSelection() {
    selectedFilter = filters.get(0);
  }

  public void setListener(FilterContract.FilterPresenter listener) {
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette,
            parent, false);
    ViewHolder holder = new ViewHolder(view);
    holder.setAdapter(this);
    ButterKnife.bind(holder, view);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(filters.get(position));
  }

  @Override
  public int getItemCount() {
    return filters.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_palette_image_view) ImageView imageView;
    @BindView(R.id.item_palette_text_view) TextView filterText;

    private FilterItem filter;
    private PaletteAdapter adapter;

    public ViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View view) {
      // Clicks do nothing until setListener has been called.
      if (listener != null) {
        if (adapter.selectedFilter != null) {
          adapter.selectedFilter.selected = false;
        }
        filter.selected = true;
        adapter.selectedFilter = filter;
        listener.selectFilter(filter);

        // A full refresh rebinds all rows, so the old border disappears and the new one appears.
        adapter.notifyDataSetChanged();
      }
    }

    public void setAdapter(PaletteAdapter adapter) {
      this.adapter = adapter;
    }

    public void bind(FilterItem filter) {
      this.filter = filter;
      filterText.setText(filter.name);

      updateSelection();

      imageView.setImageBitmap(filter.thumbnail);
    }

    /**
     * Reads the flag at bind time, which is why selection changes need a rebind.
     */
    private void updateSelection() {
      if (filter.selected) {
        imageView.setBackground(adapter.selectedBorder);
      } else {
        imageView.setBackground(null);
      }
    }
  }
}
