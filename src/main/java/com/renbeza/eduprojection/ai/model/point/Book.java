package com.renbeza.eduprojection.ai.model.point;

import java.util.ArrayList;
import java.util.List;

/**
 * One book of the reading pen: its papers and the files of all their points.
 */
public class Book {

    private String id;
    private String name;
    private List<Paper> list = new ArrayList<>();
    private List<ResFile> resFileList = new ArrayList<>();

    public Book(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public List<Paper> getList() {
        return list;
    }

    public void setList(List<Paper> list) {
        this.list = list;
    }

    public List<ResFile> getResFileList() {
        return resFileList;
    }

    public void setResFileList(List<ResFile> resFileList) {
        this.resFileList = resFileList;
    }

    /**
     * The first point of this book, in paper order, whose id is the code; null when none is.
     */
    public Point getPoint(String code) {
        for (Paper paper : list) {
            for (Point point : paper.getList()) {
                if (point.getId().equals(code)) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * The title point of an area: the point whose id is the area id; null when none is.
     */
    public Point getAreaPoint(String areaId) {
        return getPoint(areaId);
    }
}
