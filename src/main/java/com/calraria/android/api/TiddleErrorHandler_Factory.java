/*
 * Single-element enum factory whose get returns a new TiddleErrorHandler on each call; create
 * always returns INSTANCE.
 */
package com.calraria.android.api;

import dagger.internal.Factory;

public enum TiddleErrorHandler_Factory implements Factory<TiddleErrorHandler> {
  INSTANCE;

  @Override
  public TiddleErrorHandler get() {
    return new TiddleErrorHandler();
  }

  public static Factory<TiddleErrorHandler> create() {
    return INSTANCE;
  }
}
