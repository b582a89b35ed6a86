/*
 * Manages the on-device store for patched content under a "PUB" folder, placed beneath the
 * configured file root or the app's external files directory and split into Patch, Resource and
 * Temp subfolders. Downloads and their bookkeeping are staged in Temp and then moved: single files
 * or whole group folders go into Resource, and the file-hash map and the per-group version map go
 * into Patch. Metadata such as patch descriptors, hash maps, version maps, report JSON and
 * download lists is stored with Java object serialization, and the loaders return null, 0 or an
 * empty collection when a file is missing or unreadable. File lookups check Resource, then Temp
 * under the group name, then the APK assets, and can optionally compare an MD5 hex digest; an
 * xdelta3 delta rebuilds a file in Temp from its Resource copy. Every member is static and shares
 * one cached root directory, which resetDefaultDirectory clears.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import com.callalin.pub.bar.jni.NXPatcherXDelta3Patch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class NXFileManager {

    /**
     * Names of the metadata files. The same name can exist in more than one folder, one copy
     * staged and one stable: for example, the version map is written to Temp and later moved to
     * Patch, and loaders fall back to Resource when a copy is found there.
     */
    private static final String NXPatchFilesHash = "patch.file.hash";
    private static final String NXPatchFileName = "patchData";
    private static final String NXPatchReportMap = "patch.report.data";
    private static final String NXPatchVersionKey = "patch.version";
    private static final String NXPatchVersionMapKey = "patch.version.map";
    private static final String NXPatchDownloadingGroupName = "patch.downloading.groupname";
    private static final String NXPrevPatchInformation = "patch.prev.information";
    private static final String NXPatchDownloadFilesName = "download_files_info";
    private static final String NXPatchOBBVersionFile = "patch.obb.version";

    /**
     * Cached root directory: the configured root or the external files dir, with "PUB" appended.
     * It is set lazily by defaultDirectory, shared by every directory helper, and kept until
     * resetDefaultDirectory nulls it.
     */
    private static File _defaultDirectory;
    private static final String NXRootDirectory = "PUB";
    private static final String NXPatchDirectory = "Patch";
    private static final String NXResourceDirectory = "Resource";
    private static final String NXResourceUUIDFile = "res_ver";
    private static final String NXTempDirectory = "Temp";

    /**
     * The read buffer used while hashing. Digests are rendered by byteToHexString, so an MD5
     * result becomes 32 lowercase hex characters.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final String HASH_ALGORITHM = "MD5";

    /**
     * Keeps two text files in step. "resources" in the external files dir holds the absolute path
     * of the res_ver file and is rewritten whenever it is unreadable or differs from that path,
     * ignoring case. res_ver gets a random UUID only when it can't be read, so the first call
     * creates both files.
     */
    static void checkResourceUUID(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            File patchedResources = new File(externalFilesDir, "resources");
            File resourceResversionFile = NXFileManager.getResourceFilePath(context, NXResourceUUIDFile);
            String resversionPackageName = readTextFromFile(patchedResources);
            if (resversionPackageName == null || !resversionPackageName.equalsIgnoreCase(resourceResversionFile.getAbsolutePath())) {
                writeTextToFile(resourceResversionFile.getAbsolutePath(), patchedResources);
            }

            // deleteFilesNotIn spares res_ver, but deleteResource clears it along with everything
            // else, after which the next call writes a fresh UUID.
            String resverion = readTextFromFile(resourceResversionFile);
            if (resverion == null) {
                writeTextToFile(UUID.randomUUID().toString(), resourceResversionFile);
            }
        }
    }

    /**
     * Deletes the contents of a directory but keeps the directory itself. A null, missing,
     * non-directory or unlistable target is a no-op.
     */
    private static void cleanDirectory(File target) {
        if (target == null ||
                !target.exists() ||
                !target.isDirectory() ||
                target.listFiles() == null) {
            return;
        }

        for (File file : target.listFiles()) {
            NXFileManager.deleteFile(file);
        }
    }

    /**
     * Creates the missing parent folders of file, but never the file itself. Returns true when the
     * parents already exist or mkdirs succeeds.
     */
    private static boolean createSubPath(File file) {
        File parent = file.getParentFile();
        boolean ret = true;
        if (!parent.exists()) {
            ret = parent.mkdirs();
        }
        return ret;
    }

    /**
     * Resolves the root lazily: the config's file root if set, otherwise the external files dir,
     * with "PUB" appended. The path is cached, but the existence check below runs on every call,
     * so a deleted root is recreated.
     */
    private static File defaultDirectory(Context context) {
        if (_defaultDirectory == null) {
            File root = NXPatcher.getConfig().getFileRoot();
            if (root == null) {
                root = context.getExternalFilesDir(null);
                _defaultDirectory = root;
            } else {
                _defaultDirectory = root;
            }

            _defaultDirectory = new File(_defaultDirectory, NXRootDirectory);
            NXLog.i("Default Directory : " + _defaultDirectory);
        }

        if(!_defaultDirectory.exists()) {
            _defaultDirectory.mkdirs();
            NXLog.i("_defaultDirectory path does not actually exist. so create _defaultDirectory.\n" +
                    "Usable Space of Default Directory : " + _defaultDirectory.getUsableSpace());
        }

        return _defaultDirectory;
    }

    /**
     * No-op for a null context. Otherwise clears everything under Temp: staged downloads, the temp
     * patch descriptor, version and hash maps, the downloading group list and the previous patch
     * information.
     */
    static void deleteAllTemp(Context context) {
        if (context == null) {
            return;
        }

        File dir = NXFileManager.tempDirectory(context);
        NXFileManager.cleanDirectory(dir);
    }

    static void deleteDownloadFilesInfo(Context context) {
        NXFileManager.deleteFile(NXFileManager.getDownloadFilesInfo(context));
    }

    static void deleteDownloadingGroupName(Context context) {
        NXFileManager.deleteFile(new File(NXFileManager.tempDirectory(context), NXPatchDownloadingGroupName));
    }

    /**
     * Deletes children before the folder, since File.delete only removes empty directories. A
     * failed delete is logged, not thrown.
     */
    private static void deleteFile(File target) {
        if (target == null || !target.exists()) {
            return;
        }

        if (target.isDirectory()) {
            File[] files = target.listFiles();
            for (File file : files) {
                NXFileManager.deleteFile(file);
            }
        }

        if (!target.delete()) {
            NXLog.e("Can't delete " + target.getPath());
        }
    }

    /**
     * When the bundled asset already matches the expected hash, removes the downloaded copies in
     * Temp/<group>/<path> and Resource/<path>. getFilePath then falls back to the asset path.
     */
    static void deleteFileAlreadyInStreamingAssetsPath(Context context, NXPatcherFile nxPatcherFile) {
        if (nxPatcherFile == null) {
            return;
        }

        if (fileExistsOnStreamingAssetsPath(context, nxPatcherFile, true)) {
            deleteFile(getTempFileDownloadPath(context, pathCombine(nxPatcherFile.getGroupName(), nxPatcherFile.getPath())));
            deleteFile(getResourceFilePath(context, nxPatcherFile.getPath()));
        }
    }

    /**
     * Prunes Resource: each relative file path, slash-joined as listPaths builds it, is deleted
     * unless it is in hashList or is the res_ver file. Set membership is case-sensitive, so
     * "Data/a.bin" in the set does not keep "data/a.bin". Any exception, including one from a null
     * listing, is reported as an init error instead of being thrown.
     */
    static void deleteFilesNotIn(Context context, Set<String> hashList) {
        try {
            List<String> paths = listPathsInResource(context);
            for (String path : paths) {
                if (!hashList.contains(path)) {
                    if (!path.equalsIgnoreCase(NXResourceUUIDFile)) {
                        NXLog.d("Delete " + path + " in resource directory");
                        NXFileManager.deleteFile(new File(resourceDirectory(context), path));
                    }
                }
            }
        } catch (Exception e) {
            NXReport.getInstance().reportInitResult(context, true, NXPatcher.Error.noSuchFileOrDirectory());
            NXReport.getInstance().reportError(e.getMessage(), NXFileManager.getStackTrace(e));
        }
    }

    /**
     * Clears the contents of Patch, which include the stable descriptor, hash and version maps,
     * the OBB version and stored reports.
     */
    static void deletePatch(Context context) {
        if (context == null) {
            return;
        }

        File dir = NXFileManager.patchDirectory(context);
        cleanDirectory(dir);
    }

    static void deletePatchData(Context context) {
        if (context == null) {
            return;
        }

        // Removes only the stable descriptor. The staged copy in Temp is left alone.
        deleteFile(getPatchFilePath(context, NXPatchFileName));
    }

    static void deletePatchVersionMap(Context context) {
        if (context == null) {
            return;
        }

        deleteFile(getPatchFilePath(context, NXPatchVersionMapKey));
    }

    static void deletePrevPatchInformation(Context context) {
        NXFileManager.deleteFile(new File(NXFileManager.tempDirectory(context), NXPrevPatchInformation));
    }

    static void deleteResource(Context context) {
        if (context == null) {
            return;
        }

        File dir = NXFileManager.resourceDirectory(context);
        NXFileManager.cleanDirectory(dir);
    }

    /**
     * The path is resolved inside Resource. A path that escapes it, for example through "..",
     * makes fileInDirectory return null, and nothing is deleted.
     */
    static void deleteResourceFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = fileInDirectory(NXFileManager.resourceDirectory(context), path);
        if (file == null) {
            return;
        }

        try {
            if(file.exists()) {
                NXLog.w(file.getName() + " was deleted because it was invalid.");
                NXFileManager.deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void deleteTempFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = fileInDirectory(NXFileManager.tempDirectory(context), path);

        if (file != null && file.exists()) {
            // Deltas ending in "xd3" are deleted without a warning, because xdelta3Decoding
            // deletes them after every successful decode. Any other deletion is logged as invalid.
            if (!path.endsWith("xd3")) {
                NXLog.w(file.getName() + " was deleted because it was invalid.");
            }
            NXFileManager.deleteFile(file);
        }
    }

    /**
     * Removes the whole Temp/<groupName> tree. A null group name makes getTempFileDownloadPath
     * return Temp itself, so the Temp folder is deleted too.
     */
    static void deleteTempGroup(Context context, String groupName) {
        File path = getTempFileDownloadPath(context, groupName);
        deleteFile(path);
    }

    static void deleteTempPatchVersionMap(Context context) {
        deleteTempFile(context, NXPatchVersionMapKey);
    }

    /**
     * Checks Resource, then Temp/<group>/<path>, then the APK assets, and the first hit wins. With
     * hashCheck set, a candidate only counts when its MD5 matches the file's hash.
     */
    static boolean fileExistsOnLocal(Context context, NXPatcherFile targetFile, boolean hashCheck) {
        if (targetFile == null) {
            return false;
        }

        return fileExistsOnTempAndResourcePath(context, targetFile, hashCheck) ||
                fileExistsOnStreamingAssetsPath(context, targetFile, hashCheck);
    }

    static boolean fileExistsOnResourcePath(Context context, NXPatcherFile nxPatcherFile, boolean hashCheck) {
        if (nxPatcherFile == null) {
            return false;
        }

        File path = fileInDirectory(resourceDirectory(context), nxPatcherFile.getPath());

        // With hashCheck false only existence matters. With it true, the stored hash is compared
        // case-insensitively with the lowercase digest, and a failed digest (null) counts as a
        // mismatch.
        return path != null && path.exists() && (!hashCheck || nxPatcherFile.getHash().equalsIgnoreCase(fileMd5(path)));
    }

    /**
     * Existence is probed by opening the asset. With hashCheck set, the asset is opened again and
     * streamed through MD5, and any exception, such as a missing asset, yields false.
     */
    static boolean fileExistsOnStreamingAssetsPath(Context context, NXPatcherFile targetFile, boolean hashCheck) {
        if (targetFile == null) {
            return false;
        }

        if (getStreamingAssetsFilePath(context, targetFile.getPath()) == null)
            return false;

        if (hashCheck) {
            boolean hashMatches;
            try {
                hashMatches = targetFile.getHash().equalsIgnoreCase(
                        fileMd5(context.getAssets().open(targetFile.getPath()), targetFile.getPath()));
            } catch (Exception e) {
                return false;
            }
            if (!hashMatches)
                return false;
        }

        return true;
    }

    /**
     * Same order as fileExistsOnLocal, but without the asset fallback. An empty group name or path
     * makes pathCombine return null, so only the Resource copy can count.
     */
    static boolean fileExistsOnTempAndResourcePath(Context context, NXPatcherFile nxPatcherFile, boolean hashCheck) {
        if (nxPatcherFile == null) {
            return false;
        }

        File rf = fileInDirectory(resourceDirectory(context), nxPatcherFile.getPath());
        if (rf != null && rf.exists() && (!hashCheck || nxPatcherFile.getHash().equalsIgnoreCase(fileMd5(rf)))) {
            return true;
        }

        final String tempPath = pathCombine(nxPatcherFile.getGroupName(), nxPatcherFile.getPath());
        if (tempPath != null) {
            File tf = getTempFileDownloadPath(context, tempPath);
            return tf != null && tf.exists() && (!hashCheck || nxPatcherFile.getHash().equalsIgnoreCase(fileMd5(tf)));
        }

        return false;
    }

    static boolean fileExistsOnTempPath(Context context, NXPatcherFile nxPatcherFile, boolean hashCheck) {
        if (nxPatcherFile == null) {
            return false;
        }

        final String tempPath = pathCombine(nxPatcherFile.getGroupName(), nxPatcherFile.getPath());
        if (tempPath != null) {
            File tf = getTempFileDownloadPath(context, tempPath);
            return tf != null && tf.exists() && (!hashCheck || nxPatcherFile.getHash().equalsIgnoreCase(fileMd5(tf)));
        }

        return false;
    }

    /**
     * Confines name to base. Both paths are resolved canonically, following ".." and symlinks, and
     * the file is accepted only if it equals base or lies under base plus a separator. For
     * example, base /x/Resource with "../Patch/p" resolves to /x/Patch/p, so the result is null.
     * The separator suffix stops /x/Resource2 from passing as inside /x/Resource. A null base
     * skips the check, and an IOException returns null.
     */
    private static File fileInDirectory(File base, String name) {
        File file = new File(base, name);
        if (base == null) {
            return file;
        }

        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.equals(basePath) || filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Hashes the whole stream: the DigestInputStream updates MD5 as bytes pass through, so the
     * read loop just discards data until read returns -1. Closing dis also closes fis. Returns
     * null when MD5 is unavailable or reading fails; path is used only for logging.
     */
    private static String fileMd5(InputStream fis, String path) {
        String byteResult = null;

        try {
            MessageDigest md5Hash = MessageDigest.getInstance(HASH_ALGORITHM);
            byte[] rawBuff = new byte[BUFFER_SIZE];

            DigestInputStream dis = new DigestInputStream(fis, md5Hash);

            try {
                while ((dis.read(rawBuff)) > -1) {}
            } finally {
                dis.close();
            }

            byteResult = byteToHexString(md5Hash.digest());
            NXLog.d(path + " Hash : " + byteResult);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteResult;
    }

    /**
     * Returns null if the file can't be opened. Callers comparing with equalsIgnoreCase then see
     * false.
     */
    private static String fileMd5(File filePath) {
        String result = null;
        FileInputStream fis;

        try {
            fis = new FileInputStream(filePath);
            result = fileMd5(fis, filePath.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * %02x formats negative bytes as unsigned values, so (byte)-1 becomes "ff" and 10 becomes
     * "0a". The output is always twice the input length.
     */
    private static String byteToHexString(byte[] byteArrData) {
        StringBuilder sb = new StringBuilder(byteArrData.length * 2);
        for(byte data: byteArrData) {
            sb.append(String.format("%02x", data));
        }
        return sb.toString();
    }

    private static File getDownloadFilesInfo(Context context) {
        return new File(tempDirectory(context), NXPatchDownloadFilesName);
    }

    /**
     * Strips one leading "/", so "/maps/a.dat" becomes "maps/a.dat". Returns the Resource path
     * when a file exists there. Otherwise it returns the config's streaming assets path joined
     * with the name when that asset opens, or null. An empty name returns null.
     */
    static String getFilePath(Context context, String groupName) {
        if (groupName.isEmpty()) {
            return null;
        }

        if (groupName.indexOf("/") == 0) {
            groupName = groupName.substring(1);
        }

        File file = new File(NXFileManager.resourceDirectory(context), groupName);

        if (file.exists()) {
            return file.getPath();
        } else {
            return NXFileManager.getStreamingAssetsFilePath(context, groupName);
        }
    }

    /**
     * Byte length of the file in Temp/<group>/<path>. Returns 0 when the file is missing or either
     * argument is empty.
     */
    static long getFileSizeInTemp(Context context, String groupName, String path) {
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(path)) {
            return 0;
        }

        File file = getTempFileDownloadPath(context, pathCombine(groupName, path));
        if (file != null && file.exists()) {
            return file.length();
        }

        return 0;
    }

    /**
     * Usable bytes on the volume holding the root. Calling it also creates the root if it is
     * missing.
     */
    static long getFreeSpace(Context context) {
        File target = defaultDirectory(context);
        return target.getUsableSpace();
    }

    /**
     * Flattens a tree into its regular files, depth first. A directory that can't be listed throws
     * inside the try, so it contributes nothing and the files gathered so far are returned.
     */
    static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    inFiles.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inFiles;
    }

    /**
     * Unlike getResourceFilePath, the name is joined onto Patch without the containment check.
     */
    static File getPatchFilePath(Context context, String name) {
        if (name == null) {
            return null;
        }

        return new File(patchDirectory(context), name);
    }

    static File getResourceDirectoryPath(Context context) {
        return resourceDirectory(context);
    }

    /**
     * Returns null for a null name or one that resolves outside Resource.
     */
    static File getResourceFilePath(Context context, String name) {
        if (name == null) {
            return null;
        }

        return fileInDirectory(resourceDirectory(context), name);
    }

    /**
     * Renders the full stack trace as a string, for error reports.
     */
    static String getStackTrace(Throwable t) {
        StringWriter errors = new StringWriter();
        t.printStackTrace(new PrintWriter(errors, true));
        return  errors.getBuffer().toString();
    }

    /**
     * The probe only proves the asset opens. The returned string is the config's streaming assets
     * prefix joined with the name, and it is not checked on disk.
     */
    private static String getStreamingAssetsFilePath(Context context, String groupName) {
        if (groupName.isEmpty()) {
            return null;
        }

        String path;

        try {
            context.getAssets().open(groupName).close();
            path = pathCombine(NXPatcher.getConfig().getStreamingAssetsPath(), groupName);
        } catch (Exception e) {
            path = null;
        }

        return path;
    }

    /**
     * Side effect: creates the parent folders of the resolved file, so a download can be written
     * straight to it. A null path returns the Temp directory itself, and an escaping path returns
     * null.
     */
    static File getTempFileDownloadPath(Context context, String path) {
        if (path == null) {
            return tempDirectory(context);
        }

        File file = fileInDirectory(tempDirectory(context), path);
        if (file != null) {
            createSubPath(file);
        }

        return file;
    }

    private static List<String> listPaths(File parent) {
        return listPaths(parent, null);
    }

    /**
     * Relative, slash-joined paths of every file under Resource, or null when Resource can't be
     * listed.
     */
    static List<String> listPathsInResource(Context context) {
        return listPaths(NXFileManager.resourceDirectory(context));
    }

    static List<NXPatcher.File> loadDownloadFilesInfo(Context context) {
        File readFile = NXFileManager.getDownloadFilesInfo(context);
        return readObjectFromFile(readFile);
    }

    static Set<String> loadDownloadingGroupList(Context context) {
        Set<String> data = readObjectFromFile(new File(NXFileManager.tempDirectory(context), NXPatchDownloadingGroupName));

        if (data != null) {
            return data;
        }

        return new HashSet<>();
    }

    /**
     * Reads patch.file.hash from the given directory. Returns null when the file is missing or
     * can't be deserialized.
     */
    static Map<String, String> loadFilesHashMap(File path) {
        return readObjectFromFile(new File(path,NXPatchFilesHash));
    }

    /**
     * OBB version stored in Patch, or 0 when none is recorded.
     */
    static int loadObbVersion(Context context) {
        Integer ret =  readObjectFromFile(new File(patchDirectory(context), NXPatchOBBVersionFile));
        return ret == null ? 0 : ret;
    }

    /**
     * isTemp picks the staged descriptor in Temp or the stable one in Patch. Returns null when
     * that copy is absent.
     */
    static NXPatcherPatch loadPatch(Context context, boolean isTemp) {
        return readObjectFromFile(new File(isTemp ? tempDirectory(context) : patchDirectory(context), NXPatchFileName));
    }

    /**
     * Looks in Patch, then Resource. A map found in Resource is moved into Patch, so later calls
     * find it there. Never returns null, so callers such as savePatchFilesHash can merge into the
     * result.
     */
    static Map<String, String> loadPatchFilesHash(Context context) {
        Map<String, String> data = loadFilesHashMap(patchDirectory(context));
        if (data != null) {
            return data;
        }

        // 제자리를 잃은 패치 데이터 처리
        data = loadFilesHashMap(resourceDirectory(context));
        if (data != null) {
            moveResourceToPatchByName(context, NXPatchFilesHash);
            return data;
        }

        return new HashMap<>();
    }

    static int loadPatchVersion(Context context) {
        // Reads the single version number from Resource, not Patch. Returns 0 when absent.
        Integer ret =  readObjectFromFile(new File(resourceDirectory(context), NXPatchVersionKey));
        return ret == null ? 0 : ret;
    }

    /**
     * Three outcomes: -1 when the map file is missing or unreadable, 0 when the map has no entry
     * for the group, otherwise the stored version. loadPatchVersion(context, groupName) relies on
     * -1 to trigger its fallback.
     */
    static int loadPatchVersionFromMap(String groupName, File path) {
        Map<String, Integer> data = readObjectFromFile(new File(path, NXPatchVersionMapKey));

        if (data != null) {
            if (data.containsKey(groupName)) {
                return data.get(groupName);
            }
            return 0;
        }

        return -1;
    }

    /**
     * Returns an empty map instead of null when nothing is stored.
     */
    static Map<String, Object> loadPrevPatchInformation(Context context) {
        Map<String, Object> data = readObjectFromFile(new File(NXFileManager.tempDirectory(context), NXPrevPatchInformation));

        if (data != null) {
            return data;
        }

        return new HashMap<>();
    }

    static int loadTempPatchVersion(Context context) {
        Integer ret =  readObjectFromFile(new File(tempDirectory(context), NXPatchVersionKey));
        return ret == null ? 0 : ret;
    }

    public static void moveFile(String src, String dest) {
        if (src == null || dest == null) {
            return;
        }

        // String overload; a null path on either side is a no-op.
        moveFile(new File(src), new File(dest));
    }

    static void moveHashFileToPatch(Context context) {
        moveTempToPatchByName(context, NXPatchFilesHash);
    }

    static void movePatchVersionFileToPatch(Context context) {
        moveTempToPatchByName(context, NXPatchVersionMapKey);
    }

    private static void moveResourceToPatchByName(Context context, String name) {
        moveFile(getResourceFilePath(context, name), getPatchFilePath(context, name));
    }

    /**
     * Moves every Temp entry into Resource, merging folders, then clears Temp. Metadata files at
     * the Temp root, such as the version map, land in Resource too.
     */
    static void moveTempDownloadToResource(Context context) {
        moveFile(tempDirectory(context), resourceDirectory(context));
        deleteAllTemp(context);
    }

    /**
     * The hash and version maps are moved to Patch first. Each Temp/<group> folder is then merged
     * into the Resource root, dropping the group level, so Temp/g1/a/b.bin becomes
     * Resource/a/b.bin. The emptied group folder is then deleted.
     */
    static void moveTempDownloadToResourceByGroupList(Context context, Set<String> groupList) {
        moveHashFileToPatch(context);
        movePatchVersionFileToPatch(context);

        File resourceDir = resourceDirectory(context);
        for (String groupName : groupList) {
            File tempFile = getTempFileDownloadPath(context, groupName);
            moveFile(tempFile, resourceDir);
            deleteFile(tempFile);
        }
    }

    /**
     * Moves Temp/<group>/<path> to Resource/<path>. Deleting afterwards removes the temp copy even
     * when the rename failed, or when getResourceFilePath returned null and nothing moved.
     */
    static void moveTempFileToResource(Context context, String groupName, String path) {
        File tempFile = getTempFileDownloadPath(context, pathCombine(groupName,path));
        moveFile(tempFile, getResourceFilePath(context, path));
        deleteFile(tempFile);
    }

    /**
     * Promotes the staged descriptor to Patch, replacing any previous one. A no-op when nothing is
     * staged.
     */
    static void moveTempPatchToStable(Context context) {
        File fileInTemp = new File(NXFileManager.tempDirectory(context), NXPatchFileName);
        if (!fileInTemp.exists()) {
            return;
        }

        File destPath = new File(NXFileManager.patchDirectory(context), NXPatchFileName);
        NXFileManager.moveFile(fileInTemp, destPath);
    }

    /**
     * Moves a named metadata file from the Temp root to Patch. A successful rename leaves nothing
     * in Temp.
     */
    private static void moveTempToPatchByName(Context context, String name) {
        moveFile(getTempFileDownloadPath(context, name), getPatchFilePath(context, name));
    }

    private static void moveTempToResourceByName(Context context, String name) {
        File path = getTempFileDownloadPath(context, name);
        moveFile(path, getResourceFilePath(context, name));
        deleteFile(path);
    }

    /**
     * The Patch folder under the root, or null when it is missing and mkdirs fails.
     */
    private static File patchDirectory(Context context) {
        File dir = new File(defaultDirectory(context), NXPatchDirectory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    static String pathCombine(String path1, String path2) {
        // Joins with a single "/", stripping one trailing "/" from path1 and one leading "/" from
        // path2, so "grp/" and "/a.bin" give "grp/a.bin". Returns null if either part is empty; a
        // null argument throws.
        return !path1.isEmpty() && !path2.isEmpty() ? (path1.lastIndexOf("/") == path1.length() - 1 ? path1.substring(0, path1.length() - 1) : path1) + "/" + (path2.indexOf("/") == 0 ? path2.substring(1) : path2) : null;
    }

    /**
     * The entry is removed and the map rewritten before parsing. A stored string that isn't valid
     * JSON is therefore still consumed, and null is returned. An unknown id or a missing map also
     * returns null.
     */
    static JSONObject popReportDataByReportID(Context context, long reportID) {

        File path = new File(patchDirectory(context), NXPatchReportMap);
        String rawData;
        JSONObject result = null;
        Map<Long, String> reportMap = readObjectFromFile(path);

        if (reportMap != null && reportMap.containsKey(reportID)) {
            rawData = reportMap.get(reportID);
            reportMap.remove(reportID);
            writeObjectToFile(reportMap, path);

            try {
                result = new JSONObject(rawData);
            } catch (JSONException e) {

            }
        }

        return result;
    }

    /**
     * Deserializes one object. The cast is unchecked, so a stored object of another type surfaces
     * as a ClassCastException where the caller assigns the result. Returns null when the file is
     * missing or reading fails; closing in also closes the stream beneath ois.
     */
    private static <T> T readObjectFromFile(File path) {
        T readObject = null;

        if (path != null && path.exists()) {
            try {
                FileInputStream in = new FileInputStream(path);
                try {
                    ObjectInputStream ois = new ObjectInputStream(in);
                    readObject = (T)ois.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return readObject;
    }

    /**
     * Joins lines without separators, so "a\nb" reads as "ab". Returns null when the file is
     * missing, unreadable or fails while reading.
     */
    private static String readTextFromFile(File pathObj) {
        if (pathObj.canRead()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(pathObj));
                try {
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    return builder.toString();
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No-op when the source is missing. The result of renameTo is ignored.
     */
    public static void renameFile(String src, String dest) {
        try {
            File oldName = new File(src);

            if (oldName.exists()) {
                oldName.renameTo(new File(dest));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the next defaultDirectory call read the config again, for example after the file root
     * changes.
     */
    public static void resetDefaultDirectory() {
        _defaultDirectory = null;
    }

    /**
     * The Resource folder under the root, or null when it is missing and mkdirs fails.
     */
    private static File resourceDirectory(Context context) {
        File dir = new File(defaultDirectory(context), NXResourceDirectory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    static boolean saveDownloadFilesInfo(Context context, List<NXPatcher.File> list) {
        File savedFile = NXFileManager.getDownloadFilesInfo(context);
        return writeObjectToFile(list, savedFile);
    }

    /**
     * Stored in Temp, so deleteAllTemp also discards it.
     */
    static boolean saveDownloadingGroupList(Context context, Set<String> groupList) {
        return writeObjectToFile(groupList, new File(NXFileManager.tempDirectory(context), NXPatchDownloadingGroupName));
    }

    static boolean saveObbVersion(Context context, int version) {
        return writeObjectToFile(version, new File(patchDirectory(context), NXPatchOBBVersionFile));
    }

    /**
     * isTemp chooses the folder exactly as in loadPatch.
     */
    static boolean savePatch(Context context, NXPatcherPatch patch, boolean isTemp) {
        return writeObjectToFile(patch, new File(isTemp ? tempDirectory(context) : patchDirectory(context), NXPatchFileName));
    }

    /**
     * Merges the new entries over the map from loadPatchFilesHash, with new keys winning. The
     * result is written to Temp and only reaches Patch through moveHashFileToPatch.
     */
    static boolean savePatchFilesHash(Context context, Map<String, String> data) {
        Map<String, String> hashReadData = loadPatchFilesHash(context);
        hashReadData.putAll(data);

        return writeObjectToFile(hashReadData, new File(tempDirectory(context), NXPatchFilesHash));
    }

    static boolean savePrevPatchInformation(Context context, Map<String, Object> data) {
        return writeObjectToFile(data, new File(NXFileManager.tempDirectory(context), NXPrevPatchInformation));
    }

    /**
     * A null json is a no-op. Stores the string form under reportID, replacing any entry with the
     * same id. The write result is not checked.
     */
    static void saveReportJsonWithReportID(Context context, long reportID, JSONObject json) {
        if (json == null) {
            return;
        }

        File path = new File(patchDirectory(context), NXPatchReportMap);
        Map<Long, String> reportMap = readObjectFromFile(path);
        if (reportMap == null) {
            reportMap = new HashMap<>();
        }

        reportMap.put(reportID, json.toString());
        writeObjectToFile(reportMap, path);
    }

    static boolean saveTempPatchVersion(Context context, int version) {
        return writeObjectToFile(version, new File(tempDirectory(context), NXPatchVersionKey));
    }

    /**
     * Copies every group's version from the Patch map into the Temp map. Each group costs one read
     * and one write of the Temp map through saveTempPatchVersion(context, version, groupName).
     */
    static void setTempPatchVersionAlreadyExistInPatch(Context context) {
        Map<String, Integer> data = readObjectFromFile(new File(patchDirectory(context), NXPatchVersionMapKey));
        if (data != null) {
            for (String groupName : data.keySet()) {
                saveTempPatchVersion(context, data.get(groupName), groupName);
            }
        }
    }

    /**
     * The Temp folder under the root, or null when it is missing and mkdirs fails.
     */
    private static File tempDirectory(Context context) {
        File dir = new File(defaultDirectory(context), NXTempDirectory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Returns false for a null object or path, or on IOException. An int argument is autoboxed to
     * Integer, which matches the Integer reads in the loaders. true is returned only after the
     * object stream is flushed and closed.
     */
    private static <T> boolean writeObjectToFile(T object, File path) {
        if (object == null || path == null) {
            return false;
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(object);
                oos.flush();
                oos.close();
                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites the file with the content. Errors are printed, not thrown.
     */
    private static void writeTextToFile(String writeContent, File pathObj) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(pathObj));
            writer.write(writeContent);
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException ignored) { }
            }
        }
    }

    /**
     * The delta at Temp/<group>/<bdiffPath> counts only when it exists and its MD5 matches the
     * bdiff entry's hash; this check is always applied.
     */
    static boolean xd3FileExists(Context context, NXPatcherFile targetFile) {
        if (targetFile == null || targetFile.getBDiffFile() == null) {
            return false;
        }

        NXPatcherFileBase bdiffFile = targetFile.getBDiffFile();
        final String tempPath = pathCombine(targetFile.getGroupName(), bdiffFile.getPath());
        if (tempPath != null) {
            File tempFile = getTempFileDownloadPath(context, tempPath);
            return tempFile != null && tempFile.exists() && bdiffFile.getHash().equalsIgnoreCase(fileMd5(tempFile));
        }

        return false;
    }

    /**
     * Resolves the Resource source, the Temp delta and the Temp output. Returns false without
     * touching files if any of them fails to resolve, if the source is missing (checked without a
     * hash), or if the delta is missing or mismatched.
     */
    static boolean xdelta3Decoding(Context context, NXPatcherFile nxPatcherFile) {
        if (context == null || nxPatcherFile == null) {
            return false;
        }

        File resource_file = getResourceFilePath(context, nxPatcherFile.getPath());
        String xd3_file_name = pathCombine(nxPatcherFile.getGroupName(), nxPatcherFile.getBDiffFile().getPath());
        File xd3_file = getTempFileDownloadPath(context, xd3_file_name);
        String temp_file_path = pathCombine(nxPatcherFile.getGroupName(), nxPatcherFile.getPath());
        File temp_file = getTempFileDownloadPath(context, temp_file_path);
        if (resource_file == null || xd3_file == null || temp_file == null) {
            return false;
        }
        String resource_path = resource_file.getAbsolutePath();
        String xd3_path = xd3_file.getAbsolutePath();
        String temp_path = temp_file.getAbsolutePath();

        if (NXFileManager.fileExistsOnResourcePath(context, nxPatcherFile, false) &&
                NXFileManager.xd3FileExists(context, nxPatcherFile)) {
            // Success requires the decoder to return 0 and the rebuilt Temp/<group>/<path> to
            // match the file's hash. The delta is then deleted. On failure only the output is
            // deleted, so the delta stays for a retry.
            if (NXPatcherXDelta3Patch.xdelta3Decode(resource_path,
                    xd3_path,
                    temp_path) == 0 && NXFileManager.fileExistsOnTempPath(context, nxPatcherFile, true)) {
                NXLog.d(temp_file_path + " bdiff patch success.");
                NXFileManager.deleteTempFile(context, xd3_file_name);
                return true;
            } else {
                NXLog.d(temp_file_path + " bdiff patch fail.");
                NXFileManager.deleteTempFile(context, temp_file_path);
            }
        }

        return false;
    }

    /**
     * Builds paths relative to the first directory, joined with pathCombine, for example
     * "sub/x.bin". Returns null when the parent is missing. Any exception, including a subfolder
     * whose listing comes back null, returns null for the whole call.
     */
    private static List<String> listPaths(File parent, String parentPath) {
        if (parent == null || !parent.exists() || !parent.isDirectory()) {
            return null;
        }

        try {
            List<String> names = new ArrayList<>();
            File[] files = parent.listFiles();

            for (File file : files) {
                String path;
                if (parentPath != null && parentPath.length() > 0) {
                    path = pathCombine(parentPath, file.getName());
                } else {
                    path = file.getName();
                }
                if (file.isDirectory()) {
                    names.addAll(listPaths(file, path));
                } else {
                    names.add(path);
                }
            }
            return names;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Read-modify-write of the Temp version map, replacing any earlier entry for the group.
     */
    static boolean saveTempPatchVersion(Context context, int version, String groupName) {
        Map<String, Integer> data = readObjectFromFile(new File(tempDirectory(context), NXPatchVersionMapKey));

        if (data == null) {
            data = new HashMap<>();
        }
        data.put(groupName, version);

        return writeObjectToFile(data, new File(tempDirectory(context), NXPatchVersionMapKey));
    }

    /**
     * Prefers the Patch map. Only when Patch has no map file at all (-1) is Resource tried, and
     * its map is then moved into Patch. A map that merely lacks the group returns 0 without the
     * fallback.
     */
    static int loadPatchVersion(Context context, String groupName) {
        int version = loadPatchVersionFromMap(groupName, patchDirectory(context));
        if (version < 0) {
            // fall back to a version map left in the resource directory and move it to the patch directory
            int resourceVersion = loadPatchVersionFromMap(groupName, resourceDirectory(context));
            if (resourceVersion < 0) {
                return 0;
            }
            moveResourceToPatchByName(context, NXPatchVersionMapKey);
            return resourceVersion;
        }
        return version;
    }

    /**
     * Version from the Temp map, or 0 when the map or the group entry is absent.
     */
    static int loadTempPatchVersion(Context context, String groupName) {
        Map<String, Integer> data = readObjectFromFile(new File(tempDirectory(context), NXPatchVersionMapKey));

        if (data != null && data.containsKey(groupName)) {
            return data.get(groupName);
        }

        return 0;
    }

    /**
     * For a directory, creates target and moves each child recursively. Source folders stay
     * behind, empty when every rename succeeds, so callers delete them. If target can't be
     * created, nothing moves.
     */
    private static void moveFile(File src, File target) {
        if (src == null || target == null) {
            return;
        }

        if (!src.exists()) {
            return;
        }

        if (src.isDirectory()) {
            boolean dirResult;
            if (!target.exists()) {
                dirResult = target.mkdirs();
            } else {
                dirResult = true;
            }

            if (dirResult) {
                File[] files = src.listFiles();
                for (File item : files) {
                    File newTarget = new File(target, item.getName());
                    moveFile(item, newTarget);
                }
            }
        } else {
            // An existing target is deleted first and a missing parent is created before the
            // rename. Failures of delete and renameTo are silent.
            if (!target.exists()) {
                createSubPath(target);
            } else {
                target.delete();
            }
            src.renameTo(target);
        }
    }

}
