/*
 * Glide hands its builder, registry and manifest question to this class, which forwards each to
 * one LeAppGlideModule instance, so that module alone sets options and components. It sits in
 * Glide's own package because getExcludedModuleClasses and getRequestManagerFactory are
 * package-private in GeneratedAppGlideModule. The factory it returns takes over RequestManager
 * construction, so every manager Glide hands out for a lifecycle comes from here.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import veltavo.smart.document.scanner.passport.idcardtopdf.ImageRequestManager;
import veltavo.smart.document.scanner.passport.idcardtopdf.LeAppGlideModule;

/**
 * The glue Glide 4.8 looks up by name at start: applies LeAppGlideModule and makes every
 * RequestManager an ImageRequestManager (GlideHelper casts to it). Written by hand because the
 * project runs no annotation processor.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final LeAppGlideModule appGlideModule = new LeAppGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so when manifest parsing is on, no module found there is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // Glide's four arguments pass straight through, so lifecycle and child-request
                // tracking work as for any RequestManager.
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
