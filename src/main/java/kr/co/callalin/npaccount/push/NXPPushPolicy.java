package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

/**
 * 알림 설정 데이터 객체입니다.
 *
 * 알림 유형에 따른 키값과 알림 여부를 담고 있는 객체입니다.
 *
 */
@Deprecated
public class NXPPushPolicy {

    @Deprecated
    private String key;
    @Deprecated
    private boolean enable;
    @Deprecated
    private String name;

    /**
     * Package-private constructor. Unlike the public one, it stores key as given, so key may be
     * null, and name always starts as an empty string.
     */
    @Deprecated
    NXPPushPolicy(String key, boolean enable){
        this.enable = enable;
        this.key = key;
        this.name = "";
    }

    /**
     * 해당 팝업 타입에 대한 키 값을 반환합니다.
     *
     * @return 알림 유형에 대한 키
     */
    @Deprecated
    public String getKey(){
        return key;
    }

    /**
     * 추가된 정책에 대한 이름을 반환합니다.
     *
     * @return 이름
     */
    @Deprecated
    public String getName() {
        return name;
    }

    /**
     * 해당 팝업 타입에 대한 알림 여부를 반환합니다.
     *
     * @return true 인 경우 활성화, false인 경우 비활성화
     */
    @Deprecated
    public boolean isEnabled() {
        return enable;
    }

    /**
     * 팝업 타입에 대한 알림 여부를 수정합니다.
     *
     * @param enable 알림 여부
     */
    @Deprecated
    public void setEnabled(boolean enable) {
        this.enable = enable;
    }

    /**
     *
     * NXPPushPolicy 객체를 JSON으로 변환합니다.
     *
     * @return JSON 문자열
     */
    @Override
    @Deprecated
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * 추가된 팝업 타입을 생성해주는 생성자 입니다.
     *
     * @param key 팝업 타입 key 값
     * @param enable 팝업 타입에 대한 알림 여부
     * @param name 팝업 타입 이름
     */
    @Deprecated
    public NXPPushPolicy(String key, boolean enable, String name){
        // A null key or name is replaced with an empty string, so getKey and getName never return
        // null for objects built here.
        this.key = key;
        if(key == null)
            this.key = "";
        this.enable = enable;
        this.name = name;
        if(name == null)
            this.name = "";
    }
}
