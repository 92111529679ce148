package com.fentarel.android.flyingcamera.base.base64;

import java.io.IOException;

/** a premature end to the input stream has been reached */
@SuppressWarnings("serial")
public class CEStreamExhausted extends IOException
{}
