package com.renbeza.eduprojection.ai.model.point;

import java.util.ArrayList;
import java.util.List;

/**
 * One paper of a book; type picks the handler of its points (see TypeHandle).
 */
public class Paper {

    private String id;
    private String bookId;
    private String type;
    private List<Point> list = new ArrayList<>();

    public Paper(String id, String bookId, String type) {
        this.id = id;
        this.bookId = bookId;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public List<Point> getList() {
        return list;
    }

    public void setList(List<Point> list) {
        this.list = list;
    }
}
