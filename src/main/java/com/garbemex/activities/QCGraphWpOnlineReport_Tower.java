package com.garbemex.activities;

/**
 * The same list as the contractor report, opened from the tower chart.
 */
public class QCGraphWpOnlineReport_Tower extends QCGraphWpOnlineReport_Contractor
{
}
