/*
 * Writes one channel value (0–2000) into a packed byte array, where each pair of channels shares
 * three bytes as two 12-bit slots; a channel or value out of range changes nothing.
 */
package com.fentarel.android.flyingcamera.util;

public class ByteUtil {

	public static void update(byte[] rockerCommand,short channelID, short value) {
		short num = 0;
		byte a = 0;
		byte b = 0;
		short index = 0;
		if(channelID <= 11 && channelID >= 0 && value>=0 && value <=2000){
			if(channelID%2 ==0&& channelID >= 0){
				index = (short)(channelID>>1);
				num =  (short)(index*3);
				a = (byte)(value);
				b = (byte)(value>>8);
		
				rockerCommand[num] = (byte)(a&0xFF);
				rockerCommand[num+1] = (byte)((rockerCommand[num+1]&0xF0)|(b));}//以 0  2  4  6 为 第一次
			else{
				// Odd channel 3 with value 1000 (0x3E8): num is 5, byte 4 gets 8 in its high
				// nibble and byte 5 becomes 0x3E.
				index = (short)((channelID -1)>>1);
				num = (short)(index*3 + 2);
				// 低 4 位放入前一字节的高半字节
				a = (byte)((value &0x0F) << 4);
				b = (byte)((value>>4)&0xFF);
				rockerCommand[num-1] = (byte)(rockerCommand[num-1]&0x0F);
				rockerCommand[num-1] = (byte)(rockerCommand[num-1] | a);
				rockerCommand[num] = (byte)(b );
				}
				//以 1  3  5  7 为 第二次  
				
				
				return;
			
		}
			
	}


}
