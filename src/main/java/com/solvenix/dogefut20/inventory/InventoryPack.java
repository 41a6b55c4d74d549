package com.solvenix.dogefut20.inventory;

import com.solvenix.dogefut20.cases.Case;

/**
 * One kind of owned pack as shown in My Items: the case, the id used to open and remove one of
 * them, and how many are owned.
 */
public class InventoryPack {
    public Case inventoryCase;
    public int myCaseId;
    public int count;
}
