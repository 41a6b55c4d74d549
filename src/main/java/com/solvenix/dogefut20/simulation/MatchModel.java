package com.solvenix.dogefut20.simulation;

public interface MatchModel {

    void leaveGameRoom();
}
