/*
 * Runs queued transactions one at a time through delivery-only stamp-restore orders, taking each
 * from the head of the shared queue. After each order, the transaction's delivery status picks the
 * next step. A refunded transaction is dropped, and a finished one is kept. Any other status stops
 * the loop and gives every still-queued transaction a force-stop error that carries the current
 * transaction's error. Those transactions are then returned along with the current one.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import java.util.LinkedList

/**
 * 배치 스탬프 복구용 delivery only 실행기
 */
internal class NUIBillingDeliverer(
    private val untreatedTransactions: LinkedList<NUIStoreMutableTransaction>
) {
    /**
     * Nothing here clears this list, so results from an earlier start on the same instance stay in
     * it.
     */
    private val resultTransactions = mutableListOf<NUIStoreMutableTransaction>()
    
    suspend fun start(): List<NUIStoreMutableTransaction> {
        return run()
    }
    
    suspend fun run(): List<NUIStoreMutableTransaction> {
        if (untreatedTransactions.isEmpty()) return resultTransactions
        
        // pop takes the head of the LinkedList, so transactions are handled in queue order and
        // each recursion shortens the queue by one.
        val transaction = untreatedTransactions.pop()
        NUIOrder(transaction, NUIOrder.RequestAPIType.StampRestore).also {
            it.process { NUIOrderStateFactory.getDeliveryList(transaction) }
        }
        
        // Read after the order has processed the transaction, so it sees the status the delivery
        // steps left on it.
        when (transaction.deliveryStatus) {
            NXPStampStatus.Refund -> {
                // NOTE : refund인 경우 바로 리스트에서 삭제
                return run()
            }
            
            NXPStampStatus.Finished -> {
                // Note : 누락없이 찾아옴
                resultTransactions.add(transaction)
                return run()
            }
            
            else -> {
                // NOTE : deliveryStatus가 finished/refund 로 확정되지 않으면
                // 남은 트랜잭션은 강제 중단 에러로 처리하고 결과를 반환한다.
                resultTransactions.add(transaction)
                // The queue is not emptied here, so each remaining transaction is both processed
                // with the force-stop error and appended to the result below.
                untreatedTransactions.forEach { untreatedTransaction ->
                    NUIOrder(untreatedTransaction, NUIOrder.RequestAPIType.StampRestore).also { order ->
                        val newError = NUIStoreErrors.innerCheckDeliveryForceStopError(
                            "Tracker deactivated. please try again later.",
                            transaction.error
                        )
                        order.process {
                            NUIOrderStateFactory.getDeliveryList(untreatedTransaction, newError)
                        }
                    }
                }
                
                resultTransactions.addAll(untreatedTransactions)
                return resultTransactions
            }
        }
    }
}
