/*
 * Enforces an ordered chain of points inside an area. Clicking a title makes that area active and
 * also records the title as the previous point. After that, a code is accepted only if it appears
 * in the previous point's comma-separated next-right list; the accepted point becomes the new
 * previous point, and its resource plays. A rejected code plays the previous point's next-wrong
 * resource when the code equals it, or the clicked point's NG resource when no next-wrong is set.
 * Codes from another area, or codes clicked before any title, are only logged.
 */
package com.renbeza.eduprojection.ai.factory.handle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renbeza.eduprojection.ai.model.point.Point;

/**
 * 顺序点
 */
public class LinkedTypeHandle extends TypeHandle {
    /**
     * The last title clicked; each point's area id is compared with its id. reset() keeps it, so
     * the area stays active.
     */
    private Point activePoint;
    /**
     * 上一个点
     */
    private Point prePoint;

    public LinkedTypeHandle(Context context) {
        super(context);
    }


    @Override
    public void handleCode(String code,boolean bContinue) {
        Point point = getPoint(code);
        if (point!=null) {
            String areaId = point.getAreaId() ;
            String title = point.getTitle();

            Log.v(TAG, areaId+">areaId<--Link--title====" + title);
            if (TextUtils.equals(title, AREA_TAG)) {
                Log.e(TAG, "切换到标题" + code);
                activePoint = point;
                // Using the title as the previous point means the first step is checked against
                // the title's own next-right list.
                prePoint = point;
                playRes(point.getResFile(),bContinue);
            } else {
                if (activePoint != null) {
                    // point是点击点的实体
                    if (TextUtils.equals(areaId, activePoint.getId())) {
                        // prePoint is null here only after reset() while a title is still active.
                        // In that case, the point that getAreaPoint returns for the clicked
                        // point's area supplies the first-step lists.
                        if (prePoint == null) {

                            // point所属area的实体
                            Point linkPoint = getAreaPoint(point.getAreaId());
                            // 第一步
                            String[] right = linkPoint.getNextRight().split(",");
                            boolean isRight = false;
                            for (int i = 0; i < right.length; i++) {
                                if (code.equals(right[i])) {
                                    Point clickpoint = getPoint(code);
                                    if (clickpoint != null) {
                                        isRight = true;
                                        // The clicked point now governs the next step. For
                                        // example, if the list is "A,B" and A lists "C", then
                                        // clicking A and then C advances the chain, while clicking
                                        // C first is rejected.
                                        prePoint = point;
                                        playRes(clickpoint.getResFile(),bContinue);
                                        break;
                                    }
                                }
                            }
                            // If next-wrong is set but differs from the code, nothing plays and
                            // the chain does not move.
                            if (!isRight) {
                                String wrong = linkPoint.getNextWrong();
                                if (TextUtils.isEmpty(wrong)) {
                                    Log.e(TAG, "错误步数：" + code);
                                    playNg(point,bContinue);
                                }else{
                                    if (code.equals(wrong)) {
                                        Point clickpoint = getPoint(wrong);
                                        if (clickpoint != null) {
                                            playRes(clickpoint.getResFile(),bContinue);
                                        }
                                    }
                                }

                            }
                        } else {
                            // An empty next-right list leaves the next step open: any point of the
                            // active area is accepted and becomes the previous point, as in the
                            // else branch below.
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
                                            prePoint = point;
                                            playRes(clickpoint.getResFile(),bContinue);
                                            break;
                                        }
                                    }
                                }
                                if (!isRight) {
                                    String wrong = prePoint.getNextWrong();
                                    if (TextUtils.isEmpty(wrong)) {
                                        Log.e(TAG, "错误步数：" + code);
                                        playNg(point,bContinue);
                                        return;
                                    }else{
                                        // A matching next-wrong code plays its resource but leaves
                                        // prePoint unchanged, so the user stays on the same step.
                                        if (code.equals(wrong)) {
                                            Point clickpoint = getPoint(wrong);
                                            if (clickpoint != null) {
                                                playRes(clickpoint.getResFile(),bContinue);
                                            }
                                            return;
                                        }
                                    }

                                    // A code that matches neither list is only logged, and nothing
                                    // plays.
                                    Log.e(TAG, "错误步数：" + code);
                                }
                            } else {
                                // Accepting the point here is what advances an open step.
                                prePoint = point;
                                playRes(point.getResFile(),bContinue);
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
     * Plays the NG point linked to the clicked point; nothing plays when that point has none.
     */
    private void playNg(Point point,boolean bContinue) {
        Point ng = point.getLinkNG();
        if(ng!= null){
            playRes(ng.getResFile(),bContinue);
        }
    }

    /**
     * Only the chain position is cleared. activePoint is kept, so the next code in that area goes
     * through the first-step branch.
     */
    @Override
    public void reset() {
        prePoint = null;
    }
}
