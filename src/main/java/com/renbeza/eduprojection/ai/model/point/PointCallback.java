/*
 * Receives a list of Book objects through a single method, onBookList.
 */
package com.renbeza.eduprojection.ai.model.point;

import java.util.List;

public interface PointCallback {
    public void onBookList(List<Book> bookList);
}
