/*
 * Function object that builds a new RxPresenterImpl each time it is invoked.
 */
package com.daltetix.consultation.rx

object RxPresenterInitializer: (()->RxPresenterImpl){
    override fun invoke(): RxPresenterImpl {
        return RxPresenterImpl()
    }
}
