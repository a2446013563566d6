/*
 * Handles scatter areas, where a main point is clicked first and its sub-points are checked
 * against it. A title click makes the area active and clears the count. A clicked point counts as
 * a main point when getOkPoint with its own id and code returns an entry; it then becomes the
 * previous point and its OK resource plays. Later codes in the area are matched against that main
 * point's next-right list: right codes play the OK point keyed by the main id and the code, and
 * wrong codes play the main point's NG point only while the count is below 2.
 */
package com.renbeza.eduprojection.ai.factory.handle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renbeza.eduprojection.ai.model.point.Point;
import com.renbeza.eduprojection.ai.model.point.ResFile;

/**
 * 处理散点
 */
public class ScatterTypeHandle extends TypeHandle {


    private Point activePoint;
    /**
     * 上一个点
     */
    private Point prePoint;
    /**
     * 散点步数
     */
    private int step = 0;

    /**
     * Holds the last right code, or an empty string when there is none yet. The step count rises
     * only when a right code differs from this one, so the right codes A, A, B give a step of 2.
     */
    private String stepNum = "";


    public ScatterTypeHandle(Context context) {
        super(context);
    }

    @Override
    public void handleCode(String code,boolean bContinue) {
        Point point = getPoint(code);
        if (point!=null) {
            String areaId = point.getAreaId() ;
            String title = point.getTitle();

            Log.v(TAG, areaId+">areaId<--Scatter--title====" + title);
            // 当前点击点为标题
            if (TextUtils.equals(title, AREA_TAG)) {
                Log.e(TAG, "切换到标题" + code);
                // The title click clears the count, but prePoint is not cleared.
                activePoint = point;
                step = 0;
                stepNum = "";
                playRes(point.getResFile(),bContinue);
            } else {
                if (activePoint != null) {
                    // 当前点击点所属标题为正在活动的标题
                    if (TextUtils.equals(areaId, activePoint.getId())) {
                        // 散点主体
                        Point okPoint = point.getOkPoint(point.getId(), code);
                        // A non-null result is what marks the clicked point as a main point in
                        // this method.
                        if (okPoint != null) {
                            step = 0;
                            stepNum = "";
                            // Each main point starts a fresh count, so wrong codes are answered
                            // again after a new main point is chosen.
                            prePoint = point;
                            playRes(okPoint.getResFile(),bContinue);
                        } else {
                            // 已点击过散点主体
                            if(prePoint != null) {
                                Log.v(TAG, "当前点不是散点主体，进行right or wrong处理");
                                String[] rightArr = prePoint.getNextRight().split(",");
                                boolean isRight = false;
                                for (int i = 0; i < rightArr.length; i++) {
                                    String rightCode = rightArr[i];
                                    if (code.equals(rightCode)) {
                                        // right
                                        isRight = true;
                                        // Clicking the same right code twice in a row is not
                                        // counted again.
                                        if (!stepNum.equals(code)) {
                                            step++;
                                        }
                                        stepNum = code;
                                        // The OK resource is looked up through the clicked point,
                                        // keyed by the main point's id and the code.
                                        playOkStep(point, prePoint.getId(), code,bContinue);
                                        break;
                                    }
                                }
                                if (!isRight) {
                                    // Once two right clicks have been counted, wrong codes are
                                    // ignored. For example, after A and then B, a wrong code plays
                                    // nothing until a main point or a title resets the count.
                                    if (step < 2) {
                                        // wrong
                                        playNgStep(point, prePoint.getId(),bContinue);
                                    }
                                }
                            }else{
                                // Before any main point has been clicked, a non-main point in the
                                // area just plays its own resource.
                                ResFile resFile = point.getResFile();
                                if (resFile != null) {
                                    playRes(resFile,bContinue);
                                }

                            }

                        }
                    } else {
                        Log.e(TAG, "请切换到对应标题" + code);
                    }
                } else {
                    Log.e(TAG, "请点击标题" + code);
                }
            }
        }
    }
    private void playOkStep(Point point, String preCode, String stepCode,boolean bContinue) {
        Log.e(TAG, "当前ok，前一个点：" + preCode + "点：" + stepCode);
        Point okPoint = point.getOkPoint(preCode, stepCode);
        if (okPoint != null) {
            playRes(okPoint.getResFile(),bContinue);
        }
    }

    private void playNgStep(Point point, String preCode,boolean bContinue) {
        Log.e(TAG, "当前er，点：" + preCode);
        Point ngPoint = point.getNgPoint(preCode);
        if (ngPoint != null) {
            playRes(ngPoint.getResFile(),bContinue);
        }
    }

    /**
     * Clears the main point and the count but keeps the active title.
     */
    @Override
    public void reset() {
        prePoint = null;
        step = 0;
        stepNum = "";
    }
}
