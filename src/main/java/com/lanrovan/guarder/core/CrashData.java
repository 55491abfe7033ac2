package com.lanrovan.guarder.core;

/**
 * Crash state that the recovery screen saves, built fluently.
 */
public class CrashData {

    private int crashCount;
    private boolean crashed;
    private boolean fixed;

    public static CrashData a() {
        return new CrashData();
    }

    public CrashData a(int crashCount) {
        this.crashCount = crashCount;
        return this;
    }

    public CrashData a(boolean crashed) {
        this.crashed = crashed;
        return this;
    }

    public CrashData b(boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    public int getCrashCount() {
        return crashCount;
    }

    public boolean isCrashed() {
        return crashed;
    }

    public boolean isFixed() {
        return fixed;
    }
}
