/*
 * A named room with its flat list of session entries, plus filters by session type and the set of
 * distinct types present.
 */
package com.renvovik.cinesa.model.scheduler.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SchedulerRoom {

    private String name;
    private List<SchedulerRoomEntry> sessions;

    public SchedulerRoom() {
        sessions = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public List<SchedulerRoomEntry> getSessions() {
        return sessions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessions(List<SchedulerRoomEntry> sessions) {
        this.sessions = sessions;
    }

    /**
     * Matching ignores case, so a type of "3d" selects entries stored as "3D". The result is a new
     * list, so adding to or removing from it leaves the room's own list unchanged.
     */
    public List<SchedulerRoomEntry> getSessionsByType(String type) {

        List<SchedulerRoomEntry> sessionsByType = new ArrayList<>();
        for (SchedulerRoomEntry sre : sessions) {
            if (sre.getType().equalsIgnoreCase(type))
                sessionsByType.add(sre);
        }

        return sessionsByType;
    }

    public List<String> getTypesInRoom() {

        List<String> types = new ArrayList<>();
        for (SchedulerRoomEntry sre : sessions) {
            types.add(sre.getType());
        }

        // Duplicates are dropped through a HashSet, so the returned order does not follow the
        // sessions and may vary. Types that differ only in case are both kept.
        HashSet<String> hs = new HashSet<>();
        hs.addAll(types);
        types.clear();
        types.addAll(hs);

        return types;
    }
}
