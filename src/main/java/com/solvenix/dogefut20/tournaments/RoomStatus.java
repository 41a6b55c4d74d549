/*
 * Firebase-mapped pair of a numeric status and a room name, stored under short keys.
 */
package com.solvenix.dogefut20.tournaments;

import com.google.firebase.database.PropertyName;

public class RoomStatus {
    @PropertyName("s")
    public int status;
    @PropertyName("r")
    public String room;
}
