package com.renbeza.eduprojection.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's Glide entry, written by hand in place of the one Glide's annotation processor would
 * generate for an app module named ReGlide. Glide builds its request managers as GlideRequests
 * (see com.bumptech.glide.GeneratedAppGlideModuleImpl), so the cast holds.
 */
public final class ReGlide {
    private ReGlide() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
