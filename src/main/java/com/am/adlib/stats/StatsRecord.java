/*
 * Holds the stats for one site id and label: three growing lists of long times (event, load,
 * click) and two error counters that can be incremented or overwritten. The getters return the
 * live lists, so a caller that adds to or clears them changes the record itself.
 */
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
     * These are raw lists, and the add methods box each long as a Long, so readers must cast the
     * elements back.
     */
    private ArrayList eventTimes = new ArrayList();
    private ArrayList loadTimes = new ArrayList();
    private ArrayList clickTimes = new ArrayList();
    private int siteId;
    private int impressionErrors;
    private String label;
    private int requestErrors;

    /**
     * No Arg Constructor
     */
    public StatsRecord()
    {

    }

    /**
     * Goes through the setters; the lists start empty and both counters start at zero.
     */
    public StatsRecord(int siteId, String label)
    {
        this();
        this.setSiteId(siteId);
        this.setLabel(label);
    }

    public int getImpressionErrors()
    {
        return impressionErrors;
    }

    public ArrayList getLoadTimes()
    {
        return this.loadTimes;
    }

    public int getSiteId()
    {
        return this.siteId;
    }

    public int getRequestErrors()
    {
        return requestErrors;
    }

    public void setImpressionErrors(int i)
    {
        impressionErrors = i;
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

    public ArrayList getClickTimes()
    {
        return this.clickTimes;
    }

    public void incrementRequestErrors()
    {
        // There is no bound check, so the count wraps to Integer.MIN_VALUE after
        // Integer.MAX_VALUE.
        requestErrors++;
    }

    public void setRequestErrors(int i)
    {
        requestErrors = i;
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

    public void incrementImpressionErrors()
    {
        impressionErrors++;
    }

    public void setSiteId(int siteId)
    {
        this.siteId = siteId;
    }

    /**
     * Add a click time to the record
     * @param clickTime
     */
    public void addClickTime(long clickTime)
    {
        this.clickTimes.add(clickTime);
    }

}
