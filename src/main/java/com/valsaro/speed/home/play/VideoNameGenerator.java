/*
 * Names video-cache files by the MD5 of the given URL, via RootFile.md5.
 */
package com.valsaro.speed.home.play;

import com.danikula.videocache.file.FileNameGenerator;
import com.valsaro.speed.file.RootFile;

public class VideoNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String s) {


        return RootFile.md5(s);
    }
}
