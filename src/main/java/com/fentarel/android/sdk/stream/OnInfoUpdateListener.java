package com.fentarel.android.sdk.stream;

/**
 * Single-method callback that receives an InfoType value.
 */
public abstract interface OnInfoUpdateListener
{
  public abstract void onInfoUpdate(InfoType infoType);
}
