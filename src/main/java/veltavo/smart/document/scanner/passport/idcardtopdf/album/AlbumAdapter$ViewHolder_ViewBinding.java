/*
 * Wires an album grid cell's views for ButterKnife: the constructor fills the holder's two
 * selection markers from the inflated item and routes taps on the photo image to the holder's
 * onClick, and unbind reverses both so the holder and its views can be released.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder target;

  private View imageView;

  public AlbumAdapter$ViewHolder_ViewBinding(final AlbumAdapter.ViewHolder target, View source) {
    this.target = target;

    target.unselectView = Utils.findRequiredViewAsType(source, R.id.item_album_photo_unselect, "field 'unselectView'", ImageView.class);
    target.selectText = Utils.findRequiredViewAsType(source, R.id.item_album_photo_select, "field 'selectText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_album_photo_image_view, "method 'onClick'");
    imageView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat taps before forwarding to
    // doClick, so quick double taps are not each forwarded as a toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unselectView = null;
    target.selectText = null;

    imageView.setOnClickListener(null);
    imageView = null;
  }
}
