/*
 * Builds a fragment shader that keeps 30 % of the colour over its grey, darkens toward the
 * corners, and adds noise of at most ±0.03 before clamping to 0..1.
 */
package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Faded colours, dark corners and film grain.
 */
public class DocumentaryEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        // The grain depends only on the texture coordinate, so the same pattern lies on every
        // frame.
        return ColorShader.of("    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    vec3 c = mix(vec3(gray), color.rgb, 0.3);\n"
                + "    vec2 d = vTextureCoord - vec2(0.5);\n"
                // the corners (d.d = 0.5) lose 60 %
                + "    c *= 1.0 - dot(d, d) * 1.2;\n"
                + "    float grain = fract(sin(dot(vTextureCoord, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
                + "    gl_FragColor = vec4(clamp(c + grain * 0.06, 0.0, 1.0), color.a);\n");
    }
}
