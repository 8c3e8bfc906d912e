/*
 * Turns a parsed Scheduler into one SchedulerObject per cinema entry, with each entry's sessions
 * grouped into rooms by room name. All grouping happens once, in the constructor, so the object
 * list reflects the Scheduler passed in there. Calling setmScheduler afterwards does not regroup.
 */
package com.renvovik.cinesa.model.scheduler.helper;

import com.renvovik.cinesa.model.scheduler.Scheduler;
import com.renvovik.cinesa.model.scheduler.SchedulerEntry;
import com.renvovik.cinesa.model.scheduler.SchedulerSession;

import java.util.ArrayList;
import java.util.List;

public class SchedulerHelper {

    private Scheduler mScheduler;
    private List<SchedulerObject> mObjects;

    public SchedulerHelper(Scheduler scheduler) {

        mScheduler = scheduler;
        mObjects = new ArrayList<>();
        groupSessionsByRoom();
    }

    private void groupSessionsByRoom() {

        // Makes one object per entry, in entry order, even when an entry has no sessions.
        for (SchedulerEntry se : mScheduler.getEntry()) {

            SchedulerObject so = new SchedulerObject();
            so.setCinema(se.getCinema());

            for (SchedulerSession ss : se.getSessions()) {

                // Searches the existing rooms by exact name and leaves i at the match. Example:
                // with rooms "1" and "3", a session in room "3" gives found=true and i=1, while a
                // session in room "2" is not found, so a new room is appended. Rooms keep their
                // first-appearance order, and their names stay unique within each cinema.
                int i = 0;
                boolean found = false;
                for (SchedulerRoom sr : so.getmRooms()) {
                    if (sr.getName().equals(ss.getRoom())) {
                        found = true;
                        break;
                    }
                    i++;
                }

                SchedulerRoomEntry sre = new SchedulerRoomEntry();
                sre.setHour(ss.getHour());
                sre.setType(ss.getType());
                sre.setUrl(ss.getLink());

                if (found) {
                    so.getmRooms().get(i).getSessions().add(sre);
                } else {
                    SchedulerRoom sr = new SchedulerRoom();
                    sr.setName(ss.getRoom());
                    sr.getSessions().add(sre);
                    so.getmRooms().add(sr);
                }
            }
            mObjects.add(so);
        }
    }

    public Scheduler getmScheduler() {
        return mScheduler;
    }

    public List<SchedulerObject> getmObjects() {
        return mObjects;
    }

    public void setmScheduler(Scheduler mScheduler) {
        this.mScheduler = mScheduler;
    }

    public void setmObjects(List<SchedulerObject> mObjects) {
        this.mObjects = mObjects;
    }
}
