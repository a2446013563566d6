/*
 * Describes one page of a book's paper, identified by id, paperId and booId, and resolves a next
 * page from a shared tree. Each lookup method walks the same path. It finds the first Book in
 * CurrentPoints whose id equals booId, then the first Paper in that book whose id equals paperId,
 * then scans that paper's points in list order for ids built from its arguments. The methods
 * return null when the book, paper or point is missing, so CurrentPoints must be filled before
 * they are called.
 */
package com.renbeza.eduprojection.ai.model.point;

import android.util.Log;

import java.util.List;

public class Point {

    /**
     * Lookups compare the ids of the other points in the paper and never use this point's own id.
     */
    private String id;
    private String paperId;
    private String title;
    private String nextRight;
    private String nextWrong;
    private String areaId;
    private String type;

    /**
     * Package-visible, so code in this package can read it directly; it is otherwise set through
     * setResFile.
     */
    ResFile resFile;

    /**
     * Key matched against Book ids in CurrentPoints; every lookup method calls equals on it, so it
     * must be set before any lookup or a NullPointerException follows.
     */
    private String booId; //图书

    public String getBooId() {
        return booId;
    }

    public void setBooId(String booId) {
        this.booId = booId;
    }

    /**
     * Only the navigation fields are set here; booId, areaId, type and resFile stay null until
     * their setters run.
     */
    public Point(String id, String paperId, String title, String nextRight, String nextWrong) {
        this.id = id;
        this.paperId = paperId;
        this.title = title;
        this.nextRight = nextRight;
        this.nextWrong = nextWrong;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNextRight() {
        return nextRight;
    }

    public void setNextRight(String nextRight) {
        this.nextRight = nextRight;
    }

    public String getNextWrong() {
        return nextWrong;
    }

    public void setNextWrong(String nextWrong) {
        this.nextWrong = nextWrong;
    }

    public void setResFile(ResFile list) {
        this.resFile = list;
    }

    public ResFile getResFile() {
        return resFile;
    }

    /**
     * Leaves out booId, areaId, type and resFile.
     */
    @Override
    public String toString() {
        return "Point{" +
                "id='" + id + '\'' +
                ", paperId='" + paperId + '\'' +
                ", title='" + title + '\'' +
                ", nextRight='" + nextRight + '\'' +
                ", nextWrong='" + nextWrong + '\'' +
                '}';
    }

    //通过图，步骤得到下一个ok页
    public Point getOkPoint(int step, String s, String next) {
        // For each point in list order, three ids are tried, and the first point matching any of
        // them wins, not the first pattern. With step 2, s "a" and next "b" the candidates are
        // "ok_step2", "ok_step2_b" and "ok_step2_a_b".
        Point point = null;
        Book book = null;
        // Takes the first Book with a matching id; later duplicates are never reached.
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Book item = CurrentPoints.getInstance().allList.get(i);
            if (this.booId.equals(item.getId())) {
                book = item;
                break;
            }
        }
        if (null != book) {
            Paper paper = null;
            List<Paper> paperList = book.getList();
            for (int i = 0; i < paperList.size(); i++) {
                Paper item = paperList.get(i);
                // A paper id is only searched inside the book found above, so the same paperId
                // under another book is not matched.
                if (this.paperId.equals(item.getId())) {
                    paper = item;
                    break;
                }
            }
            if (null != paper) {
                List<Point> pointList = paper.getList();
                for (int i = 0; i < pointList.size(); i++) {
                    point = pointList.get(i);
                    if (point.getId().equals("ok_step" + step)) {
                        return point;
                    }
                    if (point.getId().equals("ok_step" + step + "_" + next)) {
                        return point;
                    }

                    if (point.getId().equals("ok_step" + step + "_" + s + "_" + next)) {
                        return point;
                    }
                }
            }
        }
        return null;

    }

