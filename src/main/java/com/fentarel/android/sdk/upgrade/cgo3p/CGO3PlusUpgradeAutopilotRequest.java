/*
 * Sends a message of type 0x07 with selector 2 and turns the status byte of the reply into
 * resultCode. listPosition is stored only for getListPosition and stays 0 with the no-argument
 * constructor.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

public class CGO3PlusUpgradeAutopilotRequest extends CGO3PlusRequest {
	public CGO3PlusUpgradeAutopilotRequest(int listPosition) {
		this.listPosition = listPosition;
	}

	public CGO3PlusUpgradeAutopilotRequest() {
	}

	private int listPosition;

	public int getListPosition()
	{
		return listPosition;
	}
	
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
		command[4] = (byte) 0x03; // my app
		command[5] = 0;
		command[6] = 0x07;					// message type
		command[7] = 2;

		command[8] = 0; 			// crc
	}

	@Override
	protected void parseResponse() {
		
		if(responseContent.length>0){
			// Status bytes map as 0xf0 to 0, 0xf1 to 1, 0xff to 2 and 0xf2 to 3; any other byte
			// leaves resultCode unchanged.
			if(responseContent[8] == (byte)0xf0){
				resultCode = 0;
			} else if(responseContent[8] == (byte)0xf1){
				resultCode = 1;
			} else if(responseContent[8] == (byte)0xff){
				resultCode = 2;
			} else if(responseContent[8] == (byte)0xf2){
				resultCode = 3;
			}
		}
	}

}
