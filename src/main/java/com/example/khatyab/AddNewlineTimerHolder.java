/*
 * Holder for one final AddNewlineTimerHost reference, set at construction.
 */
package com.example.khatyab;

/**
 * Hands CodeCountdown the views of addnewline's login dialog through owner.
 */
public class AddNewlineTimerHolder {
    public final AddNewlineTimerHost owner;

    public AddNewlineTimerHolder(AddNewlineTimerHost owner) {
        this.owner = owner;
    }
}
