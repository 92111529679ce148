package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Grey levels from the luma, with a little more contrast.
 */
public class BlackAndWhiteEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return ColorShader.of("    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gray = clamp((gray - 0.5) * 1.2 + 0.5, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(vec3(gray), color.a);\n");
    }
}
