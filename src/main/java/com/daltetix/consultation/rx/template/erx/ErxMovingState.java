package com.daltetix.consultation.rx.template.erx;

/**
 * Lists three states: moving with template data, with a prescription, or with a new Erx.
 */
public enum ErxMovingState {
    MOVING_WITH_TEMPLATE_DATA,
    MOVING_WITH_PRESCRIPTION,
    MOVING_WITH_NEW_ERX
}
