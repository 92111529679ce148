package com.fentarel.android.flyingcamera.video.effect;

/**
 * The fragment shader that the effects share: the video's pixel is read into {@code color}, and
 * the effect's body sets gl_FragColor from it.
 */
final class ColorShader {

    private ColorShader() {
    }

    static String of(String body) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "varying vec2 vTextureCoord;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + body
                + "}\n";
    }
}
