package com.am.adlib.stats;

import java.util.ArrayList;

/**
 * Stats collected for one site id and label
 * 
 * @hide
 */
public class StatsRecord
{

    /**
     * These are raw lists; the add methods box each long, so the entries are Long.
     */
    private ArrayList eventTimes = new ArrayList();
    private ArrayList loadTimes = new ArrayList();
    private ArrayList durations = new ArrayList();
    private int siteId;
    private int attempts;
    private String label;
    private int hits;

    /**
     * No Arg Constructor
     */
    public StatsRecord()
    {

    }

    /**
     * Lists start empty and counters at zero; only site id and label are set here.
     */
    public StatsRecord(int siteId, String label)
    {
        this();
        this.setSiteId(siteId);
        this.setLabel(label);
    }

    public int getAttempts()
    {
        return attempts;
    }

    /**
     * Returns the live list, so changes by the caller affect this record; the other list getters
     * behave the same way.
     */
    public ArrayList getLoadTimes()
    {
        return this.loadTimes;
    }

    public int getSiteId()
    {
        return this.siteId;
    }

    public int getHits()
    {
        return hits;
    }

    public void setAttempts(int i)
    {
        attempts = i;
    }

    public void addLoadTime(long loadTime)
    {
        this.loadTimes.add(loadTime);
    }

    public ArrayList getEventTimes()
    {
        return this.eventTimes;
    }

    public String getLabel()
    {
        return this.label;
    }

    public ArrayList getDurations()
    {
        return this.durations;
    }

    /**
     * Plain increment with no overflow check or synchronization.
     */
    public void incrementHits()
    {
        hits++;
    }

    public void setHits(int i)
    {
        hits = i;
    }

    /**
     * Add a time to the record
     * @param eventTime
     */
    public void addEventTime(long eventTime)
    {
        this.eventTimes.add(eventTime);
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void incrementAttempts()
    {
        attempts++;
    }

    public void setSiteId(int siteId)
    {
        this.siteId = siteId;
    }

    /**
     * Add a duration to the record
     * @param duration
     */
    public void addDuration(long duration)
    {
        this.durations.add(duration);
    }

}
