/*
 * Pairs a sound's name with its type code; both are fixed when the object is built.
 */
package com.galberia.app.alarmtimer;

/**
 * A sound that an alarm can ring. Type 0 is an asset under Audio/, type 1 a file in the system
 * alarm folder.
 */
final class AlarmSoundInfo {
    final String name;
    final int type;

    AlarmSoundInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
