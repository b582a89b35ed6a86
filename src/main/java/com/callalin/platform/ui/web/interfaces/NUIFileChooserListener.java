package com.callalin.platform.ui.web.interfaces;

import org.jetbrains.annotations.Nullable;

/**
 * Implementations must treat a null uri and an empty uri alike.
 */
public interface NUIFileChooserListener {
    /**
     * 사진 취득이 실패 하거나, 취소 하게 되는 경우 비어있거나 null 값 반환
     */
    void onReceiveResult(@Nullable String uri);
}
