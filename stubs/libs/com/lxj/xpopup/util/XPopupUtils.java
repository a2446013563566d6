// Stand-in for XPopup's XPopupUtils, written for this app's calls; the real library is not served here.
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class XPopupUtils {

    /** Width of the app's window area in pixels. */
    public static int getWindowWidth(Context context) {
        return appSize(context).x;
    }

    /** Height of the app's window area in pixels (the screen without the navigation bar). */
    public static int getAppHeight(Context context) {
        return appSize(context).y;
    }

    private static Point appSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
