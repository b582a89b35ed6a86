package kr.co.callalin.npaccount.web.listener

import kr.co.callalin.npaccount.web.result.NXPToyWebResult

/** Receives the in-app web's page events (started, finished, error) for the engine. */
fun interface GSWebListener {
    fun onResult(result: NXPToyWebResult)
}
