/*
 * Web API endpoint strings kept as public instance fields, so code must create a Config to read
 * them.
 */
package com.renbeza.eduprojection.ai.utils;

public class Config {

    public String URL = "http://203.0.113.10:8085/webapi/cloudbox/getPtrBook.ashx";
    public String CHECK_RES = "http://203.0.113.10:8085/webapi/cloudbox/getFileList.ashx";
    public String DELETE_RES = "http://203.0.113.10:8085/webapi/cloudbox/getFileListDeleted.ashx";

    public String BASE_URL = "http://api.example/API.ashx";
}
