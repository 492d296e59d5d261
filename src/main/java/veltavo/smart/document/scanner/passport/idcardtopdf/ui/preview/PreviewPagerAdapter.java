/*
 * Supplies full-size preview pages to a ViewPager, one PreviewImageView per PreviewWrapper in the
 * caller's list. instantiateItem reuses a view cached for the wrapper if one is held, loads the
 * document image into it and adds it to the container. destroyItem clears the image, removes the
 * view and drops it from the cache. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager destroy its pages and build them again from the current
 * list.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageLoader;
import veltavo.smart.document.scanner.passport.idcardtopdf.image.LoadOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewWrapper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.PreviewImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewPagerAdapter extends PagerAdapter {
  private PageRecycler adapter;
  private Context context;
  private ArrayList<PreviewWrapper> previews;
  /**
   * Looks views up by the wrapper's equals and hashCode. Entries live only while their page is
   * attached.
   */
  private HashMap<PreviewWrapper, PreviewImageView> viewCache = new HashMap<>();

  public PreviewPagerAdapter(Context context, ArrayList<PreviewWrapper> previews, PageRecycler adapter) {
    this.context = context;
    this.previews = previews;
    this.adapter = adapter;

  }

  /**
   * Declares no methods and nothing here calls it.
   */
  public interface PageRecycler {
  }

  // Always recreate pages when the data set changes
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final PreviewWrapper wrapper = previews.get(position);
    // Reuses a view still cached for this wrapper, otherwise builds a new one.
    PreviewImageView viewPage = viewCache.get(wrapper);
    if (null == viewPage) {
      viewPage = new PreviewImageView(context);
    }
    // The image is loaded again even into a reused view.
    ImageLoader.getInstance().load(context, viewPage, new LoadOptions.Builder().setFilePath(FileUtils.getExistingPath(wrapper.document)).build());
    container.addView(viewPage);
    // destroyItem drops this cache entry again when the page goes.
    viewCache.put(wrapper, viewPage);
    return viewPage;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The page object is the view itself. Once items are removed from previews, the position is
    // the page's old one and may name another page or none, so it is not used for the lookup.
    ImageView viewPage = (ImageView) object;
    if (null != viewPage) {
      //回收内存空间
      viewPage.setImageBitmap(null);
      recycleImage(viewPage);
      container.removeView(viewPage);
      // Removal goes by value because destroyItem gets no wrapper. Only the first entry that maps
      // to this view is removed.
      viewCache.values().remove(viewPage);
    }
  }

  @Override
  public int getCount() {
    return previews.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Pages are the views themselves, so identity is enough to match them.
    return view == object;
  }

  /**
   * Recycles the bitmap behind a BitmapDrawable unless it is already recycled. Other drawable
   * types and a null view are ignored. A recycled bitmap cannot be drawn, so the view must no
   * longer display it.
   */
  public void recycleImage(ImageView iv) {
    if (iv == null) {
      return;
    }
    Drawable drawable = iv.getDrawable();
    if (drawable != null && drawable instanceof BitmapDrawable) {
      BitmapDrawable bd = (BitmapDrawable) drawable;
      Bitmap bitmap = bd.getBitmap();
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }
    // This only requests a collection and does not force one.
    System.gc();
  }
}
