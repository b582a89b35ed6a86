package kr.co.callalin.npaccount.eve;

/**
 * A link an Eve page opens (Gson model of the page's JSON): where it leads by linkType, and the values each
 * kind of link needs.
 */
public class NXPEveLinkInfo {
    public int linkType;
    public String url;
    public String urlScheme;
    public String pid;
    public String meta;
    public long threadID;

    public enum NXPEveLinkType {
        NONE(0),
        URL_WEBVIEW(1),
        URL_BROWSER(2),
        URL_SCHEME(3),
        META(4),
        COMMUNITY(5),
        URL_SCHEME_PURCHASED(6),
        META_PURCHASED(7);

        private final int value;

        NXPEveLinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type of a value, NONE for an unknown one. */
        public static NXPEveLinkType valueOf(int value) {
            for (NXPEveLinkType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
