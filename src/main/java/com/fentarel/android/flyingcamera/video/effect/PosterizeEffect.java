package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Seven levels per colour channel, like a poster print.
 */
public class PosterizeEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "varying vec2 vTextureCoord;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "    gl_FragColor = vec4(floor(color.rgb * 6.0 + 0.5) / 6.0, color.a);\n"
                + "}\n";
    }
}
