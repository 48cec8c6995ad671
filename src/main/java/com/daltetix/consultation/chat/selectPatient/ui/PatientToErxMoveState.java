/*
 * Two-value flag passed through SelectPatientActivity's launch intent to its patient-selection
 * fragment.
 */
package com.daltetix.consultation.chat.selectPatient.ui;

public enum PatientToErxMoveState {
    GO_TO_WRITE_ERX,
    GO_BACK_TO_WRITE_ERX
}
