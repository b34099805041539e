/*
 * Builds the fixed on-disk layout for chat media under the app root, and maps a media type and
 * file name to a File inside it. The paths are static constants computed once when the class
 * loads, so USERPATH uses whatever user key HCApplication holds at that moment.
 */
package com.easemob.chatui.utils;

import android.os.Environment;

import com.rennotia.healthcenter.HCApplication;
import com.rennotia.healthcenter.util.Common;

import java.io.File;

public class FileDirUtils {

    public final static String BASEPATH = Common.HC_ROOT_PATH+"/Huanxin/";
    public final static String USERPATH = BASEPATH+ HCApplication.getInstance().getUserKey()+"/";
    public final static String VIDEOPATH = USERPATH +"video/";
    public final static String IMAGEPATH = USERPATH+"image/";
    public final static String AUDIOPATH = USERPATH+"audio/";
    public final static String VIDEOTHUMBPATH = VIDEOPATH +"thumbimg/";
    public final static String VIDEOFILEPATH = VIDEOPATH +"videofile/";

    /**
     * 创建文件目录
     */
    public static void mkDir(File file) {
        // Creates missing parents first by recursion and then this directory, so a deep path
        // behaves like mkdirs; the results of mkdir are ignored.
        if(file.getParentFile().exists()) {
            file.mkdir();		// 假如上层父目录已经存在，直接在当前目录创建文件夹就可以了
        } else {
            // else里面创建本层
            mkDir(file.getParentFile());// 递归先去创建上层父目录
            file.mkdir();
        }

    }

    public static void createFilePath() {
        // Directories are made only when external storage is mounted; VIDEOPATH itself gets
        // created as the parent of its two subfolders.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            FileDirUtils.mkDir(new File(FileDirUtils.IMAGEPATH));
            FileDirUtils.mkDir(new File(FileDirUtils.AUDIOPATH));
            FileDirUtils.mkDir(new File(FileDirUtils.VIDEOTHUMBPATH));
            FileDirUtils.mkDir(new File(FileDirUtils.VIDEOFILEPATH));
        }
    }


    /**
     * Returns null for any type other than img, audio or video; isThumb matters only for video.
     */
    public static File getFile(String type, final String fileName, boolean isThumb) {
        File f = null;

        if("img".equals(type)){
            f = new File(FileDirUtils.IMAGEPATH+fileName);
        }else if("audio".equals(type)){
            f = new File(FileDirUtils.AUDIOPATH+fileName);
        }else if("video".equals(type)){
            if(isThumb){
                f = new File(FileDirUtils.VIDEOTHUMBPATH+fileName);
            }else{
                f = new File(FileDirUtils.VIDEOFILEPATH+fileName);
            }
        }

        return f;
    }
}
