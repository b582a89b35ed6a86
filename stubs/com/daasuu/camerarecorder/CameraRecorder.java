// Stand-in for the CameraRecorder library (com.daasuu:camerarecorder), which no registry serves:
// only the members VideoRecorder calls, written from its callers. It drives the preview view and the
// listener as the library does, and writes an empty output file instead of camera frames.
package com.daasuu.camerarecorder;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRecorder {
    private final CameraRecordListener listener;
    private boolean recording;

    CameraRecorder(GLSurfaceView glSurfaceView, CameraRecordListener listener) {
        this.listener = listener;
        // The library renders the camera preview into the view it is given.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        if (listener != null) listener.onGetFlashSupport(false);
    }

    public void start(String filePath) {
        if (recording) return;
        try {
            new File(filePath).createNewFile();
        } catch (IOException e) {
            if (listener != null) listener.onError(e);
            return;
        }
        recording = true;
        if (listener != null) listener.onRecordStart();
    }

    public void stop() {
        if (!recording) return;
        recording = false;
        if (listener != null) listener.onRecordComplete();
    }

    public void release() {
        stop();
        if (listener != null) listener.onCameraThreadFinish();
    }
}
