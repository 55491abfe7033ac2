/*
 * Unchecked Error that carries a numeric router error code beside its message.
 */
package com.lanrovan.android.neutron.router;

public class NeutronError extends Error {

    private final int code;

    public NeutronError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
