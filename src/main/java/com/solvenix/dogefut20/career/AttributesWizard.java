/*
 * Generates a player's six attributes from a level, a position and a supplied Random. The
 * constructor only stores the inputs, so invoke must run before the getters, which return 0 until
 * then. invoke starts every attribute at 30 and shifts the base by position. It then draws a
 * growth range per attribute, adds random growth for each level above 30 and caps each value at
 * 99. It returns the same object, so calls can be chained.
 */
package com.solvenix.dogefut20.career;

import java.util.Random;

public class AttributesWizard {

    private int level;
    private boolean forward;
    private boolean midfielder;
    private boolean winger;
    private boolean defender;

    private int pace;
    private int shooting;
    private int passing;
    private int dribbling;
    private int defending;
    private int physical;

    /**
     * Every draw comes from this instance, so a Random built with the same seed, given the same
     * inputs, yields the same attributes.
     */
    private Random random;

    public AttributesWizard(int level, boolean forward, boolean midfielder, boolean winger, boolean defender, Random random) {
        this.level = level;
        this.forward = forward;
        this.midfielder = midfielder;
        this.winger = winger;
        this.defender = defender;
        this.random = random;
    }

    public int getPace() {
        return pace;
    }

    public int getDribbling() {
        return dribbling;
    }

    public int getShooting() {
        return shooting;
    }

    public int getDefending() {
        return defending;
    }

    public int getPassing() {
        return passing;
    }

    public int getPhysical() {
        return physical;
    }

    /**
     * Each call recomputes all six values from scratch with fresh random draws, overwriting any
     * earlier result.
     */
    public AttributesWizard invoke() {
        int paceGain = 0;
        int shootingGain = 0;
        int passingGain = 0;
        int dribblingGain = 0;
        int defendingGain = 0;
        int physicalGain = 0;

        int startAttributeValue = 30;

        pace = startAttributeValue;
        dribbling = startAttributeValue;
        shooting = startAttributeValue;
        defending = startAttributeValue;
        passing = startAttributeValue;
        physical = startAttributeValue;

        int paceRange;
        int shootingRange;
        int passingRange;
        int dribblingRange ;
        int defendingRange;
        int physicalRange;

        // Only the first true flag applies, checked in the order forward, winger, midfielder,
        // defender. With none set, every attribute keeps the base of 30 and gets a range of 3 to
        // 6.
        if (forward) {
            pace += 10;
            defending -= 10;
            shooting += 10;
            dribbling += 10;

            // nextInt(3) + 4 gives 4, 5 or 6; these ranges set how fast each attribute grows per
            // level in the loop below.
            paceRange = random.nextInt(3) + 4;
            dribblingRange = random.nextInt(3) + 4;
            shootingRange = random.nextInt(3) + 4;
            defendingRange = random.nextInt(2) + 1;
            passingRange = random.nextInt(3) + 2;
            physicalRange = random.nextInt(3) + 3;
        }
        else if (winger) {
            pace += 10;
            defending -= 10;
            passing += 10;
            dribbling += 10;

            paceRange = random.nextInt(2) + 5;
            dribblingRange = random.nextInt(2) + 5;
            shootingRange = random.nextInt(2) + 5;
            defendingRange = random.nextInt(2) + 1;
            passingRange = random.nextInt(3) + 3;
            physicalRange = random.nextInt(3) + 3;
        }
        else if (midfielder) {
            pace += 5;
            passing += 10;
            dribbling += 5;
            defending -= 5;

            paceRange = random.nextInt(2) + 4;
            dribblingRange = random.nextInt(2) + 5;
            shootingRange = random.nextInt(2) + 5;
            defendingRange = random.nextInt(3) + 2;
            passingRange = random.nextInt(3) + 4;
            physicalRange = random.nextInt(3) + 3;
        }
        else if (defender) {
            physical += 5;
            defending += 10;
            dribbling -= 5;

            paceRange = random.nextInt(2) + 4;
            dribblingRange = random.nextInt(3) + 3;
            shootingRange = random.nextInt(3) + 3;
            defendingRange = random.nextInt(2) + 5;
            passingRange = random.nextInt(3) + 3;
            physicalRange = random.nextInt(2) + 4;
        }
        else {
            paceRange = random.nextInt(4) + 3;
            dribblingRange = random.nextInt(4) + 3;
            shootingRange = random.nextInt(4) + 3;
            defendingRange = random.nextInt(4) + 3;
            passingRange = random.nextInt(4) + 3;
            physicalRange = random.nextInt(4) + 3;
        }

        // Runs level - 30 times, so a level of 30 or less adds no growth. Each pass adds 0 to
        // range + 2 to each attribute.
        for (int i = startAttributeValue; i < level; i ++) {
            paceGain += random.nextInt(paceRange + 3);
            dribblingGain += random.nextInt(dribblingRange + 3);
            shootingGain += random.nextInt(shootingRange + 3);
            defendingGain += random.nextInt(defendingRange + 3);
            passingGain += random.nextInt(passingRange + 3);
            physicalGain += random.nextInt(physicalRange + 3);
        }

        // Summed gains are divided by 4 with integer truncation. Example: a forward at level 50
        // makes 20 passes; if the pace gains sum to 70, pace becomes 30 + 10 + 17 = 57.
        pace += paceGain / 4;
        dribbling += dribblingGain / 4;
        shooting += shootingGain / 4;
        defending += defendingGain / 4;
        passing += passingGain / 4;
        physical += physicalGain / 4;

        // Only an upper cap of 99 is applied; low values, such as a forward's defending starting
        // at 20, are left as they are.
        if (pace > 99) {
            pace = 99;
        }
        if (dribbling > 99) {
            dribbling = 99;
        }
        if (shooting > 99) {
            shooting = 99;
        }
        if (defending > 99) {
            defending = 99;
        }
        if (passing > 99) {
            passing = 99;
        }

        if (physical > 99) {
            physical = 99;
        }

        return this;
    }
}
