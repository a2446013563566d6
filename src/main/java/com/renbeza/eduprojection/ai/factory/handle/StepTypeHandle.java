/*
 * Runs numbered steps inside an area. A title click sets the step to 1 and makes the title the
 * previous point. Each code in the previous point's next-right list then plays the OK point looked
 * up by step number, previous point id and code, becomes the previous point, and increments the
 * step. Any other code plays the NG point for the current step and previous point without
 * advancing. When the previous point lists no next-right codes, any code of the area is accepted
 * as the next step.
 */
package com.renbeza.eduprojection.ai.factory.handle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renbeza.eduprojection.ai.model.point.Point;

/**
 * 分步骤 针对步骤同一标准化 区域内不存在顺序点顺序执行
 */
public class StepTypeHandle extends TypeHandle {
    private Point activePoint;
    /**
     * 上一个点
     */
    private Point prePoint;
    /**
     * 步骤数
     */
    private int step = 1;

    public StepTypeHandle(Context context) {
        super(context);
    }

    @Override
    public void handleCode(String code,boolean bContinue) {
        Point point = getPoint(code);
        if (point!=null) {
            String areaId = point.getAreaId() ;
            String title = point.getTitle();

            Log.v(TAG, areaId+">areaId<--Step--title====" + title);
            // 当前点击点为标题
            if (TextUtils.equals(title, AREA_TAG)) {
                Log.e(TAG, "切换到标题" + code);
                // The step is 1-based and names the step expected next. For example, a title
                // followed by two right clicks looks up OK points with steps 1 and 2, and leaves
                // the step at 3.
                step = 1;
                activePoint = point;
                prePoint = point;
                playRes(point.getResFile(),bContinue);

            } else {
                // 已有活动标题
                if (activePoint != null) {
                    // 当前点击点所属标题为正在活动的标题
                    if (TextUtils.equals(areaId, activePoint.getId())) {
                        // prePoint is null here only after reset() while a title is still active.
                        if (prePoint == null) {
                            // The area point that getAreaPoint returns takes the title's place as
                            // the source of the first-step list and the id used in lookups.
                            Point linkPoint = getAreaPoint(point.getAreaId());
                            // 第一步
                            String[] right = linkPoint.getNextRight().split(",");
                            boolean isRight = false;
                            for (int i = 0; i < right.length; i++) {
                                String rightCode = right[i];
                                if (code.equals(rightCode)) {
                                    isRight = true;
                                    prePoint = point;
                                    playOkStep(point, linkPoint.getId(), code,step,bContinue);
                                    // The step increases only after playback, so the lookup used
                                    // the number of the step just completed.
                                    step++;
                                    break;
                                }
                            }
                            if (!isRight) {
                                // A wrong code leaves both the step and prePoint unchanged, so the
                                // same step can be retried.
                                playNgStep(point, linkPoint.getId(), step,bContinue);
                            }
                        } else {
                            if (!prePoint.getNextRight().isEmpty()) {
                                String[] right = prePoint.getNextRight().split(",");
                                boolean isRight = false;
                                // code是否是前一个的正确步骤
                                for (int i = 0; i < right.length; i++) {
                                    String rightCode = right[i];
                                    if (code.equals(rightCode)) {
                                        Point clickpoint = getPoint(code);
                                        if (clickpoint != null) {
                                            isRight = true;
                                            // This call comes before prePoint is reassigned
                                            // because the OK lookup needs the old previous point's
                                            // id.
                                            playOkStep(point, prePoint.getId(), code,step,bContinue);
                                            prePoint = point;
                                            step++;
                                            break;
                                        }
                                    }
                                }
                                if (!isRight) {
                                    playNgStep(point, prePoint.getId(), step,bContinue);
                                }
                            } else {
                                // Open step: the code is accepted with the old previous id, and
                                // then the chain advances.
                                playOkStep(point, prePoint.getId(), code,step,bContinue);
                                prePoint = point;
                                step++;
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




    /**
     * Looks up the NG point through the clicked point by step and previous id, and plays nothing
     * when there is none.
     */
    private void playNgStep(Point point, String preCode, int step,boolean bContinue) {
        Log.e(TAG, "当前er步数" + step + "点：" + preCode);
        Point steNG = point.getNgPoint(step,preCode);
        if(steNG !=null){
            playRes(steNG.getResFile(),bContinue);
        }

    }

    private void playOkStep(Point point, String preCode, String stepCode, int step,boolean bContinue) {
        Log.e(TAG, "当前ok步数" + step + "前一个点：" + preCode + "点：" + stepCode);
        Point okPoint = point.getOkPoint(step,preCode, stepCode);
        if(okPoint !=null){
            playRes(okPoint.getResFile(),bContinue);
        }
    }

    /**
     * Restores step 1 and clears the chain, but keeps activePoint, so the next code goes through
     * the first-step branch.
     */
    @Override
    public void reset() {
        prePoint = null;
        step = 1;
    }

}
