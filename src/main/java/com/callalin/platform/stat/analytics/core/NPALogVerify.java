/*
 * Checks a batch of stored log models before sending and splits it into lists stored under
 * "successLogModels" and "failedLogModels". A model fails when its content map is null, a required
 * common key is missing or empty, or no map-valued log body is found. A passing model may get its
 * "type" filled from the body key, or may have its map body moved under the type value. Models
 * after the point where the summed serialized size would pass BULK_MAX_SIZE go into neither list.
 * getInstance lazily creates one shared instance.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NPALogVerify {
    private static NPALogVerify instance;

    public static NPALogVerify getInstance() {
        if (instance == null)
            instance = new NPALogVerify();

        return instance;
    }

    /**
     * 1024 * 1024 bytes, compared with the summed default-charset byte length of each passing
     * model's serialized contents.
     */
    public static final int BULK_MAX_SIZE = 1024 * 1024; //1MB

    // Splits logs into verified and failed ones. Logs without the required common keys
    // or without a map log body fail; loading stops once the bulk size limit is exceeded.
    public Map<String,List<NPALogModel>> logVerify(List<NPALogModel> orgLogArray) {

        List<NPALogModel> successLogArray = new ArrayList<>();;
        List<NPALogModel> failedLogArray = new ArrayList<>();;

        long logBulkSize = 0;
        for (NPALogModel logModel : orgLogArray) {

            //BulkSize Check
            Map<String, Object> verifiedLogContents = logModel.getLogContents();
            if(verifiedLogContents == null){
                failedLogArray.add(logModel);
                continue;
            }

            // Only verified logs count toward the bulk size.
            long nextBulkSize = NPAConvertUtil.convertMapToString(verifiedLogContents).getBytes().length + logBulkSize;

            // Example: with 1,000,000 bytes accepted, a 60,000-byte log gives 1,060,000 >
            // 1,048,576, so the loop stops. That log and all later ones stay out of both lists.
            // Size is checked before key checks, so a log that would fail can also end the batch.
            if(nextBulkSize > BULK_MAX_SIZE){
                NPALogger.d("Maximum transferable log size exceeded.");
                break;
            }

            if (!isVerifyRequiredCommonKey(verifiedLogContents)) {
                NPALogger.e("\ud544\uc218 \uacf5\ud1b5 \ud56d\ubaa9 \uac12\uc774 \uc815\uc0c1\uc801\uc774\uc9c0 \uc54a\uc544, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4. : " + verifiedLogContents);
                failedLogArray.add(logModel);
                continue;
            }

            //typeValue
            String typeValue =  "";
            // The required-key check ensures "type" exists, but its value may be null or empty,
            // which getTypeValue turns into "".
            if (verifiedLogContents.containsKey("type")){
               typeValue = getTypeValue(verifiedLogContents.get("type"));
            }

            //logBodyKey
            String logBodyKey = getLogBodyKey(verifiedLogContents, typeValue);

            //Remove logs without a log body
            if(isNullOrNotMapLogBody(verifiedLogContents, logBodyKey)){
                NPALogger.e("logBody \uac12\uc774 \uc815\uc0c1\uc801\uc774\uc9c0 \uc54a\uc544, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4.");
                failedLogArray.add(logModel);
                continue;
            }

            //Remove logs without both a type and a log body key
            if(typeValue.isEmpty() && logBodyKey.isEmpty()){
                NPALogger.e("typeValue \uac12\uacfc logBodyKey \uac12\uc774 \ub458 \ub2e4 \uacf5\ubc31\uc73c\ub85c, \ud574\ub2f9 \ub85c\uadf8\ub294 \uc81c\uac70\ub429\ub2c8\ub2e4.");
                failedLogArray.add(logModel);
                continue;
            }

            //Empty type is replaced with the log body key
            if(typeValue.isEmpty()){
                // An empty type is reached only after a map body was found, so "type" takes the
                // body key, e.g. a body under "purchase" sets type "purchase".
                verifiedLogContents.put("type", logBodyKey);
            }else{
                //Empty log body key: move the map body under the type value
                if(logBodyKey.isEmpty()){
                    // Copies the contents, drops every map-valued key and puts its value under the
                    // type value; with several maps, the last one iterated wins. The copy replaces
                    // the model's contents.
                    HashMap<String, Object> reviseModeledLog = new HashMap<String,Object>(verifiedLogContents);
                    Set<String> keySet = verifiedLogContents.keySet();

                    for (String key : keySet) {
                        Object value = verifiedLogContents.get(key);
                        if(value instanceof Map){
                            reviseModeledLog.remove(key);
                            reviseModeledLog.put(typeValue, value);
                        }
                    }
                    logModel.setLogContents(reviseModeledLog);
                }
            }

            successLogArray.add(logModel);
            // Only passing logs add to the running size.
            logBulkSize = nextBulkSize;
        }

        Map<String, List<NPALogModel>> verifyResult = new HashMap<>();
        verifyResult.put("successLogModels", successLogArray);
        verifyResult.put("failedLogModels", failedLogArray);

        return verifyResult;
    }

    //Checks that the key exists and, except for "type", has a non-empty value
    public boolean verifyResult(Map<String, Object> jsonMap, String valueKey) {

        // For "type" only presence counts, so null or "" passes. Other keys need a value whose
        // toString() is non-empty, e.g. sequenceno 0 passes and "" fails.
        if(!jsonMap.containsKey(valueKey)) {
            NPALogger.e("not exist key : " + valueKey);
            return false;
        }else{
            if(valueKey.equals("type"))
                return true;

            Object value = jsonMap.get(valueKey);
            if(value == null || value.toString().isEmpty()) {
                NPALogger.e("null or empty value : " + valueKey);
                return false;
            }
        }
        return true;
    }
    //Verifies the required common keys
    public boolean isVerifyRequiredCommonKey(Map<String, Object> jsonMap) {

        // Keys are checked in this fixed order, and the first failure stops the check.
        if(!verifyResult(jsonMap, "type")) return false;

        if(!verifyResult(jsonMap, "createdate")) return false;

        if(!verifyResult(jsonMap, "serviceid")) return false;

        if(!verifyResult(jsonMap, "sessionid")) return false;

        if(!verifyResult(jsonMap, "sequenceno")) return false;

        if(!verifyResult(jsonMap, "typeseqno")) return false;

        return true;
    }

    public String getTypeValue(Object typeKeyValue) {


        // null and "" both become "", so callers only test isEmpty().
        if (typeKeyValue == null || typeKeyValue.toString().isEmpty())
            return "";

        return typeKeyValue.toString();
    }

    //Returns the type value if it is a key, otherwise the last key holding a map
    public String getLogBodyKey(Map<String, Object> jsonMap, String typeValue){
        // A type value that names an existing key is returned even when its value is not a map;
        // isNullOrNotMapLogBody then rejects it. Otherwise the last map-valued key in iteration
        // order is returned, or null when there is none.
        if(!typeValue.equals("") && jsonMap.containsKey(typeValue))
            return typeValue;

        String logBodyKey = null;

        Set<String> keySet = jsonMap.keySet();
        for(String key : keySet){
            Object value = jsonMap.get(key);
            if(value instanceof Map){
                logBodyKey = key;
            }
        }

        return logBodyKey;
    }

    public boolean isNullOrNotMapLogBody(Map<String, Object> verifiedLogContents, String logBodyKey){

        // A null key, a missing or null value and a non-map value all count as having no valid
        // body.
        if(logBodyKey == null)
            return true;

        try{
            Object bodyValue = verifiedLogContents.get(logBodyKey);
            if(bodyValue == null){
                return true;
            }
            return !(bodyValue instanceof Map);
        }catch (NullPointerException exception) {
            NPALogger.e("isNullOrNotMapLogBody(), NullPointerException : " + exception.getMessage());
            return true;
        }
        catch(Exception e) {
            NPALogger.e("isNullOrNotMapLogBody(), Exception : " + e.getMessage());
            return true;
        }
    }
}
