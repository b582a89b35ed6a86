/*
 * Static lookups and housekeeping over the shared RtcState singleton, which holds all the state
 * these methods read and change. They find the local camera or screen media and remote publishers
 * by stream id, handle id, name, URI or transaction. They also count observer streams, filter
 * mountpoint JSON, read display size and rotation, and stop or reconnect streams and keep-alive
 * tasks. Callers need RtcState's context, remote stream list and media fields set before use.
 */
package io.lorralor.sdk.rtc;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.lorralor.sdk.rtc.util.RtcLog;

public class RtcHelper {

    /**
     * True when every remote stream has the "observer" role; with an empty list both counts are 0,
     * so the result is true.
     */
    protected static boolean allObserversJoined() {
        return countObservers() == RtcState.getInstance().remoteStreams.size();
    }

    /**
     * Returns {width, height} in pixels of the default display from the context stored in
     * RtcState, as Display.getSize reports it for the current orientation.
     */
    protected static int[] getScreenSize() {
        Display display = ((WindowManager) RtcState.getInstance().context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        int[] size = new int[2];

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        size[0] = width;
        RtcLog.debug(""+width);

        int height = point.y;
        size[1] = height;
        RtcLog.debug(""+height);

        return size;
    }

    // Keeps only the mountpoints whose key is one of the regions to forward.
    protected static JSONArray filterMountpoints(String mountpoints) {
        JSONArray mountpointsArray = new JSONArray();

        RtcLog.debug("regions to forward:" +RtcState.getInstance().participantIds);

        try {
            // A parse failure anywhere ends the loop, so the result keeps only the entries added
            // before it, or stays empty.
            JSONObject mountpoints_json = new JSONObject(mountpoints);

            // names() is null for an empty object, which the loop condition guards.
            JSONArray names = mountpoints_json.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);

                if (RtcState.getInstance().participantIds.contains(name)) {

                    // Each value is read as a string and parsed into its own object; e.g.
                    // {"a":{...},"b":{...}} with participantIds containing only "a" yields a
                    // one-element array.
                    mountpointsArray.put(new JSONObject(mountpoints_json.getString(name)));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RtcLog.debug("mountpoints to forward:" + mountpointsArray);

        return mountpointsArray;
    }

    /**
     * Counts by exact match on "observer"; each remote stream must have a non-null userRole.
     */
    protected static int countObservers() {
        int observerCount = 0;

        for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
            if (publisher.userRole.equals("observer")) {
                observerCount++;
            }
        }

        return observerCount;
    }

    /**
     * Returns the Surface.ROTATION_* constant of the default display.
     */
    protected static int getRotation() {
        return ((WindowManager) RtcState.getInstance().context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
    }


    /**
     * The camera media is checked before the screen media, so if both carry the same stream id the
     * camera wins.
     */
    protected static MediaSettings getStreamById(long streamID) {
        if (RtcState.getInstance().cameraMedia != null && RtcState.getInstance().cameraMedia.streamId == streamID) {
            return RtcState.getInstance().cameraMedia;
        } else if (RtcState.getInstance().screenMedia != null && RtcState.getInstance().screenMedia.streamId == streamID) {
            return RtcState.getInstance().screenMedia;
        }

        return null;
    }

    protected static int countNonObservers() {
        // Remote streams minus observers, e.g. 5 streams with 2 observers gives 3.
        return RtcState.getInstance().remoteStreams.size() - countObservers();
    }

    /**
     * Linear scan of remote streams only, returning the first match or null when the list is
     * absent or has no match.
     */
    protected static LocalPublisher findParticipantById(long id) {
        if (RtcState.getInstance().remoteStreams != null) {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (publisher.streamId == id) {
                    return publisher;
                }
            }
        }

        return null;
    }

    protected static LocalPublisher findParticipantByName(String name) {
        if (RtcState.getInstance().remoteStreams != null) {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (publisher.name.equals(name)) {
                    return publisher;
                }
            }
        }

        return null;
    }

    /**
     * Matches a URI of the form "user@host" against each publisher's userName and host joined by
     * "@"; uri must be non-null.
     */
    protected static LocalPublisher findParticipantByUri(String uri) {
        if (RtcState.getInstance().remoteStreams != null) {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (uri.equals(publisher.userName + "@" + publisher.host)) {
                    return publisher;
                }
            }
        }

