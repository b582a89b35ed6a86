package kr.co.callalin.npaccount.auth.result.model;

/**
 * One promotion banner: its image and where a click on the image or on its button lands.
 */
public class NXToyBanner {
    public int sn;
    public String imgURL;
    public String buttonText;

    public int landType;
    public String landURL;
    public String landInfo;
    public NXToyBannerCommunity community;

    public int imgLandType;
    public String imgLandURL;
    public String imgLandInfo;
    public NXToyBannerCommunity imgCommunity;

    public static class NXToyBannerCommunity {
        public long threadId;
    }

    /**
     * Where a click lands; the server sends the value.
     */
    public enum NXToyBannerLandType {
        NONE(0),
        WEB_VIEW(1),
        OPEN_URL(2),
        META(3),
        SURVEY(4),
        NOTICE(5),
        COMMUNITY(6);

        private final int value;

        NXToyBannerLandType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** An unknown value lands nowhere. */
        public static NXToyBannerLandType valueOf(int value) {
            for (NXToyBannerLandType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
