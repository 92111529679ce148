/*
 * Pairs a named video effect and an integer resource id with a shader object.
 */
package com.fentarel.android.flyingcamera.entity;

import android.opengl.GLSurfaceView;

import com.fentarel.android.flyingcamera.video.effect.ShaderInterface;

public class VideoEffectInfo {
    String name;
    int resourceid;
    ShaderInterface effect;

    public VideoEffectInfo(String name, int resourceid,ShaderInterface effect){
        this.name = name;
        this.resourceid = resourceid;
        this.effect = effect;
    }

    public String getName(){
        return this.name;
    }
    public int getResourceid(){
        return this.resourceid;
    }
    /**
     * Builds the shader text on each call by handing the given view to the shader object; nothing
     * is cached here.
     */
    public String getEffect(GLSurfaceView mGlSurfaceView){
        return this.effect.getShader(mGlSurfaceView);
    }
}
