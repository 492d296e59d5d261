/*
 * Binds the result screen's views into the activity's fields by id, and clears them again. The
 * constructor looks up each of the ten views in source and checks its type. unbind nulls the same
 * fields, so the activity stops holding the views.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.translate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TranslateResultActivity_ViewBinding implements Unbinder {
    private TranslateResultActivity target;

    public TranslateResultActivity_ViewBinding(TranslateResultActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has a
        // different type. The quoted field name goes into that error message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.tranResult = Utils.findRequiredViewAsType(source, R.id.tran_result, "field 'tranResult'", TextView.class);
        target.artworkMaster = Utils.findRequiredViewAsType(source, R.id.artworkMaster, "field 'artworkMaster'", Button.class);
        target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", Button.class);
        target.fromLanguage = Utils.findRequiredViewAsType(source, R.id.fromLanguage, "field 'fromLanguage'", TextView.class);
        target.fromText = Utils.findRequiredViewAsType(source, R.id.fromText, "field 'fromText'", TextView.class);
        target.fromCopy = Utils.findRequiredViewAsType(source, R.id.fromCopy, "field 'fromCopy'", Button.class);
        target.toLanguage = Utils.findRequiredViewAsType(source, R.id.toLanguage, "field 'toLanguage'", TextView.class);
        target.toText = Utils.findRequiredViewAsType(source, R.id.toText, "field 'toText'", TextView.class);
        target.toCopy = Utils.findRequiredViewAsType(source, R.id.toCopy, "field 'toCopy'", Button.class);
    }

    @Override
    public void unbind() {
        TranslateResultActivity target = this.target;
        // The target is cleared first, so a second unbind finds null and throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here, so a new binding needs a line in both
        // places.
        target.imageView = null;
        target.tranResult = null;
        target.artworkMaster = null;
        target.finish = null;
        target.fromLanguage = null;
        target.fromText = null;
        target.fromCopy = null;
        target.toLanguage = null;
        target.toText = null;
        target.toCopy = null;
    }
}
