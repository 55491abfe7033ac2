/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanrovan.android.workovertime;

public class BR {
}
