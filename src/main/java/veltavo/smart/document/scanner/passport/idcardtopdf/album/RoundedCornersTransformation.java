/*
 * A Glide transformation that center-crops an image to the requested size and then redraws it with
 * rounded corners of a fixed pixel radius.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class RoundedCornersTransformation extends CenterCrop {
    private int radius = 0;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corner arcs are cut at the final output size, not at the source
        // size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;
        //创建一个与原图一样大小的bitmap，且为ARGB_8888格式
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Glide's pool.get returns a bitmap holding only transparent pixels, so everything outside
        // the rounded rectangle stays transparent.
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //用原图作为着色器，绘制圆角矩形
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // The radius is used for both x and y, giving circular corners; a radius of 0 draws a
        // plain rectangle.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return result;
    }
}
