package com.privino;

public class AdConfig {
   /**
    * Public, static and not final, so any code can change it at runtime.
    */
   public static int TYPE_DEFAULT = 3;

   /**
    * The ad server's address, ending in '/'; the app points it at its ad network.
    */
   public static String SERVER_URL = "http://localhost:8080/";
}
