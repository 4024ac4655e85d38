/*
 * Ad content kinds: text, JPEG, PNG, GIF, image with text, or none.
 */
package com.privino;

/**
 * 投放广告的类型
 */
public enum AdType
{
  EAdTXT,
  EAdJPG,
  EAdPNG,
  EAdGIF,
  EAdIMGTXT,
  EAdNONE;
}
