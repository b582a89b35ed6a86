package com.callalin.core_ktx.core.android

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

/**
 * Unity 또는 Unreal Engine 여부를 검사하기 위해 제공하는 객체
 */
object NXPEngine {
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"
    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"

    private fun loadClassOrNull(name: String): Class<*>? =
        runCatching {
            // initialize=false loads the class without running its static initializer; any
            // failure, including a missing class, yields null.
            Class.forName(name, false, NXPEngine::class.java.classLoader)
        }.getOrNull()

    /**
     * The newer Unreal package name is tried first, then the UE4 one.
     */
    val unrealClass: Class<*>? by lazy {
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME)
            ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }

    val unityClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME)
    }

    val unityPlayerClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_PLAYER_CLASS_NAME)
    }

    // 두 클래스 모두 로드되도록 단락 평가 없이 검사
    val isEngine: Boolean = (unrealClass != null) or (unityClass != null)

    /**
     * Keyed by class name, so each activity class is scanned by reflection only once.
     */
    private val unityActivityCheckedMap = linkedMapOf<String, Boolean>()

    /**
     * 주어진 클래스가 UnityPlayer 를 필드로 하고 있는지 확인합니다.
     * @param clazz 확인할 대상 액티비티 클래스.
     * @param matchingMemberName 찾을 필드 타입의 클래스 이름 (여기서는 UnityPlayer 클래스를 의미).
     * @return `true` 만약 클래스가 UnityPlayer 를 필드로 가지고 있거나 상속 계층 중에 존재하는 경우; `false` 그렇지 않다면.
     */
    private fun hasMember(clazz: Class<out Activity>?, matchingMemberName: String): Boolean {
        if (clazz == null) {
            return false
        }

        // Activity 클래스 제외
        if (Activity::class.java.name == clazz.name) {
            return false
        }

        // The walk stops at Activity; any reflection exception is logged and treated as false.
        return runCatching {
            // 현재 클래스의 필드를 확인
            clazz.declaredFields.forEach {
                if (matchingMemberName == it.type.name) {
                    // Returns from hasMember itself, not just from the forEach lambda.
                    return true
                }
            }

            // 상위 클래스로 이동하여 재귀적으로 다시 호출
            @Suppress("UNCHECKED_CAST")
            hasMember(clazz.superclass as Class<out Activity>, matchingMemberName)
        }.onFailure {
            // 예외 발생 시 에러 로그 출력
            ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $it")
        }.getOrElse { false }
    }

    fun isUnityActivity(activity: Activity): Boolean =
        unityClass?.let {
            // Subclasses of UnityPlayerActivity match directly; other activities match only if
            // some field in their hierarchy is a UnityPlayer.
            if (it.isAssignableFrom(activity.javaClass)) {
                true
            } else {
                val clazz = activity.javaClass
                // 클래스별 검사 결과를 캐시
                unityActivityCheckedMap.getOrPut(clazz.name) {
                    hasMember(clazz, UNITY_PLAYER_CLASS_NAME)
                }
            }
        } ?: false

    /**
     * Always false when no Unreal activity class could be loaded.
     */
    fun isUnrealActivity(activity: Activity): Boolean =
        unrealClass?.isAssignableFrom(activity.javaClass) ?: false
}
