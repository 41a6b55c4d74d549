/*
 * Holds one player card: its identity, its club, league and nation links, overall, price and six
 * face stats stored in a map keyed by the names in attributes. The type-dependent checks delegate
 * to the card's CardType.
 */
package com.solvenix.dogefut20.gamemodel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Card {


    /**
     * The getters and setters rely on this index order: 0 pace, 1 dribbling, 2 shooting, 3
     * defending, 4 passing, 5 physical.
     */
    public static final List<String> attributes = Arrays.asList("pace", "dribbling", "shooting", "defending", "passing", "physical");


    public int id;
    public int playerId;
    public String name;
    public String position;
    public Club club;
    public int clubId;
    public League league;
    public int leagueId;
    public Nation nation;
    public int nationId;
    public int overall;
    public CardType cardType;
    public Map<String, Integer> vals;
    /**
     * CardDao sets this to true while indexing: for in-form cards, for cards in the SBC used set,
     * and for versions replaced by a club change or a later regular card.
     */
    public boolean old;
    public String cleanName;

    public boolean trueName;
    public int price;


    public boolean isGoalkeeper(){
        return "GK".equals(position);
    }

    public String getFlagFileName() {
        return "f_" + nationId;
    }

    /**
     * Returns the last space-separated word in upper case, so "Ann Lee Park" gives "PARK" and a
     * one-word name comes back whole; addOvr does not change the result.
     */
    public String getShortName(boolean addOvr){
        String resShort = name.toUpperCase();

        int i = resShort.lastIndexOf(" ");
        if (i != -1) {
            resShort = resShort.substring(i + 1);
        }
        return resShort;
    }

    public boolean isBronze() {
        return cardType.isBronze();
    }

    public boolean isSilver() {
        return cardType.isSilver();
    }

    public boolean isGold() {
        return cardType.isGold();
    }

    public boolean isRegular() {
        return cardType.isRegular();
    }


    @Override
    public String toString() {
        return name + "[" + overall + "]";
    }

    /**
     * The map value is unboxed, so a card whose vals lacks the key throws NullPointerException
     * here and in the other stat getters.
     */
    public int getPac() {
        return vals.get(attributes.get(0));
    }

    public int getDri() {
        return vals.get(attributes.get(1));
    }

    public int getSho() {
        return vals.get(attributes.get(2));
    }

    public int getDef() {
        return vals.get(attributes.get(3));
    }

    public int getPas() {
        return vals.get(attributes.get(4));
    }

    public int getPhy() {
        return vals.get(attributes.get(5));
    }

    public int getPrice() {
        return price;
    }

    public void setPac(int pac) {
        vals.put(attributes.get(0), pac);
    }

    public void setDri(int dri) {
        vals.put(attributes.get(1), dri);
    }

    public void setSho(int sho) {
        vals.put(attributes.get(2), sho);
    }

    public void setPas(int pas) {
        vals.put(attributes.get(4), pas);
    }

    public void setDef(int def) {
        vals.put(attributes.get(3), def);
    }

    public void setPhy(int phy) {
        vals.put(attributes.get(5), phy);
    }

    public boolean isInform() {
        return cardType.isInform();
    }

    public int getCardResourceId(){
        return cardType.getCardResourceId();
    }


    public boolean isTradable(){
        // Needs both a tradable type and an overall below 90, so a RARE_GOLD card at 89 is
        // tradable and one at 90 is not.
        return cardType.isTradable() && overall<90;
    }
}
