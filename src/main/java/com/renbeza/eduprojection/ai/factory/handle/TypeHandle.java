/*
 * Base class for the four area handlers. It holds the Context used to launch playback, the type
 * keys that the factory maps, and the title marker. It also gives subclasses lookups over the
 * shared CurrentPoints lists, plus playRes. Subclasses decide which point's resource should play,
 * and playRes opens VideoActivity only for video files.
 */
package com.renbeza.eduprojection.ai.factory.handle;

import android.content.Context;
import android.content.Intent;

import com.renbeza.eduprojection.ai.model.point.CurrentPoints;
import com.renbeza.eduprojection.ai.model.point.Point;
import com.renbeza.eduprojection.ai.model.point.ResFile;
import com.renbeza.eduprojection.ai.utils.TypeUtil;
import com.renbeza.eduprojection.ai.video.VideoActivity;

/**
 * 各类型的处理抽象类
 */
public abstract class TypeHandle {
    public Context context;
    public String TAG = "TypeHandle";
    /**
     * Every handler treats a point whose title equals this marker as an area title.
     */
    public static final String AREA_TAG = "area";
    /**
     * These keys are compared with Point.getType() when CodeDispatch asks the factory for a
     * handler.
     */
    public static final String SIMPLE_TYPE = "0";
    public static final String STEP_TYPE = "1";
    public static final String LINKED_TYPE = "2";
    public static final String SCATTER_TYPE = "3";

    public TypeHandle(Context context) {
        this.context = context;
        typeUtil = new TypeUtil();
    }
    public abstract void handleCode(String code,boolean bContinue);

    public abstract void reset();


    private TypeUtil typeUtil;
    //是否中继 播放的文件是否继续 可能是视频文件连续播放
    public void playRes(ResFile resFile,boolean bContinue) {
        // A null ResFile, or a file judged to be an image or audio, opens nothing from here.
        if (resFile != null) {
            // 仅视频文件在此打开播放页
            if (!typeUtil.isImg(resFile) && !typeUtil.isAudio(resFile) && typeUtil.isVideo(resFile)) {
                Intent intent = new Intent(context,
                        VideoActivity.class);
                // The ResFile is passed to the video screen as an extra under the key "resFile".
                intent.putExtra("resFile", resFile);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 查询点的信息实体
     */
    public Point getPoint(String code) {
        // Searches in the same order as CodeDispatch.getPoint, so both resolve a code to the same
        // point; returns null when no list has it.
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Point point = CurrentPoints.getInstance().allList.get(i)
                    .getPoint(code);
            if (point != null) {
                return point;
            }
        }
        return null;
    }
    /**
     * Same search as getPoint but by area id, and it returns the first match or null.
     */
    public Point getAreaPoint(String areaId) {
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Point point = CurrentPoints.getInstance().allList.get(i)
                    .getAreaPoint(areaId);
            if (point != null) {
                return point;
            }
        }
        return null;
    }
}
