/*
 * Fans store transaction events out to registered observers. Registration changes are queued on a
 * single background thread. Event delivery runs on the caller's thread and passes each observer a
 * copy of the transaction.
 */
package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object NUIStoreBillingProcessor {

    interface Observer {

        fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
        fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction)
    }

    /**
     * A single thread runs add, remove and removeAll tasks one at a time, in submission order.
     */
    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()

    private val observers: MutableList<Observer> = mutableListOf()

    /**
     * Duplicates are detected by equals(), whereas remove matches by identity (===).
     */
    fun add(observer: Observer) {
        executor?.submit{
            if (observers.contains(observer)) {
                NUIStoreLog.dd("already append in observers.")
            } else {
                observers.add(observer)
            }
        }
    }

    fun remove(observer: Observer) {
        executor?.submit{
            observers.removeAll { it === observer }
        }
    }

    fun removeAll() {
        executor?.submit{
            observers.removeAll { true }
        }
    }

    /**
     * The current list is iterated directly; a registration submitted just before is visible only
     * once its queued task has run.
     */
    fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        // All observers share this one copy, not the caller's instance.
        val newTransaction = transaction.copy()

        observers.forEach {
            it.willProcess(status, newTransaction)
        }
    }

    fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val newTransaction = transaction.copy()

        observers.forEach {
            it.didProcess(status, newTransaction)
        }
    }
}
