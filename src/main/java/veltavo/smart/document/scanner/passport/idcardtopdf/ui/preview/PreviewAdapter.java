/*
 * Lists preview pages as thumbnails in a LeRecyclerView. Each row loads the existing file path of
 * its wrapper's document through ImageLoader and picks its background from the wrapper's selected
 * flag. A click on a row hands the wrapper to OnPreviewSelectListener. The adapter keeps the
 * caller's list reference, so edits to that list or to its selected flags show once the caller
 * notifies the adapter.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui.preview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeRecyclerView;

import java.util.ArrayList;

public class PreviewAdapter extends LeRecyclerView.LeAdapter {
  private Context context;
  private ArrayList<PreviewWrapper> previews;
  private OnPreviewSelectListener listener;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Delegates to createItemViewHolder, so both entry points build the same holder.
    return createItemViewHolder(parent, viewType);
  }

  public PreviewAdapter(Context context, ArrayList<PreviewWrapper> previews, OnPreviewSelectListener listener) {
    this.context = context;
    this.previews = previews;
    this.listener = listener;
  }

  @Override
  public LeRecyclerView.LeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(LeApplication.getInstance());
    // attachToRoot is false because the RecyclerView adds the row itself. The parent only supplies
    // layout params.
    View view = inflater.inflate(R.layout.pre_list_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void bindItemViewHolder(LeRecyclerView.LeViewHolder holder, int position) {
    // Holders of any other type are left as they are.
    if (holder instanceof ViewHolder) {
      ViewHolder viewHolder = (ViewHolder) holder;
      PreviewWrapper wrapper = previews.get(position);
      ImageLoader.getInstance().load(context, viewHolder.thumbnail, new LoadOptions.Builder().setFilePath(FileUtils.getExistingPath(wrapper.document)).build());
      // Both branches set a color, so a recycled row does not keep the highlight from its earlier
      // position.
      if (wrapper.selected) {
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pre_item_bolder));
      } else
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.windowBackground));
      // The tag lets onItemClick confirm that this view was bound to a wrapper.
      viewHolder.itemView.setTag(wrapper);
      // Each bind replaces the listener with one that captures this position's wrapper.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onItemClick(wrapper,view);

        }
      });

    }
  }

  private void onItemClick(PreviewWrapper wrapper,View view) {

      // Only the captured wrapper is reported. The tag is used only as a check.
      if (null != view.getTag() && view.getTag() instanceof PreviewWrapper) {
        listener.onSelectPic(wrapper);
      }

  }

  @Override
  public int getItemCount() {
    // The count follows the shared list, so it changes as soon as the caller edits the list.
    return previews.size();
  }

  class ViewHolder extends LeRecyclerView.LeViewHolder {
    public ImageView thumbnail;

    public ViewHolder(View v) {
      super(v);
      thumbnail = v.findViewById(R.id.item_pre_img);
    }
  }

  public interface OnPreviewSelectListener {
    void onSelectPic(PreviewWrapper preview);
  }
}
