// Stand-in for XPopup's LoadingPopupView, written for this app's calls; the real library is not served here.
// The title goes to the TextView with id "tv_title" in the layout given to XPopup.Builder.asLoading.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private final int layoutId;
    private CharSequence title;
    private TextView titleView;

    public LoadingPopupView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        titleView = findViewById(context.getResources().getIdentifier("tv_title", "id", context.getPackageName()));
        setTitle(title);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }
}
