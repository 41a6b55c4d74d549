/*
 * Base for model beans; AbstractDao indexes them by their string code.
 */
package com.solvenix.dogefut20.gamemodel;

public class AbstractBean {
    public String code;
}
