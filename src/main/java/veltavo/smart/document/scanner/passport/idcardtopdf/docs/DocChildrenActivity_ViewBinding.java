/*
 * Connects DocChildrenActivity's bound fields and click methods to views inside the given source.
 * It looks up each id, casts it to the field's type, stores it on the target, and attaches
 * debounced click listeners. Both the mask and the import button call clickImport. unbind clears
 * the fields and listeners and may run only once.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocChildrenActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared.
     */
    private DocChildrenActivity target;

    /**
     * The clicked views are kept so unbind can remove their listeners after the target's fields
     * are nulled.
     */
    private View vMaskView;
    private View mainWordView;
    private View mainAlbumView;
    private View cameraView;
    private View importView;

    public DocChildrenActivity_ViewBinding(DocChildrenActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask' and method 'clickImport'");
        target.vMask = view;
        vMaskView = view;
        // The debouncing listener drops a click that arrives while a previous one is still being
        // handled, so a double tap triggers one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickImport();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_word, "field 'mainWord' and method 'clickWord'");
        target.mainWord = Utils.castView(view, R.id.main_word, "field 'mainWord'", ImageView.class);
        mainWordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWord();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_album, "field 'mainAlbum' and method 'clickAlbum'");
        target.mainAlbum = Utils.castView(view, R.id.main_album, "field 'mainAlbum'", ImageView.class);
        mainAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAlbum();
            }
        });
        // The content frame only receives the fragment and has no click handler.
        target.docChildrenContent = Utils.findRequiredViewAsType(source, R.id.doc_children_content, "field 'docChildrenContent'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.doc_children_camera, "field 'mCameraView' and method 'clickCamera'");
        target.mCameraView = Utils.castView(view, R.id.doc_children_camera, "field 'mCameraView'", ImageView.class);
        cameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCamera();
            }
        });
        // Shares clickImport with the mask, so tapping either the mask or the cancel icon leaves
        // import mode.
        view = Utils.findRequiredView(source, R.id.doc_children_import, "field 'mIvImport' and method 'clickImport'");
        target.mIvImport = Utils.castView(view, R.id.doc_children_import, "field 'mIvImport'", ImageView.class);
        importView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickImport();
            }
        });
    }

    @Override
    public void unbind() {
        DocChildrenActivity target = this.target;
        // A second unbind throws instead of failing on the already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vMask = null;
        target.mainWord = null;
        target.mainAlbum = null;
        target.docChildrenContent = null;
        target.mCameraView = null;
        target.mIvImport = null;

        // Listeners are removed so the views no longer reference the target through their click
        // handlers.
        vMaskView.setOnClickListener(null);
        vMaskView = null;
        mainWordView.setOnClickListener(null);
        mainWordView = null;
        mainAlbumView.setOnClickListener(null);
        mainAlbumView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        importView.setOnClickListener(null);
        importView = null;
    }
}
