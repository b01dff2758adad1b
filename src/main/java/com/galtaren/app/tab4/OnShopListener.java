package com.galtaren.app.tab4;

public interface OnShopListener {
    /**
     * Reports an item position with a count held as a double.
     */
    void click(int position, double count);
}
