package kr.co.callalin.toy.android.ui.baseplate

/** The base plate's game-info screen is the stand-alone one (NPGameInfoDialog) under its newer name. */
typealias NXPGameInfoDialog = NPGameInfoDialog
