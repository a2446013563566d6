/*
 * Downloads a book catalogue with a form POST and turns the JSON reply into a tree of Book, Paper
 * and Point objects for a PointCallback. getPointList runs the request in rxLifeScope, reads the
 * body as a string and, only when the reply's message is "success", walks data, then each book's
 * papers, then each paper's points in three nested do-while loops. Each Point also gets its
 * paper's type and area id and its book's id. A point's file becomes a ResFile that is attached to
 * the point and also gathered into one flat list per book. The callback is called at most once per
 * request, and only after the whole tree is built.
 */
package com.renbeza.eduprojection.ai.model.point

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.rxLifeScope
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.awaitResult
import rxhttp.toStr
import rxhttp.wrapper.param.RxHttp

class PointViewModel : ViewModel() {

    /**
     * The result arrives only through callback.onBookList; on any other outcome the callback is
     * simply not called.
     */
    fun getPointList(callback: PointCallback) {
        rxLifeScope.launch {

            // The base address comes from the system property eduprojection.server and falls back
            // to a fixed server. It is joined to the path with no separator, so a configured value
            // must end with a slash.
            RxHttp.postForm((System.getProperty("eduprojection.server") ?: "http://203.0.113.10:8085/") + "webapi/cloudbox/getPtrBook.ashx")
                .add("has_detail", "true")
                .toStr()
                .awaitResult {

                    try {
                        val json = JSONObject(it)
                        val message: String = json.optString("message")
                        // TextUtils.equals compares null-safely, and optString gives an empty
                        // message when the key is missing, so any reply other than exactly
                        // "success" skips parsing and the callback.
                        if (TextUtils.equals(message, "success")) {
                            // A missing array counts as an empty one, and a null entry is skipped,
                            // at every level.
                            val data = json.optJSONArray("data") ?: JSONArray()

                            val bookList = arrayListOf<Book>()
                            val bookCount = data.length()
                            // A do-while runs its body before testing, so this count check keeps
                            // an empty array out of the loop.
                            if (bookCount > 0) {
                                var bookIndex = 0
                                do {
                                    val bookItemObj = data.optJSONObject(bookIndex)
                                    if (bookItemObj == null) {
                                        // In a do-while, continue jumps straight to the condition
                                        // and skips the rest of the body, so the index must be
                                        // advanced here or the same null entry would be read
                                        // forever; the paper and point loops below follow the same
                                        // rule.
                                        bookIndex++
                                        continue
                                    }

                                    // optString yields an empty string for a missing key, so a
                                    // book without id or name is still kept.
                                    val bookId = bookItemObj.optString("id")
                                    val bookName = bookItemObj.optString("name")

                                    val bookItem = Book(bookId, bookName)

                                    val papers = bookItemObj.optJSONArray("papers") ?: JSONArray()

                                    val paperList = arrayListOf<Paper>()

                                    // This list is filled across all papers of the current book,
                                    // so it holds every file of the book in paper-then-point
                                    // order.
                                    val resFileList = arrayListOf<ResFile>()

                                    val paperCount = papers.length()
                                    if (paperCount > 0) {
                                        var paperIndex = 0
                                        do {
                                            val paperItemObj = papers.optJSONObject(paperIndex)
                                            if (paperItemObj == null) {
                                                paperIndex++
                                                continue
                                            }

                                            val paperId = paperItemObj.optString("paperid")
                                            val paperAreaId = paperItemObj.optString("areaid")
                                            val paperBookId = paperItemObj.optString("bookid")
                                            val paperType = paperItemObj.optString("type")

                                            // The paper's area id is not stored on the Paper; it
                                            // only reaches the points below.
                                            val paperItem = Paper(paperId, paperBookId, paperType)

                                            val points: JSONArray =
                                                paperItemObj.optJSONArray("points") ?: JSONArray()

                                            val pointList = arrayListOf<Point>()
                                            val pointCount = points.length()
                                            if (pointCount > 0) {
                                                var pointIndex = 0
                                                do {
                                                    val pointItemObj = points.optJSONObject(
                                                        pointIndex
                                                    )
                                                    if (pointItemObj == null) {
                                                        pointIndex++
                                                        continue
                                                    }


                                                    val pointId: String =
                                                        pointItemObj.optString("pointid")
                                                    val pointName: String =
                                                        pointItemObj.optString("title")
                                                    val nextRight: String =
                                                        pointItemObj.optString("nextright")
                                                    val nextWrong: String =
                                                        pointItemObj.optString("nextwrong")


                                                    // The point takes the id of its enclosing paper
                                                    // object, not any paper id from the point's own
                                                    // JSON.
                                                    val pointItem =
                                                        Point(
                                                            pointId,
                                                            paperId,
                                                            pointName,
                                                            nextRight,
                                                            nextWrong
                                                        )


                                                    // All points of one paper therefore share the same
                                                    // type, area id and book id.
                                                    pointItem.type = paperType
                                                    pointItem.areaId = paperAreaId
                                                    pointItem.booId = bookId


                                                    // A point without a file object gets no resFile and
                                                    // adds nothing to the book's list. Example: a book
                                                    // has two papers of three points each, and four of
                                                    // those points have files; each paper holds three
                                                    // points, and resFileList holds four entries.
                                                    val file = pointItemObj.optJSONObject("file")

                                                    if (file != null) {
                                                        val filename = file.optString("filename")
                                                        val fileossurl = file.optString("fileossurl")
                                                        // The length is kept as the raw string, not parsed
                                                        // to a number.
                                                        val trackLen:String =file.optString("length")


                                                        val resFile = ResFile(filename,fileossurl,trackLen)
                                                        resFile.booId=bookId

                                                        pointItem.resFile = resFile
                                                        resFileList.add(resFile)
                                                    }

                                                    pointList.add(pointItem)
                                                    pointIndex++
                                                } while (pointIndex < pointCount)
                                            }

                                            // This is assigned even when the list is empty, so a
                                            // paper with no points still appears, with an empty
                                            // list.
                                            paperItem.list = pointList
                                            paperList.add(paperItem)
                                            paperIndex++
                                        } while (paperIndex < paperCount)
                                    }

                                    bookItem.resFileList = resFileList

                                    bookItem.list = paperList
                                    bookList.add(bookItem)

                                    bookIndex++
                                } while (bookIndex < bookCount)
                            }
                            // This runs once per successful reply with the full list, which is
                            // empty when data is missing or empty.
                            callback.onBookList(bookList)
                        }

                    } catch (e: Exception) {
                        // A parsing exception drops the partly built list without calling the
                        // callback, and an exception thrown from inside onBookList is also caught
                        // and printed here.
                        e.printStackTrace()
                    }
                }

        }

    }

}
