package com.galtaren.app.tab4;

public interface OnShopListener {
    /**
     * Reports an amount of money to add to (type 1) or take from (type 2) a running total.
     */
    void click(int type, double money);
}
