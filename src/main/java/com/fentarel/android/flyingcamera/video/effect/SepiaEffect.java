/*
 * Builds a fragment shader that sets each channel to a weighted sum of red, green and blue, capped
 * at 1.
 */
package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Old brown photograph tones.
 */
public class SepiaEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        // White gives sums of 1.351, 1.203 and 0.937, so it becomes (1, 1, 0.937).
        return ColorShader.of("    vec3 sepia = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)),\n"
                + "            dot(color.rgb, vec3(0.349, 0.686, 0.168)),\n"
                + "            dot(color.rgb, vec3(0.272, 0.534, 0.131)));\n"
                + "    gl_FragColor = vec4(min(sepia, vec3(1.0)), color.a);\n");
    }
}
