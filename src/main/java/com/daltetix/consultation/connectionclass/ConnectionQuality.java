/*
 * Four ranked connection-quality levels, POOR to EXCELLENT, plus UNKNOWN.
 */
package com.daltetix.consultation.connectionclass;

public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
