/*
 * Reads the first line of /proc/cpuinfo and returns the text after its first colon, trimmed. If
 * the file cannot be opened or read, or is empty, it returns an empty string.
 */
package com.privino;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取手机cpu的信息
 */
public class CpuInfo
{
    
    /**
     * 读取手机cpu信息
     * @return String 
     */
    protected static String readCpuInfo()
    {
        String cpuinfo = null;

        FileReader fileReader = null;
        BufferedReader reader = null;

        try
        {
            fileReader = new FileReader("/proc/cpuinfo");
            try
            {
                // Only the first line is read, through a 1024-char buffer.
                reader = new BufferedReader(fileReader, 1024);
                //读取文本文件
                cpuinfo = reader.readLine();
                //关闭缓存
                reader.close();
                //关闭流
                fileReader.close();
            }
            catch (IOException e)
            {
                AdLog.logError("[" + AdManager.logTag + "]Could not read from file /proc/cpuinfo");
            }
        }
        catch (FileNotFoundException e)
        {
            AdLog.logError("[" + AdManager.logTag + "]Could not open file /proc/cpuinfo");
        }

        // Example: "key : value" becomes "value". With no colon, indexOf gives -1 and substring(0)
        // keeps the whole line.
        cpuinfo = cpuinfo != null ? cpuinfo.substring(cpuinfo.indexOf(":") + 1) : "";
        cpuinfo = cpuinfo.trim();

        return cpuinfo;
    }

}
