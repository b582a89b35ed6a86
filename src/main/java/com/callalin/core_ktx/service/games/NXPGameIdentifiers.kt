package com.callalin.core_ktx.service.games

/**
 * Where in the game the user is: channel, character, NXCMD server and world.
 */
interface NXPGameIdentifiers {
    val channelID: String?
    val characterID: String?
    val nXCMDServerID: String?
    val worldID: String?
}
