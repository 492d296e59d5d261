/*
 * Configures Glide for the app: manifest modules are not read, the memory cache is capped at 50 *
 * 1024 * 1024 = 52,428,800 bytes, and String models are loaded into InputStreams through
 * ResizeUrlLoader, appended after the String loaders already registered.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.image.ResizeUrlLoader;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import java.io.InputStream;

public final class LeAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(50 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        registry.append(String.class, InputStream.class, new ResizeUrlLoader.Factory());
    }
}
