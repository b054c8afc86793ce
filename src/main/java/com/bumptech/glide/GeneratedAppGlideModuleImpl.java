/*
 * Forwards Glide's setup hooks (builder options, component registration and the manifest parsing
 * switch) to one GlideConfigModule. It excludes no modules. Each time Glide asks for a request
 * manager factory, it returns a new GeneratedRequestManagerFactory, so request managers come back
 * as GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sq.image.glide.GlideConfigModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands the app's @GlideModule (GlideConfigModule) and its request manager (GlideRequests) to
 * Glide, which looks this class up by name; Glide's annotation processor would write it.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfigModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The module is built once here and takes every call below, so any state it keeps lasts as
        // long as this object.
        appGlideModule = new GlideConfigModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set names no module class for Glide to skip.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
