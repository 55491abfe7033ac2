/*
 * Checked exception wrapping a NeutronError; its message is taken from the error, so a null error
 * fails at construction.
 */
package com.lanrovan.android.neutron.exception;

import com.lanrovan.android.neutron.router.NeutronError;

public class NeutronException extends Exception {

    private final NeutronError error;

    public NeutronException(NeutronError error) {
        super(error.getMessage());
        this.error = error;
    }

    public NeutronError getError() {
        return error;
    }
}
