package kr.co.callalin.npaccount.auth.inappaccount;

import java.util.List;

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo;

import org.jetbrains.annotations.NotNull;

/**
 *  인 앱 계정 목록이 변경되었을 때 이를 전달하기 위한 옵저버 인터페이스입니다.
 */
public interface NPInAppAccountObserver {
    /**
     * 캐시된 계정 목록의 데이터 변경을 알리기 위해서 사용되는 리스너 콜백입니다.
     *
     * @param accounts 변경된 계정 목록
     */
    void didChangeCache(@NotNull List<NPInAppAccountInfo> accounts);
}
