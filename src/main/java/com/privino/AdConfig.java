package com.privino;

public class AdConfig {
   /**
    * Public, static and not final, so any code can change it at runtime.
    */
   public static int TYPE_DEFAULT = 3;
}