        return null;
    }

    /**
     * Only the single camera subscriber is considered; any other handle id gives null.
     */
    protected static SubscriberPeer findCameraTextSubscriber(long id){
        if( RtcState.getInstance().cameraSubscriber != null && RtcState.getInstance().cameraSubscriber.handleId == id ) {
            return RtcState.getInstance().cameraSubscriber;
        } else {
            return null;
        }
    }

    /**
     * Same rule as the camera lookup, applied to the screen subscriber.
     */
    protected static SubscriberPeer findScreenTextSubscriber(long id) {

        if( RtcState.getInstance().screenSubscriber != null && RtcState.getInstance().screenSubscriber.handleId == id ) {
            return RtcState.getInstance().screenSubscriber;
        } else {
            return null;
        }
    }

    // Janus names the plugin handle a message comes from as its sender: these look senders and
    // attach replies up by handle id and by request transaction.
    protected static boolean isLocalMedia(long handleId) {
        return findLocalMedia(handleId) != null;
    }

    /**
     * Camera before screen; null when neither local media owns the handle.
     */
    protected static MediaSettings findLocalMedia(long handleId) {
        if (RtcState.getInstance().cameraMedia != null && RtcState.getInstance().cameraMedia.handleId == handleId) {
            return RtcState.getInstance().cameraMedia;
        } else if (RtcState.getInstance().screenMedia != null && RtcState.getInstance().screenMedia.handleId == handleId) {
            return RtcState.getInstance().screenMedia;
        }
        return null;
    }

    /**
     * Searches remote publishers only, so a local media handle is never found here.
     */
    protected static LocalPublisher findPublisher(long handleId) {
        for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
            if (publisher.handleId == handleId) {
                return publisher;
            }
        }
        return null;
    }

    /**
     * The transaction must be non-null because equals is called on it; null transactions stored on
     * the media simply don't match.
     */
    protected static boolean isLocalMediaTransaction(String transaction) {
        return (RtcState.getInstance().cameraMedia != null && transaction.equals(RtcState.getInstance().cameraMedia.transaction))
                || (RtcState.getInstance().screenMedia != null && transaction.equals(RtcState.getInstance().screenMedia.transaction));
    }

    /**
     * First remote publisher whose pending transaction equals the given one, or null.
     */
    protected static LocalPublisher findPublisherByTransaction(String transaction) {
        for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
            if (transaction.equals(publisher.transaction)) {
                return publisher;
            }
        }
        return null;
    }

    protected static boolean hasNoRemoteStreams() {
        return RtcState.getInstance().remoteStreams.isEmpty();
    }

    /**
     * A null object or a missing "video_type" key gives camera; any value other than "camera",
     * e.g. "screen" or "foo", gives screen; a JSON error falls through to camera.
     */
    protected static MTKPerson.StreamVideoType parseVideoType(JSONObject participantInfoJsonObject) {
        try {

            if (participantInfoJsonObject == null) return MTKPerson.StreamVideoType.camera;

            if (participantInfoJsonObject.has("video_type")) {
                return participantInfoJsonObject.getString("video_type").equals(MTKPerson.StreamVideoType.camera.name())
                        ? MTKPerson.StreamVideoType.camera : MTKPerson.StreamVideoType.screen;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MTKPerson.StreamVideoType.camera;
    }

    /**
     * Checks local camera, then local screen, then each remote stream, stopping at the first
     * match.
     */
    protected static boolean hasParticipantById(long streamId) {

        if (RtcState.getInstance().cameraMedia != null && RtcState.getInstance().cameraMedia.streamId == streamId) {
            return true;
        } else if (RtcState.getInstance().screenMedia != null && RtcState.getInstance().screenMedia.streamId == streamId) {
            return true;
        } else if (RtcState.getInstance().remoteStreams != null) {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (publisher.streamId == streamId) {
                    return true;
                }
            }
        }

        return false;
    }

    protected static boolean hasParticipantByName(String name) {

        // Calls equals on each stored name, so a local media or publisher with a null name must
        // not be reached first.
        if (RtcState.getInstance().cameraMedia != null && RtcState.getInstance().cameraMedia.name.equals(name)) {
            return true;
        } else if (RtcState.getInstance().screenMedia != null && RtcState.getInstance().screenMedia.name.equals(name)) {
            return true;
        } else {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (publisher.name.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only publishers flagged as reconnecting are flushed; others are left untouched.
     */
    public static void flushPending() {
        if (RtcState.getInstance().remoteStreams != null) {
            for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
                if (publisher.reconnecting) publisher.flush();
            }
        }
    }

    public static void reconnectByRoom(String roomId) {
        for (LocalPublisher publisher : RtcState.getInstance().remoteStreams) {
            // Publishers with no room id, in another room, or already reconnecting are skipped, so
            // a stream is never asked to reconnect twice.
            if (publisher != null && publisher.getRoomId() != null && publisher.getRoomId().equals(roomId) && !publisher.reconnecting) {
                publisher.reconnect();
            }
        }
    }

    /**
     * Stores the token as the screen mountpoint; the screen media is updated only when authToken
     * is "interview", while a new client transaction is started in every case.
     */
    public static void setShareToken(String token) {
        RtcState.getInstance().screenMountpoint = token;

        if (RtcState.getInstance().authToken.equals("interview"))
            RtcState.getInstance().screenMedia.updateShareToken(token);

        RtcState.getInstance().client.randomTransaction();
    }


    public static void stopAll() {
        // Every keep-alive task has its timer stopped before the map is emptied, so none keep
        // running after removal.
        for (String key : RtcState.getInstance().roomSubscribers.keySet()) {
            RtcState.getInstance().roomSubscribers.get(key).stopTimer();
        }
        RtcState.getInstance().roomSubscribers.clear();
    }


    /**
     * Stops and removes only the "screen_video" and "screen_text" tasks, each when present; other
     * room subscriber entries stay.
     */
    public static void stopScreenTasks() {

        KeepAliveManager videoTask = RtcState.getInstance().roomSubscribers.get("screen_video");
        if (videoTask != null) {
            videoTask.stop();
            RtcState.getInstance().roomSubscribers.remove("screen_video");
        }

        KeepAliveManager textTask = RtcState.getInstance().roomSubscribers.get("screen_text");
        if (textTask != null) {
            textTask.stop();
            RtcState.getInstance().roomSubscribers.remove("screen_text");
        }
    }

}
