package com.solvolia.connectionfactory;

public final class R {

  private R() {
    // Can not be instantiated by others
  }

}
