/*
 * Keeps a timestamp file, awCacheTime, under the aiwancache directory on external storage and uses
 * it to expire cached pictures. readCacheTime returns the file's text; when reading fails, it
 * writes PageInfo.now() there and returns that instead. deleteExpiredPicCache parses the current
 * time and the stored time with the same pattern. Once they are at least 6 whole days apart, it
 * deletes the pic directory and writes a fresh timestamp. writeCacheTime calls
 * AdCacheHelper.ensurePicDir() before writing, and failures are only logged.
 */
package com.privino;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 用于缓存图片
 *
 */
public class CacheManager
{
    /**
     * 获取缓存图片时间，如果超过意味着缓存过期
     * 先到目录/sdcard/aiwancache获取文件awCacheTime的时间，如果没有就将当前时间写入文件awCacheTime的内安歇
     * 返回时间
     * @return 时间字符串
     */
    protected static String readCacheTime()
    {
        //将文件内容存储成字符串形式
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String cacheTime = "";
        try
        {
            //返回cachetime文件路径得到的输入流
            FileInputStream inFile = new FileInputStream(Environment.getExternalStorageDirectory().toString() + "/aiwancache" + "/awCacheTime");
            //设置缓存字节长度
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks until read returns -1; an empty file gives an empty string,
            // which later fails to parse.
            int len = 0;
            //循环读取文件
            while ((len = inFile.read(buffer)) != -1)
            {
                baos.write(buffer, 0, len);
            }

            byte[] read_byte = baos.toByteArray();
            //获得输入流中的文件内容
            cacheTime = new String(read_byte);
            inFile.close();
            baos.close();
        }
        catch (Exception e)
        {
            //若获取不到时间，则将现在的时间记录到文件awCacheTime
            writeCacheTime(PageInfo.now());
            cacheTime = PageInfo.now();
        }
        return cacheTime;
    }

    /**
     * 记录当前的时间到/sdcard/aiwancache/awCacheTime
     * @param time 当前时间
     */
    protected static void writeCacheTime(String time)
    {
        AdCacheHelper.ensurePicDir();
        FileOutputStream outFile;
        // FileOutputStream without append truncates the file, so it holds only the latest
        // timestamp; the inner finally closes the stream even when write throws.
        try
        {
            //返回cachetime文件路径得到文件类
            File logFile = new File(Environment.getExternalStorageDirectory().toString() + "/aiwancache", "awCacheTime");
            //通过文件类构造文件输出流
            outFile = new FileOutputStream(logFile);
            try
            {
                //记录文件内容
                outFile.write(time.getBytes());
            }
            finally
            {
                //关流
                outFile.close();
            }
        }
        catch (Exception e)
        {
            AdLog.logWarn("writeAwCacheTime was err");
        }
    }

    /**
     * 删除目录out文件夹下的所有文件
     * @param out 目录文件
     * @return 是否删除成功
     */
    private static boolean deleteRecursive(File out)
    {
        // An empty or unlistable directory is removed directly; otherwise the children are deleted
        // first, the first failure stops the loop, and the result also needs the directory gone.
        boolean result = true;
        AdLog.logInfo("Delete " + out + " all files");
        try
        {
            // list() returns null when out is not a readable directory; that case and an empty
            // directory go straight to out.delete().
            String[] children = out.list();
            if ((children != null) && (children.length > 0)) {
                result = false;
                for (int i = 0; i < children.length; i++)
                {
                    String sonName = children[i];
                    String sonPath = out.getPath() + File.separator + sonName;
                    File son = new File(sonPath);
                    // Entries that are neither an existing file nor a directory are skipped and
                    // leave result unchanged.
                    if ((son.exists()) && (son.isFile())){
                        if (!son.delete()){
                            result = false;
                            break;
                        }
                        else{
                            result = true;
                        }
                    }
                    else if ((son.exists()) && (son.isDirectory()))
                    {
                        if (!deleteRecursive(son)){
                            result = false;
                            break;
                        }
                        else{
                            result = true;
                        }
                    }
                }
                // The directory delete is still attempted after a child failed. The overall result
                // is true only when at least one child was deleted, none failed, and this delete
                // succeeds.
                result = out.delete() && result;
            }
            else{
                result = out.delete();
            }
        }
        catch (Exception e)
        {
            AdLog.logError("[" + AdManager.logTag + "]delete all the files was err");
            result = false;
        }
        return result;
    }

    /**
     *若/sdcard/aiwancache/awCacheTime的时间小于6天，则直接返回
     * 否则删除/sdcard/aiwancache/pic下的所有图片，并刷新记录时间
     */
    protected static void deleteExpiredPicCache()
    {

        // The pattern must match the format produced by PageInfo.now() and stored in
        // awCacheTime, or parsing throws.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTimeMillis = 0L;
        long millisBetween = 0L;
        try
        {
            //获取当前时间，判断缓存的时间是否过期就两个时间的差
            currentTimeMillis = sdf.parse(PageInfo.now()).getTime();
            long cacheTimeMillis = sdf.parse(readCacheTime()).getTime();
            // If either parse fails, millisBetween stays 0 and nothing is deleted on this call, but an
            // unreadable timestamp is replaced so the clock starts again.
            millisBetween = currentTimeMillis - cacheTimeMillis;
        }
        catch (ParseException e1)
        {
            AdLog.logError("[" + AdManager.logTag + "]in delete AwPicCache comparison time was err");
            writeCacheTime(PageInfo.now());
        }
        try
        {
            // 86,400,000 ms is one day, and integer division truncates: 5 days 23 h gives 5, so
            // nothing is deleted, while 6 days 1 min gives 6. A stored time in the future gives a
            // negative count and no deletion.
            long daysBetween = millisBetween / 86400000L;
            
            String picPath = Environment.getExternalStorageDirectory() + "/aiwancache/pic/";
            
            File picDir = new File(picPath);
            //如果缓存超过了6天，删除文件夹/sdcard/aiwancache/pic下的所有文件，并记录时间到/sdcard/aiwancache/awCacheTime
            if (daysBetween >= 6L)
            {
                // This removes the pic directory itself as well as its contents; the timestamp is
                // rewritten whatever deleteRecursive returns.
                deleteRecursive(picDir);
                writeCacheTime(PageInfo.now());
            }
            //若没过期，则不做处理，直接返回
        }
        catch (Exception e)
        {
            AdLog.logError("[" + AdManager.logTag + "]delete awPicCache was err");
        }
        
    }
}
