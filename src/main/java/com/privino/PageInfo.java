/*
 * Tracks activity visits. onResume and onPause store per-page statistics in a SharedPreferences
 * file named after the activity's simple class name. On resume it stores a visit count, start
 * time, timezone, network type, app name and key and CPU info, and appends the new page to the
 * previous page's list of following pages, both in preferences and in PageDatabase. On pause it
 * adds the elapsed time to the stored duration and appends a start-end slice to time_detail. The
 * static currentPage carries the last resumed page from one activity to the next, and synchronized
 * static methods serialize these updates.
 */
package com.privino;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Collects page statistics for the activities of the app.
 */
public class PageInfo {
	
	/**
	 * Empty until the first resume, then the simple class name of the last resumed activity.
	 */
	private static String currentPage = "";
	static PageStatReporter pageTracker = new PageStatReporter();
   
	
	/**
	 * With a null page name it uses the context's simple class name, e.g. a.b.MainActivity becomes
	 * MainActivity. It registers the name with PageDatabase on every call and opens the file
	 * privino_page_info_MainActivity.
	 */
	protected synchronized static SharedPreferences getPrefs(Context context, String currentPage) {
		int index;
		if (currentPage == null) {
			currentPage = context.getClass().getName();
			index = currentPage.lastIndexOf(".");
			currentPage = currentPage.substring(index + 1);
		}
		PageDatabase dbPages = new PageDatabase(context);
		dbPages.savePageName(currentPage);
		System.gc();
		return context.getSharedPreferences(("privino_page_info_" + currentPage), Context.MODE_PRIVATE);
	}
	
	/* Returns the current date and time: yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String now() {
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return sdf.format(new Date());
	}


	/**
	 * Adds the new page to the previous page's "gosto" list, separated by ";", e.g. "Main" then
	 * "Main;Settings". The database visit is recorded only when getPageId returns nonzero.
	 */
	private synchronized static void saveBeforePage(Context context, String currentPage, String page){
		if(PageInfo.currentPage != ""){
    	  try{
          SharedPreferences prefs = PageInfo.getPrefs(context, currentPage);
          if (prefs == null) return;
          SharedPreferences.Editor editor = prefs.edit();
          String temp = prefs.getString("gosto", "");
          if(!"".equals(temp)) temp += ";";
          editor.putString("gosto", temp + context.getClass().getName().substring(context.getClass().getName().lastIndexOf(".") + 1));
          editor.commit();
          PageDatabase dbPages = new PageDatabase(context);
          int pid = dbPages.getPageId(currentPage);
          if(pid != 0) dbPages.recordPageVisit(pid, page);
    	  }catch (Exception e) {
    		  AdLog.logError("[" + AdManager.appName + "]PageInfo to writeBefore was err");
    	  }finally {
      		System.gc();
    	  }
     }
	}
	
