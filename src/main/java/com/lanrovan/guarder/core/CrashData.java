/*
 * Holds a crash count and the crashed and fixed flags. Setters return this so calls chain, e.g.
 * CrashData.create().setCrashCount(2).setCrashed(true).
 */
package com.lanrovan.guarder.core;

/**
 * Crash state that the recovery screen saves, built fluently.
 */
public class CrashData {

    /**
     * Fields left unset keep Java defaults, a count of 0 and both flags false, and are saved as
     * such.
     */
    private int crashCount;
    private boolean crashed;
    private boolean fixed;

    public static CrashData create() {
        return new CrashData();
    }

    public CrashData setCrashCount(int crashCount) {
        this.crashCount = crashCount;
        return this;
    }

    public CrashData setCrashed(boolean crashed) {
        this.crashed = crashed;
        return this;
    }

    public CrashData setFixed(boolean fixed) {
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
