/*
 * Feeds a photo grid from one AlbumFolder's photo list, with cells sized for three columns. Each
 * cell loads its thumbnail through Glide, square-resized, center-cropped and with rounded corners.
 * Once the image has loaded, the cell shows either an unselected marker or the photo's selection
 * number. A tap toggles the Photo's selected flag and hands it to the presenter, which renumbers
 * the selection and asks the view to refresh, and that rebinds every cell.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.GlideHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Must be non-null before the first tap, since onClick calls it directly.
     */
    AlbumContract.Presenter presenter;

    //设置图片的宽度，为 (屏幕宽度-间隔)/3
    int itemSize = (DisplayUtil.getScreenWidth(LeApplication.getInstance()) - 20) / 3;

    /**
     * 图片加载option
     */
    RequestOptions thumbOptions = new RequestOptions().override(itemSize, itemSize);

    /**
     * With itemSize computed above, a 1080-pixel-wide screen gives (1080 - 20) / 3 = 353, so
     * thumbnails are requested at 353 x 353 and then center-cropped with corners rounded by 10
     * pixels.
     */
    RequestOptions roundOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(10));

    /**
     * This is the folder's own list, assigned by setFolder rather than copied, so loadPhotos on
     * that folder changes what this adapter shows once it is notified.
     */
    List<Photo> photos;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return newViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    public AlbumAdapter(AlbumContract.Presenter presenter, AlbumFolder folder) {
        this.presenter = presenter;
        setFolder(folder);
    }

    /**
     * A null folder shows an empty grid; otherwise the folder's own list is used. Every call
     * notifies a full data change, so all cells rebind.
     */
    public void setFolder(AlbumFolder folder) {
        if (folder == null) {
            photos = new ArrayList<>();
        } else {
            photos = folder.photos;
        }
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored because every cell uses the same layout.
     */
    public ViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        //设置 item 的布局
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_album_photo, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        //绑定ButterKnife
        ButterKnife.bind(holder, view);

        // ButterKnife.bind above fills unselectView and selectText and routes image taps to
        // onClick through AlbumAdapter$ViewHolder_ViewBinding; the Unbinder it returns is not
        // kept.
        return holder;
    }

    public void bindHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(photos.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list, which setFolder leaves when a folder's photos field is null, counts as
        // empty.
        return photos == null ? 0 : photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 未选中标记
         */
        @BindView(R.id.item_album_photo_unselect)
        ImageView unselectView;

        /**
         * 已选中顺序
         */
        @BindView(R.id.item_album_photo_select)
        TextView selectText;

        /**
         * 图片view
         */
        public ImageView imageView;

        /**
         * Set by bind and read by onClick and updateSelectState.
         */
        Photo photo;

        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            // The image view is looked up by hand here because ButterKnife binds the holder only
            // after this constructor returns, and the placeholder load below needs it now.
            imageView = itemView.findViewById(R.id.item_album_photo_image_view);
            GlideHelper.with(itemView)
                    .load(R.drawable.placeholder_big)
                    .apply(thumbOptions)
                    .apply(roundOptions)
                    .into(imageView);
        }

        public void bind(Photo photo) {
            this.photo = photo;

            // Both markers stay hidden until Glide reports the new thumbnail ready, so a recycled
            // cell does not show the previous photo's state over the new image; if the load fails
            // they stay hidden.
            this.selectText.setVisibility(View.INVISIBLE);
            this.unselectView.setVisibility(View.INVISIBLE);

            GlideHelper.with(itemView)
                    .load(photo.path)
                    .apply(thumbOptions)
                    .apply(roundOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Shows the marker that matches photo.selected at the moment the image
                            // arrives.
                            ViewHolder.this.updateSelectState();
                            return false;
                        }
                    })
                    .into(imageView);
            // Orders of 100 and above use the smaller 12 sp text; 1 to 99 use 15 sp.
            if (photo.selectOrder > 99) {
                this.selectText.setTextSize(12);
            } else {
                this.selectText.setTextSize(15);
            }
            // The number is set even for unselected photos, where it is 0 but hidden.
            this.selectText.setText(String.valueOf(photo.selectOrder));
        }

        @OnClick(R.id.item_album_photo_image_view)
        void onClick() {
            // The flag is flipped here first. selectPhoto sets it true again and assigns the
            // order, while unselectPhoto clears it and renumbers. Either one then refreshes the
            // whole adapter.
            this.photo.selected = !this.photo.selected;

            if (this.photo.selected) {
                presenter.selectPhoto(this.photo);
            } else {
                presenter.unselectPhoto(this.photo);
            }
        }

        private void updateSelectState() {
            if (this.photo.selected) {
                this.selectText.setVisibility(View.VISIBLE);
                this.unselectView.setVisibility(View.INVISIBLE);
            } else {
                this.selectText.setVisibility(View.INVISIBLE);
                this.unselectView.setVisibility(View.VISIBLE);
            }
        }

    }
}
