package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/**
 * Colour temperature: scale 0.5 leaves the colours alone, above it warms (more red, less blue),
 * below it cools.
 */
public class TemperatureEffect implements ShaderInterface {
    private float scale;

    public TemperatureEffect(float scale) {
        this.scale = scale;
    }

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return ColorShader.of(String.format(Locale.US, "    float shift = (%f - 0.5) * 0.4;\n", scale)
                + "    vec3 c = color.rgb + vec3(shift, shift * 0.25, -shift);\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n");
    }
}
