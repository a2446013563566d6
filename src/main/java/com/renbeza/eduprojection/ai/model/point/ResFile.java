/*
 * Describes one resource file by name, storage URL and length, all held as strings, and can be
 * serialized. Two instances are equal when name, fileossurl and length all match; booId is not
 * part of equality.
 */
package com.renbeza.eduprojection.ai.model.point;

import java.io.Serializable;
import java.util.Objects;

public class ResFile implements Serializable {

    private String name;
    private String fileossurl;
    private String length;

    private String booId; //图书

    public String getBooId() {
        return booId;
    }

    public void setBooId(String booId) {
        this.booId = booId;
    }

    public ResFile(String name, String fileossurl, String length) {
        this.name = name;
        this.fileossurl = fileossurl;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * Leaves name and length null, so such an instance equals another only if that one also has
     * null name and length.
     */
    public ResFile(String fileossurl) {
        this.fileossurl = fileossurl;
    }

    public ResFile() {
    }

    public String getFileossurl() {
        return fileossurl;
    }

    public void setFileossurl(String fileossurl) {
        this.fileossurl = fileossurl;
    }

    @Override
    public String toString() {
        return "ResFile{" +
                "name='" + name + '\'' +
                ", fileossurl='" + fileossurl + '\'' +
                ", length='" + length + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResFile)) return false;
        ResFile resFile = (ResFile) o;
        return Objects.equals(name, resFile.name) && Objects.equals(fileossurl, resFile.fileossurl) && Objects.equals(length, resFile.length);
    }

    /**
     * Hashes only fileossurl. Equal instances always share fileossurl and therefore a hash, while
     * instances differing only in name or length share a hash too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(fileossurl);
    }
}
