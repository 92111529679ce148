/*
 * Builds every effect the cut screen offers, in the screen's order, and checks that each one
 * yields a distinct fragment shader for an external OES texture. The shaders are generated under a
 * German default locale to catch locale-dependent number formatting.
 */
package com.fentarel.android.flyingcamera.video.effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EffectShadersTest {

    @Test
    public void eachEffectOfTheCutScreenGivesItsOwnShaderForTheRenderer() {
        Locale saved = Locale.getDefault();
        // a decimal comma must not get into the GLSL
        Locale.setDefault(Locale.GERMANY);
        try {
            // the cut screen's list, in its order
            ShaderInterface[] effects = { new NoEffect(), new BlackAndWhiteEffect(), new CrossProcessEffect(),
                    new DocumentaryEffect(), new FillLightEffect(0.2f), new TemperatureEffect(0.8f), new PosterizeEffect(),
                    new SepiaEffect(), new TemperatureEffect(0.3f), new TemperatureEffect(0.6f) };
            Set<String> shaders = new HashSet<>();
            for (ShaderInterface effect : effects) {
                String shader = effect.getShader(null);
                assertTrue(shader, shader.startsWith("#extension GL_OES_EGL_image_external : require\n")
                        && shader.contains("uniform samplerExternalOES sTexture;")
                        && shader.contains("varying vec2 vTextureCoord;") && shader.contains("gl_FragColor"));
                // The (?s) flag lets the match span newlines, so a digit, comma, digit anywhere,
                // such as 0,2 from a German-formatted 0.2, fails the test.
                assertFalse(shader, shader.matches("(?s).*\\d,\\d.*"));
                // add returns false for a repeat, so the three TemperatureEffect settings must
                // give three different shader texts.
                assertTrue(shader, shaders.add(shader));
            }
        } finally {
            Locale.setDefault(saved);
        }
    }
}
