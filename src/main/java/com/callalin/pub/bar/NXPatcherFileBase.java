/*
 * Reads one patch-file entry from JSON, where resource_path, resource_size and resource_hash are
 * required and group falls back to NXPatcher.DEFAULT_GROUP_NAME, then derives the temp name, temp
 * path and download URL. A JSONException is only printed, so fields read before the failing key
 * stay set and the rest stay null or zero; a null obj leaves every field unset.
 */
package com.callalin.pub.bar;

import com.callalin.pub.bar.util.NXStringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 패처가 사용하는 파일에 대한 기본 정보를 가진다.
 */
abstract class NXPatcherFileBase implements Serializable {
    private static final String CATEGORY_GROUP = "group";
    private static final String NXPatchFileKeyPath = "resource_path";
    private static final String NXPatchFileKeySize = "resource_size";
    private static final String NXPatchFileKeyHash = "resource_hash";

    private String _path;
    private String _fullPath;
    private long _size;
    private String _tempFileName;
    private String _tempFilePath;
    private String _hash;
    private String _groupName;
    private long _downloaded;

    NXPatcherFileBase(String baseUrl, JSONObject obj) {
        if (obj != null) {
            try {
                _path = obj.getString(NXPatchFileKeyPath);
                _size = obj.getLong(NXPatchFileKeySize);
                _hash = obj.getString(NXPatchFileKeyHash);
                _groupName = obj.optString(CATEGORY_GROUP, NXPatcher.DEFAULT_GROUP_NAME);

                // The temp name is the hash, a dash and the file name, placed under the path's
                // directory part when there is one, so a path in "img" gives "img/<hash>-<name>".
                _tempFileName = _hash + "-" + NXStringUtil.getFileName(_path, true);
                String relativePath = NXStringUtil.getFilePath(_path);
                if (relativePath.isEmpty()) {
                    _tempFilePath = _tempFileName;
                } else {
                    _tempFilePath = relativePath + "/" + _tempFileName;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built even after a JSONException once the path was read; base "host/patch" with path
            // "img/a.png" gives "host/patch/img/a.png".
            if (_path != null && baseUrl != null && _path.length() > 0 && baseUrl.length() > 0) {
                _fullPath = baseUrl + "/" + _path;
            }
            _downloaded = 0;
        }
    }

    long getDownloaded() {
        return _downloaded;
    }

    String getFullPath() {
        return _fullPath;
    }

    String getGroupName() {
        return _groupName;
    }

    String getHash() {
        return _hash;
    }

    String getPath() {
        return _path;
    }

    long getSize() {
        return _size;
    }

    public String getTempFileName() {
        return _tempFileName;
    }

    public String getTempFilePath() {
        return _tempFilePath;
    }

    void setDownloaded(long mDownloaded) {
        this._downloaded = mDownloaded;
    }
}
