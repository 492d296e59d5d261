/*
 * Shows one document image for an edit tab, taken from the "preview_wrapper" argument, and
 * animates the image when the rotation changes. The image is loaded in onViewCreated, after
 * onCreateView has bound the view and read the arguments.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterItem;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ViewAnimUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class EditFragment extends BaseFragment implements EditActivity.EditCallback {
    @BindView(R.id.edit_img)
    ImageView imageView;
    private PreviewWrapper previewWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null){
            previewWrapper = bundle.getParcelable("preview_wrapper");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadImage();
        super.onViewCreated(view, savedInstanceState);
    }
    private void loadImage(){
        // With no arguments or no document, nothing is loaded and the image view stays empty.
        if (previewWrapper == null || previewWrapper.document == null){
            return;
        }
        // An empty imagePath selects the origin path. Otherwise the crop path is used if set,
        // falling back to the origin path; for example, imagePath set with an empty cropPath loads
        // originPath.
        String filePath = TextUtils.isEmpty(previewWrapper.imagePath) ? previewWrapper.document.originPath : TextUtils.isEmpty(previewWrapper.document.cropPath) ? previewWrapper.document.originPath : previewWrapper.document.cropPath;
        ImageLoader.getInstance().load(getContext(), imageView,
                new LoadOptions.Builder()
                        .setFilePath(filePath)
                        .build());
    }

    @Override
    public void onFilterChanged(FilterItem item) {

    }

    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
        // Animates from 90 degrees before the wrapper's rotation up to that rotation, so a
        // rotation of 90 turns the view from 0 to 90.
        ViewAnimUtils.rotate(imageView,previewWrapper.getRotation() - 90,previewWrapper.getRotation());
    }

    @Override
    public void onImagePathChanged(String imagePath) {
    }
}
