package com.callalin.core.requestpostman.constants;

/**
 * Login types of the legacy pipeline: the numbers of {@link com.callalin.core_ktx.auth.NXPLoginType}
 * plus Beanfun and NexonPlay.
 */
public enum NXToyLoginType {
    LoginTypeNotLogined(-1),
    LoginTypeDefault(0),
    LoginTypeNXCom(1),
    LoginTypeNaverChannel(3),
    LoginTypeEmail(4),
    LoginTypeNXOneId(6),
    LoginTypeMapleId(7),
    LoginTypeNXNet(8),
    LoginTypeNXJapan(9),
    LoginTypeFaceBook(101),
    LoginTypeTwitter(102),
    LoginTypeGoogle(103),
    LoginTypeNaver(104),
    LoginTypeNXArena(107),
    LoginTypePSN(108),
    LoginTypeSteam(109),
    LoginTypeApple(110),
    LoginTypeXbox(111),
    LoginTypeNintendo(112),
    LoginTypeKakao(9001),
    LoginTypePlayPark(9002),
    LoginTypeLine(9003),
    LoginTypeVKontakte(9004),
    LoginTypeAmazon(9005),
    LoginTypeBeanfun(9006),
    LoginTypeNexonPlay(9007),
    LoginTypePlayNow(9996),
    LoginTypeGameCenter(9998),
    LoginTypeGuest(9999);

    private final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the entry with this value; LoginTypeNotLogined for an unknown value.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int loginType) {
        for (NXToyLoginType type : values()) {
            if (type.value == loginType) {
                return type;
            }
        }
        return LoginTypeNotLogined;
    }

    /**
     * False only for the not-logged-in, default, guest and PlayNow types.
     */
    public static boolean isMainProviderType(int loginType) {
        NXToyLoginType type = convertIntLoginTypeToEnumLoginType(loginType);
        return !(type == LoginTypeNotLogined || type == LoginTypeDefault || type == LoginTypeGuest || type == LoginTypePlayNow);
    }

    /**
     * True for every known type a user can sign in with.
     */
    public static boolean isValidLoginType(Integer loginType) {
        if (loginType == null) {
            return false;
        }
        NXToyLoginType type = convertIntLoginTypeToEnumLoginType(loginType);
        return type != LoginTypeNotLogined && type != LoginTypeDefault;
    }
}
