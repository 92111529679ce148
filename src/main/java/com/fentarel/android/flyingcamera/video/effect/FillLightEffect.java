/*
 * Builds a fragment shader with the strength written in as a literal, moving each channel toward
 * its square root by strength × (1 − luma).
 */
package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/**
 * Brightens the shadows, the more the darker they are; strength 0 to 1.
 */
public class FillLightEffect implements ShaderInterface {
    private float strength;

    public FillLightEffect(float strength) {
        this.strength = strength;
    }

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        // Locale.US keeps a decimal point that GLSL accepts. For example, strength 0.5 at luma 0.2
        // gives amount 0.4.
        return ColorShader.of("    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + String.format(Locale.US, "    float amount = %f * (1.0 - luma);\n", strength)
                + "    gl_FragColor = vec4(mix(color.rgb, sqrt(color.rgb), amount), color.a);\n");
    }
}
