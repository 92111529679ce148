package com.fentarel.android.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies fields that are accessed from native code.
 * The annotated fields should not be renamed.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface AccessedByNative {
}
