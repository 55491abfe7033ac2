/*
 * Declares no members, so implementing it requires nothing.
 */
package com.lanrovan.android.hotpatch;

public interface IBridge {

}
