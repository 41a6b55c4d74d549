package com.solvenix.dogefut20.cards;

/**
 * Tally for one nation. name is the name of a string resource; the caller fills have and all.
 */
public class CountryInfo {
    public int countryId;
    public String name;
    public int have;
    public int all;
}
