/*
 * Function object that creates a new PastPrescriptionPresenter on each call, suitable as a lazy
 * initializer.
 */
package com.daltetix.consultation.rx.pastrx

import unnamed.PastPrescriptionPresenter

object PastPrescriptionPresenterInitializer: (()->PastPrescriptionPresenter) {
    override fun invoke(): PastPrescriptionPresenter {
        return PastPrescriptionPresenter()
    }

}
