/*
 * Two constants, FROM and TO, with no data or behaviour of their own.
 */
package com.daltetix.consultation.consultation.filter;

import java.io.Serializable;

public enum DateType implements Serializable {
    FROM,
    TO
}
