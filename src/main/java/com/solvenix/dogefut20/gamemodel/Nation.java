package com.solvenix.dogefut20.gamemodel;

/**
 * Its code is the nation id as a decimal string, so AbstractDao.findById works for nations. name
 * is the name of a string resource.
 */
public class Nation extends AbstractBean {
    public String name;
    public String cup;

    public int getId() {
        return Integer.parseInt(code);
    }
}
