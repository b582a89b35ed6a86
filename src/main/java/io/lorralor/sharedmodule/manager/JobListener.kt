package io.lorralor.sharedmodule.manager

/** The TOY job handler as the app-test manager names it. */
typealias JobListener = ToyActionHandler
