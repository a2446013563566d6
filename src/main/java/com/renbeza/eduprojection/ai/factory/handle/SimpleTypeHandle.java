/*
 * Plays a point's resource whenever the point belongs to the active area, with no ordering.
 * Clicking a title makes it active and plays its resource; any other point plays only if its area
 * id equals the active title's id, and otherwise a log line is written. No step state is kept, so
 * reset() has nothing to clear and activePoint persists across resets.
 */
package com.renbeza.eduprojection.ai.factory.handle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renbeza.eduprojection.ai.model.point.Point;

/**
 * 简单之间为独特点 每个点都可以响应 不依赖前置动作
 */
public class SimpleTypeHandle extends TypeHandle {
    /**
     * Null until a title has been clicked, so until then every non-title code is only logged.
     */
    private Point activePoint;

    public SimpleTypeHandle(Context context) {
        super(context);
    }

    @Override
    public void handleCode(String code,boolean bContinue) {
        Point point = getPoint(code);
        if (point!=null) {
            String areaId = point.getAreaId() ;
            String title = point.getTitle();

            Log.v(TAG, areaId+">areaId<--Simple--title====" + title);
            // 当前点击点为标题
            if (TextUtils.equals(title, AREA_TAG)) {
                Log.e(TAG, "切换到标题" + code);
                activePoint = point;
                playRes(point.getResFile(),bContinue);
            } else {
                // 已有活动标题
                if (activePoint != null) {
                    // 当前点击点所属标题为正在活动的标题
                    if (TextUtils.equals(areaId, activePoint.getId())) {
                        playRes(point.getResFile(),bContinue);
                    } else {
                        Log.e(TAG, "请切换到对应标题" + code);
                    }
                } else {
                    Log.e(TAG, "请点击标题" + code);
                }
            }
        }
    }
    /**
     * Nothing to clear: the active title is meant to persist.
     */
    @Override
    public void reset() {
    }
}
