/*
 * AdController's steps set these in turn; failed requests or loads return to EIdle.
 */
package com.privino;

/**
 * 广告状态机的状态
 */
enum AdState
{
  EIdle,
  EReceiveAd,
  EGetImgMaterial,
  ESendImpTrack,
  ESendThdImpTrack,
  ERefreshAd;
}
