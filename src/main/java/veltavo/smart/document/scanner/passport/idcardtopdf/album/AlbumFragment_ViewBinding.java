/*
 * Binds the fragment's gallery RecyclerView from its inflated layout, failing at bind time if that
 * view is missing, and clears the field again on unbind.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.album_gallery, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
