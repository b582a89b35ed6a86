package com.callalin.core.android;

/**
 * The SDK's application settings: which server environment the host runs against and which back end each
 * request family reaches. {@link NXPApplicationConfigManager} returns one base URL per {@link ServerType}.
 */
public interface NXPApplicationConfigInterface {

    enum ServerType {
        Arena, BatchNotice, BoaraServer, Bolt, Commerce, Community, GameStamp, Gtable, InSign, Incart,
        InfaceSdkApi, Lorralor, NexonCustomerCenter, Page, Push, Store, TrustedDevice, WebShop,
        ArenaFront
    }

    enum ServerEnvironment {
        Live, QA, Alpha, Pre
    }
}
