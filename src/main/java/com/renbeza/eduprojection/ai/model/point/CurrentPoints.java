/*
 * Keeps one process-wide list of Book objects, built lazily by a holder class on the first
 * getInstance call; Point lookups search this list.
 */
package com.renbeza.eduprojection.ai.model.point;

import java.util.ArrayList;
import java.util.List;

public class CurrentPoints {


    public List<Book> allList = new ArrayList<>();

    private CurrentPoints() {

    }

    public static CurrentPoints getInstance() {
        return CurrentPoints.Holder.instance;
    }


    private static class Holder {
        static CurrentPoints instance = new CurrentPoints();
    }

    public void clear(){
        allList.clear();
    }
}
