/*
 * Grades connection quality from POOR up to EXCELLENT, plus UNKNOWN.
 */
package com.daltetix.consultation.network.connectionclass;

public enum ConnectionQuality {
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}