	/**
     * This method is used for retrieving network type.
     * 
     * @param context
     *            Context
     * @return network type and subtype
     */
    protected static String[] getNetworkType(Context context) {
        // Returns {type, subtype}: "Wi-Fi" is checked before mobile, only a mobile connection
        // fills the subtype, and both stay "Unknown" without the network-state permission.
        ConnectivityManager cm;
        NetworkInfo ninfo;
        /*
         * without the "ACCESS_NETWORK_STATE" permission the network type
         * stays unknown
         */
        try {
            String[] networkType = { "Unknown", "Unknown" };
            PackageManager pkm = context.getPackageManager();
            if (pkm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
                return networkType;
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                networkType[0] = "Unknown";
                return networkType;
            }
            ninfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ninfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType[0] = "Wi-Fi";
                return networkType;
            }
            ninfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ninfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType[0] = "2G|3G";
                networkType[1] = ninfo.getSubtypeName();
            }
            return networkType;
        } catch (Throwable t) {
            throw t;
        }
    }

	/**
	 * saveBeforePage must run before currentPage is overwritten, because it needs the previous
	 * page's name.
	 */
	private synchronized static void recordResume(Context context) {
		if (context == null) {
			AdLog.logError("[" + AdManager.appName + "]onPause() called without context from corresponding onResume()");
			return;
		}
        try{
	        SharedPreferences prefs = PageInfo.getPrefs(context, null);
	        if (prefs == null) return;
	        String page = context.getClass().getName().substring(context.getClass().getName().lastIndexOf(".") + 1);
	        PageInfo.saveBeforePage(context, PageInfo.currentPage, page);
	        PageInfo.currentPage = page;
	        int inCount = prefs.getInt("in_count", 0);
	        // now increment to next inCount
	        inCount = (0 != inCount) ? ++inCount : 1;
	        long duration = prefs.getLong("duration", 0);
	        String timeDetail = prefs.getString("time_detail", "");
	        SharedPreferences.Editor editor = prefs.edit();
	
	        try {
				Configuration config = new Configuration();
				Settings.System.getConfiguration(context.getContentResolver(),
				config);
				
				Calendar cal = Calendar.getInstance(config.locale);
				if (cal!=null) {
					TimeZone timeZone = cal.getTimeZone();
					if (timeZone!=null)
						editor.putString("timezone", String.valueOf(timeZone.getRawOffset()/3600000));
					else
						editor.putString("timezone", "8");
				} else {
					editor.putString("timezone", "8");
				}
			} catch (Exception e) {
				editor.putString("timezone", "8");
			}
	        try {
	            String[] net = PageInfo.getNetworkType(context);
	            editor.putString("net_type", net[0]);
	            if (net[0].equals("2G|3G")) {
	                editor.putString("net_subtype", net[1]);
	            } else {
	                editor.putString("net_subtype", "Unknown");
	            }
	        } catch (Exception e) {
	            editor.putString("net_type", "Unknown");
	        }
	        try {
	            editor.putString("app_name",AdManager.appName.toString());
	            editor.putString("app_key",AdManager.appKey.toString());
	        } catch (Exception e) {
	            editor.putString("app_name", "Unknown");
	            editor.putString("app_key", "Unknown");
	        }
	        editor.putLong("start_millis", System.currentTimeMillis());
	        editor.putLong("end_millis", 0);
	        // Keeps the text from the first "-" onward, which drops the year, then strips "-", ":"
	        // and spaces, leaving MMddHHmmss digits.
	        editor.putString("start_time", now().substring(now().indexOf("-")).replace("-", "").replace(":", "").replace(" ", ""));
	        editor.putString("end_time", "0");
	        editor.putInt("in_count", inCount);
	        // Duration and time_detail are written back unchanged so they carry over visits; end
	        // values reset to 0 while the page is open.
	        editor.putLong("duration", duration);
	        editor.putString("time_detail", timeDetail);
	        editor.putString("page_name", context.getClass().getName().substring(context.getClass().getName().lastIndexOf(".") + 1));
			editor.putString("cpu", CpuInfo.readCpuInfo());
	        editor.commit();
        }finally {
      		System.gc();
        }
    }

	/**
	 * This method is called when a Activity in the app goes into the
	 * background. It records the end time and the accumulated duration
	 * of the page.
	 * 
	 * @param context
	 */
	private synchronized static void recordPause(Context context) {
		if(context == null){
			AdLog.logError("[" + AdManager.appName + "]onPause() called without context from corresponding onResume()");
			return;
		}
        try{
	        SharedPreferences prefs = PageInfo.getPrefs(context, null);
	        if (prefs == null) return;
	        long in_millis = prefs.getLong("start_millis", 0);
	        long end_millis = System.currentTimeMillis();
	        String end_time = now().substring(now().indexOf("-")).replace("-", "").replace(":", "").replace(" ", "");
	        long duration = prefs.getLong("duration", 0);
	        // Time since the matching resume stored start_millis for this page.
	        long thisSlice = end_millis - in_millis;
	        SharedPreferences.Editor editor = prefs.edit();
	        String temp = prefs.getString("time_detail", "");
	        if(!"".equals(temp)) temp += ";";
	        editor.remove("time_detail");
	        // Each visit adds a "MMddHHmmss-MMddHHmmss" slice, and slices are separated by ";".
	        editor.putString("time_detail", temp + prefs.getString("start_time", "") + "-" + end_time);
	        editor.putLong("end_millis", end_millis);
	        editor.putLong("duration", duration + thisSlice);
	        editor.putString("end_time", end_time);
	        editor.commit();
        }finally {
      		System.gc();
        }
    }

	/**
	 * The context must be the activity itself, since the page name comes from its class.
	 */
	public static void onPause(Context context) {
		// called without a context, very little we can do...
		if(context == null) {
			AdLog.logError("[" + AdManager.appName + "]unexpected null context");
			return;
		}
		recordPause(context);
		
	}

	public static void onResume(Context context) {
		// called without a context
		if(context == null) {
			AdLog.logError("[" + AdManager.appName + "]unexpected null context");
			return;
		}
		// Statistics are stored before pageTracker starts for this context.
		recordResume(context);
		pageTracker.start(context);
	}

}
