/*
 * Classifies a ResFile as image, audio or video by lowercasing the text after the last dot of its
 * name and looking it up in three extension lists that share no entry, so at most one of the three
 * checks is true for any file.
 */
package com.renbeza.eduprojection.ai.utils;

import com.renbeza.eduprojection.ai.model.point.ResFile;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a resource's kind by the extension of its file name, e.g. "page1.mp4" is a video.
 */
public class TypeUtil {

    private static final List<String> IMG = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "amr", "flac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "webm", "m3u8");

    public boolean isImg(ResFile resFile) {
        return IMG.contains(suffix(resFile));
    }

    public boolean isAudio(ResFile resFile) {
        return AUDIO.contains(suffix(resFile));
    }

    public boolean isVideo(ResFile resFile) {
        return VIDEO.contains(suffix(resFile));
    }

    private String suffix(ResFile resFile) {
        String name = resFile.getName();
        // A null name gives the empty suffix, which no list holds, so all three checks return
        // false.
        if (name == null) {
            return "";
        }
        // With no dot, lastIndexOf gives -1, so the whole name is the suffix: "MP4" counts as a
        // video, while "a.tar.GZ" gives "gz", which no list holds.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
