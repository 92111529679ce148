/*
 * A fragment that shows the test layout and offers a parser for one binary record format in a byte
 * array. The parser reads a big-endian header holding a 2-byte type and a 4-byte length. It
 * decodes the fields of type 1 into local variables at fixed offsets.
 */
package com.fentarel.android.flyingcamera.activity;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;

import java.nio.ByteBuffer;

public class TestFragment extends BaseFragment
{
    @Override
    protected void setContainer()
    {
        setContentView(R.layout.fragment_test);
    }
    @Override
    protected void init()
    {
    }
    @Override
    protected void setListener()
    {
    }
    public void parserData(byte[] datas)
    {
        // Null or empty input returns at once, before any buffer read.
        if (datas == null || datas.length == 0)
        {
            return;
        }
        // ByteBuffer.wrap defaults to big-endian, so the multi-byte fields here are read in the
        // opposite byte order to the little-endian payloads built in the activity.
        ByteBuffer buffer = ByteBuffer.wrap(datas);
        int data_type = buffer.getShort(0);
        if(data_type < 0xDEDD)
        {
            int data_length = buffer.getInt(2);

            if (data_length != 0)
            {   
                switch (data_type)
                {
                    case 1:
                        // The payload starts at offset 6, after the 2-byte type and 4-byte length.
                        // The last read is a short at offset 37, so a type 1 record needs at least
                        // 39 bytes or an IndexOutOfBoundsException is thrown. Single-byte fields
                        // taken from datas are sign-extended.
                        int trajectory_version_number = buffer.getInt(0 + 6);
                        int trajectory_ID = buffer.getInt(0 + 10);
                        int trajectory_number = datas[0 + 14];
                        int field = datas[0 + 15];
                        int recommendation = datas[0 + 16];
                        short trajectory_longitude = buffer.getShort(0 + 17);
                        short trajectory_latitude = buffer.getShort(0 + 19);
                        int trajectory_altitude = buffer.getInt(0 + 21);
                        short trajectory_delay = buffer.getShort(0 + 25);
                        short persistence = buffer.getShort(0 + 27);
                        int offset = datas[0 + 29];
                        int mask = datas[0 + 30];
                        short trajectory_yaw_angle = buffer.getShort(0+31);
                        short trajectory_left_tilt_angle = buffer.getShort(0+33);
                        short trajectory_right_tilt_angle = buffer.getShort(0+35);
                        short extended_field = buffer.getShort(0+37);
                        break;
                }
            }
        }
        
    }
}
