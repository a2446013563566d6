package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.renbeza.eduprojection.utils.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module (named ReGlide), written by hand in place of the class Glide's annotation
 * processor generates; that processor is not run in this build. Glide looks this class up by name
 * when it starts and builds every request manager with its factory, so ReGlide.with hands out
 * GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
