package com.tortavex.core;

public final class R {

  private R() {}
}