    //通过图，步骤得到下一个ng页
    public Point getNgPoint(int step, String s) {

        // Tries "ng_step" plus step, then that id with "_" and s. With step 3 and s "a" the
        // candidates are "ng_step3" and "ng_step3_a", checked per point in list order.
        Point point = null;
        Book book = null;
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Book item = CurrentPoints.getInstance().allList.get(i);
            if (this.booId.equals(item.getId())) {
                book = item;
                break;
            }
        }
        if (null != book) {
            Paper paper = null;
            List<Paper> paperList = book.getList();
            for (int i = 0; i < paperList.size(); i++) {
                Paper item = paperList.get(i);
                if (this.paperId.equals(item.getId())) {
                    paper = item;
                    break;
                }
            }
            if (null != paper) {
                List<Point> pointList = paper.getList();
                for (int i = 0; i < pointList.size(); i++) {
                    point = pointList.get(i);
                    if (point.getId().equals("ng_step" + step)) {
                        return point;
                    }
                    if (point.getId().equals("ng_step" + step + "_" + s)) {

                        return point;

                    }
                }
            }
        }
        return null;
    }

    //得到id为ng的页
    public Point getLinkNG() {
        // Same book and paper search as the other lookups, then returns the first point whose id
        // is exactly "ng".
        Point point = null;
        Book book = null;
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Book item = CurrentPoints.getInstance().allList.get(i);
            if (this.booId.equals(item.getId())) {
                book = item;
                break;
            }
        }
        if (null != book) {
            Paper paper = null;
            List<Paper> paperList = book.getList();
            for (int i = 0; i < paperList.size(); i++) {
                Paper item = paperList.get(i);
                if (this.paperId.equals(item.getId())) {
                    paper = item;
                    break;
                }
            }
            if (null != paper) {
                List<Point> pointList = paper.getList();
                for (int i = 0; i < pointList.size(); i++) {
                    point = pointList.get(i);
                    if (point.getId().equals("ng")) {

                        return point;
                    }
                }
            }
        }
        return null;
    }

    //通过图，当前页，当前序号得到下一个ok页
    public Point getOkPoint(String s, String next) {
        // Step-free variant: with s "a" and next "b" a point matches as "title_b" or "ok_a_b", and
        // the earlier point in the list wins when both exist.
        Point point = null;
        Book book = null;
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Book item = CurrentPoints.getInstance().allList.get(i);
            if (this.booId.equals(item.getId())) {
                book = item;
                break;
            }
        }
        if (null != book) {
            Paper paper = null;
            List<Paper> paperList = book.getList();
            for (int i = 0; i < paperList.size(); i++) {
                Paper item = paperList.get(i);
                if (this.paperId.equals(item.getId())) {
                    paper = item;
                    break;
                }
            }
            if (null != paper) {
                List<Point> pointList = paper.getList();
                for (int i = 0; i < pointList.size(); i++) {
                    point = pointList.get(i);

                    // Logs every point visited together with the ok id being sought, so one call
                    // writes up to one line per point in the paper.
                    Log.v("TAG", point.getId() + "-------ok_" + s + "_"+next);

                    if (point.getId().equals("title_"+next)) {
                        return point;
                    }

                    if (point.getId().equals("ok_" + s + "_"+next)) {
                        return point;
                    }
                }
            }
        }
        return null;
    }

    //通过图，当前页，当前序号得到下一个ng页
    public Point getNgPoint(String s) {
        // Looks for the single id "ng_" plus s, for example "ng_a" when s is "a"; returns null
        // when it is absent.
        Point point = null;
        Book book = null;
        for (int i = 0; i < CurrentPoints.getInstance().allList.size(); i++) {
            Book item = CurrentPoints.getInstance().allList.get(i);
            if (this.booId.equals(item.getId())) {
                book = item;
                break;
            }
        }
        if (null != book) {
            Paper paper = null;
            List<Paper> paperList = book.getList();
            for (int i = 0; i < paperList.size(); i++) {
                Paper item = paperList.get(i);

                if (this.paperId.equals(item.getId())) {
                    paper = item;
                    break;
                }
            }
            if (null != paper) {
                List<Point> pointList = paper.getList();
                for (int i = 0; i < pointList.size(); i++) {
                    point = pointList.get(i);
                    if (point.getId().equals("ng_" + s)) {
                        return point;
                    }
                }
            }
        }
        return null;
    }


}
