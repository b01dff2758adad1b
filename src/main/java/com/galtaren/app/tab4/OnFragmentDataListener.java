/*
 * Lets a fragment ask its host for a string on demand.
 */
package com.galtaren.app.tab4;

public interface OnFragmentDataListener {
    String fragmentClick();
}
