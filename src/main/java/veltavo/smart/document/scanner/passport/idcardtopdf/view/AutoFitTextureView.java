/*
 * A TextureView that can be sized to a set aspect ratio. setAspectRatio stores the ratio and
 * requests a layout. onMeasure then fills the screen width and derives the height from the ratio,
 * or uses the parent's spec sizes while no ratio is set.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class AutoFitTextureView extends TextureView {
  private final String tag = this.getClass().getSimpleName();
  private int ratioWidth = 0;
  private int ratioHeight = 0;

  public AutoFitTextureView(Context context) {
    this(context, null);
  }

  public AutoFitTextureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Zero in either value turns the ratio off, and negative values throw.
   */
  public void setAspectRatio(int width, int height) {
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Size cannot be negative.");
    }
    this.ratioWidth = width;
    this.ratioHeight = height;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // With no ratio set, the spec sizes are used whatever their mode.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    if (0 == ratioWidth || 0 == ratioHeight) {
      setMeasuredDimension(width, height);
    } else {
      // Stretch to the screen width and keep the aspect ratio, unless the ratio size is wider
      int screenwidth=DisplayUtil.getScreenWidth(getContext());
      // Worked example: a ratio of 3x4 on a 1080-wide screen gives 1080x1440, from 4*1080/3. If
      // ratioWidth is wider than the screen, for example 1920x1080 on a 1080 screen, the ratio
      // values are used directly as the pixel size 1920x1080.
      if(ratioWidth>screenwidth){
        setMeasuredDimension(ratioWidth,ratioHeight);
      }else
      setMeasuredDimension(screenwidth, (int)((float)ratioHeight * screenwidth / ratioWidth));
    }
  }

}
