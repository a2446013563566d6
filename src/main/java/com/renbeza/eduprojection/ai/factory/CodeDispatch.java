/*
 * Looks up the point for a scanned code in the shared CurrentPoints lists and drops any code that
 * arrives less than 1000 ms after the previous one. Otherwise it passes the code to the handler
 * registered for the point's type, and uses the simple handler when no handler is registered for
 * that type. The factory keeps one long-lived handler per type, so each area's progress lasts
 * across dispatch calls until reset() clears it.
 */
package com.renbeza.eduprojection.ai.factory;

import android.content.Context;
import android.util.Log;

import com.renbeza.eduprojection.ai.factory.handle.TypeHandle;
import com.renbeza.eduprojection.ai.model.point.CurrentPoints;
import com.renbeza.eduprojection.ai.model.point.Point;

/**
 * 处理点击分发
 */
public class CodeDispatch {

    private static String TAG = "CodeDispatch";
    /**
     * 处理分发
     */
    private TypeHandleFactory codeHandleFactory;
    private Context context;
    /**
     * Starts at 0, so the first dispatch always passes the 1000 ms check.
     */
    private long clickTime = 0;

    private Point prePoint;

    public CodeDispatch( Context context) {
        this.context = context;
        codeHandleFactory = new TypeHandleFactory(context);
    }

    /**
     * 分发
     */
    public Point dispatch(String code,boolean bContinue) {
        TypeHandle codeHandle;
        Point point = getPoint(code);
        if (point == null) {
            Log.e(TAG, "未找到对应码值" + code);
        } else {

            // clickTime is updated before the check, so a dropped code also restarts the window.
            // With codes 600 ms apart, the first is handled, and every later one is dropped
            // because each is compared with the one just dropped.
            long time = System.currentTimeMillis() - clickTime;
            clickTime = System.currentTimeMillis();
            // 点击快
            if (time < 1000) {
                Log.e(TAG, "点击间隔为" + time + "毫秒抛弃");
                return point;
            }
            String tag = point.getType();
            codeHandle = codeHandleFactory.getCodeHandle(tag);
            // getCodeHandle returns null for a type key that has no handler, so the simple handler
            // takes over.
            if (codeHandle == null) {
                codeHandle = codeHandleFactory.getCodeHandle(TypeHandle.SIMPLE_TYPE);
            }
            codeHandle.handleCode(code,bContinue);
            // Only codes that reached a handler update prePoint; dropped or unknown codes leave
            // the earlier point in place.
            prePoint = point;
        }
            return point;
    }

    /**
     * 寻找当前位置的点
     */
    private Point getPoint(String code) {
        // Lists are searched in order, and the first list holding the code wins; null means no
        // list has it.
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Point point = CurrentPoints.getInstance().allList.get(i)
                    .getPoint(code);
            if (point != null) {
                return point;
            }
        }
        return null;
    }
    public Point getPrePoint(){
        return prePoint;
    }

    /**
     * 处理后执行重置
     */
    public void reset() {
        codeHandleFactory.reset();
    }

}
