/*
 * Declares an empty interface with no methods or constants.
 */
package com.elnelor.maxvideoplayer;

public interface AnonymousClass1 {
}
