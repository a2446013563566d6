// Stand-in for XPopup's CenterPopupView, written for this app's calls; the real library is not served here.
// The popup is a full-screen overlay added to the current activity's content view, with its
// layout (getImplLayoutId) centred in it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends FrameLayout {

    /** Set by XPopup.Builder. */
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;

    private View implView;
    private View focusBeforeShow;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Width of the popup's layout in pixels; 0 keeps the layout's own width. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Height of the popup's layout in pixels; 0 keeps the layout's own height. */
    protected int getPopupHeight() {
        return 0;
    }

    /** Called once, after the layout is inflated and before the popup is first shown. */
    protected void onCreate() {
    }

    /** Called each time the popup has been put on screen. */
    protected void onShow() {
    }

    /** Called when the popup has been taken off the screen. */
    protected void onDestroy() {
    }

    public CenterPopupView show() {
        if (getParent() != null) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (implView == null) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams lp = (LayoutParams) implView.getLayoutParams();
            if (getMaxWidth() > 0) {
                lp.width = getMaxWidth();
            }
            if (getPopupHeight() > 0) {
                lp.height = getPopupHeight();
            }
            lp.gravity = Gravity.CENTER;
            addView(implView, lp);
            onCreate();
        }
        focusBeforeShow = activity.getCurrentFocus();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (focusBeforeShow != null) {
            focusBeforeShow.requestFocus();
            focusBeforeShow = null;
        }
        onDestroy();
    }

    /** Back is taken by the popup: it dismisses it when allowed, and never reaches the screen below. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (dismissOnBackPressed && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** D-pad focus moves only among the popup's own views. */
    @Override
    public View focusSearch(View focused, int direction) {
        return FocusFinder.getInstance().findNextFocus(this, focused, direction);
    }

    /** Touches never reach the screen below; one outside the layout dismisses when allowed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean inside = implView != null && x >= implView.getLeft() && x < implView.getRight()
                    && y >= implView.getTop() && y < implView.getBottom();
            if (!inside) {
                dismiss();
            }
        }
        return true;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
