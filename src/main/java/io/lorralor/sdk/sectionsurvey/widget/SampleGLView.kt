package io.lorralor.sdk.sectionsurvey.widget

import android.content.Context
import android.opengl.GLSurfaceView

/**
 * The camera preview surface VideoRecorder hands to CameraRecorder.
 */
class SampleGLView(context: Context) : GLSurfaceView(context)
