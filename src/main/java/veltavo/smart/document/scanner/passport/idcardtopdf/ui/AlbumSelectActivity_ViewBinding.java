/*
 * Fills the activity's checkbox and top bar fields from the root view and attaches a check
 * listener. unbind() undoes this once, clearing both fields and the listener; a second call
 * throws.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the auto-filter checkbox and the top bar, and routes every check change to toggleAutoFilter().
 */
public class AlbumSelectActivity_ViewBinding implements Unbinder {

    private AlbumSelectActivity target;
    /**
     * Kept so unbind() can remove the check listener after the activity's field is cleared.
     */
    private View cropView;

    public AlbumSelectActivity_ViewBinding(AlbumSelectActivity target, View source) {
        this.target = target;

        // Throws when the view is absent, naming the field and the method in the message.
        View view =
            Utils.findRequiredView(source, R.id.album_select_crop, "field 'checkBox' and method 'toggleAutoFilter'");
        target.checkBox = Utils.castView(view, R.id.album_select_crop, "field 'checkBox'", CheckBox.class);
        cropView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                    target.toggleAutoFilter();
                }
            });
        target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'topBar'", TopBar.class);
    }

    @Override public void unbind() {
        AlbumSelectActivity target = this.target;
        // Guards against unbinding twice, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;
        target.topBar = null;

        ((CompoundButton) cropView).setOnCheckedChangeListener(null);
        cropView = null;
    }
}
