/*
 * Sends a message of type 0x07 with selector 1, the same type and selector as the gimbal upgrade
 * request, but with 0x02 in byte 4 where every other request here puts 0x03. It then reads a
 * gimbal model code and a version from the reply.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

public class CGO3PlusQueryGimbalInfoRequest extends CGO3PlusRequest {

	private String gimbalModel = "CGO3+";
	private int gimbalVersion = 0;
	
	@Override
	protected void setMsgLen() {
		msgLen = 1;
	}

	@Override
	protected void createRequest() {
		command = new byte[8 + msgLen];
		// header
		command[0] = (byte) msgLen;				// msg length
		command[1] = seq;						// seq
		command[2] = (byte) 0x04; // device
		command[3] = 0;
		command[4] = (byte) 0x02;
		command[5] = 0;
		command[6] = 0x07;					// message type
		command[7] = 1;

		command[8] = 0; 			// crc
	}
	
	@Override
	protected void parseResponse() {

		if(responseContent.length>0){
			resultCode = 0;
							
				// The model is a little-endian 16-bit value from bytes 8-9, and the 0xff00 mask
				// drops the sign bits the shift brings in, so bytes 0x03 and 0x00 give 3 and the
				// name CGO3+; the version is built from bytes 10-11 in the same way, so 0x2c and
				// 0x01 give 300.
				gimbalModel = getReallyGimbalModel(( responseContent[8] & 0xff)|((responseContent[9] << 8)&0xff00));	
				 gimbalVersion = ( responseContent[10] & 0xff);
				 gimbalVersion |= ((responseContent[11]<<8) & 0xff00);
				 

		}
	}
	
	public String getGimbalModel() {
		return gimbalModel;
	}

	public int getGimbalVersion() {
		return gimbalVersion;
	}

	/**
	 * Unknown codes, including 0, fall back to CGO3+, which is also the field default.
	 */
	public String getReallyGimbalModel(int model) {
		String str = "CGO3+";
		switch (model) {
			case 0x01:
				str = "CGO3";
				break;
			case 0x02:
				str = "GB203";
				break;
			case 0x03:
				str = "CGO3+";
				break;
			case 0x04:
				str = "CGO4";
				break;
			case 0x05:
				str = "V18F";
				break;
			case 0x06:
				str = "Flying Camera";
				break;
			default:
				break;
		}
		return str;
	}

}
