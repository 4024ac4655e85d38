/*
 * Display modes AdContentView switches between: text, still image, animated GIF, or none.
 */
package com.privino;

/**
 * 内容的类型
 */
enum ContentType
{
  ETXT,
  EIMG,
  EGIF,
  ENONE;
}
