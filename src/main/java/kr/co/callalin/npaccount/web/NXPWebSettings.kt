package kr.co.callalin.npaccount.web

import com.callalin.platform.ui.web.NUIWebSettings

/** The engine's web settings (margins and tag) are the platform web's settings. */
typealias NXPWebSettings = NUIWebSettings
